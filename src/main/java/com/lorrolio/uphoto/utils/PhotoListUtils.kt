/*
 * Keeps a flat timeline list of header rows (UploadPhoto built with true and a halfDate) each
 * followed by its photos, plus a parallel DateBean list holding per-group counts and
 * showYear/showDay flags. Lists can be rebuilt in full, grown one photo or one batch at a time
 * while keeping groups newest-first and names in descending order, or shrunk by first computing a
 * delete plan and then applying it. A separate pair of scanners turns error or uploaded files on
 * disk into UploadPhoto lists by parsing "@"-separated names. Miss-log counters live on the object
 * and persist across calls until resetMissCounters runs.
 */
package com.lorrolio.uphoto.utils

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.lorrolio.uphoto.entity.BatchRemovePlan
import com.lorrolio.uphoto.entity.DateBean
import com.lorrolio.uphoto.ui.adapter.PhotoDateAdapter
import com.lorrolio.uphoto.upload.been.PhotoDeleteInfo
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.media.DateUtils2
import app.media.ImageUtils2
import app.media.MediaFileUtils
import app.upload.UploadPipeline
import java.io.File
import java.util.Calendar
import kotlin.jvm.JvmStatic

/**
 * 照片列表（分组头 + 照片）与日期分组数据的构建、增量插入和删除定位工具。
 */
object PhotoListUtils {

    /**
     * Number of delete-miss lines logged since the last resetMissCounters call; capped at
     * LOG_LIMIT.
     */
    private var missLogCount = 0
    /**
     * Misses beyond LOG_LIMIT that were counted but not logged since the last reset.
     */
    private var suppressedMissCount = 0
    const val LOG_LIMIT = 3

    /** 输出本轮被抑制的删除未命中日志数量，并重置计数。 */
    @JvmStatic
    fun resetMissCounters() {
        // A summary line is written only when at least one miss was hidden.
        if (suppressedMissCount > 0) {
            KLog.debug("UploadTabDbg", "deleteMiss suppressed=$suppressedMissCount (only first $LOG_LIMIT per batch)")
        }
        // Zeroing both counters lets the next batch log its own first LOG_LIMIT misses again.
        missLogCount = 0
        suppressedMissCount = 0
    }

    /** 删除未命中日志：每轮只输出前 [LOG_LIMIT] 条，其余只计数。 */
    fun logDeleteMiss(name: String?, callbackHandler: Int, listPhotos: Int, listTotal: Int) {
        // Example with LOG_LIMIT 3: the first three misses log "(1/3)" to "(3/3)"; a fifth miss
        // raises suppressedMissCount to 2.
        if (missLogCount < LOG_LIMIT) {
            missLogCount++
            KLog.debug(
                "UploadTabDbg",
                "deleteMiss name=$name callbackHandler=$callbackHandler " +
                    "listPhotos=$listPhotos listTotal=$listTotal ($missLogCount/$LOG_LIMIT)"
            )
        } else {
            suppressedMissCount++
        }
    }


    /* ---------- 全量构建 ---------- */

    /**
     * 基于一份全量 [srcPhotos] 清空并重建缓存。
     * 增量添加应走 [addPhotoItems]。
     *
     * @param srcPhotos  全量数据源
     * @param photosCache    输出：包含“头项 + 资源项”的列表（时间线）
     * @param dateBeansCache 输出：与 [photosCache] 的头项一一对应的分组统计
     */
    @JvmStatic
    fun buildPhotoCache(
        srcPhotos: List<UploadPhoto>,
        photosCache: MutableList<UploadPhoto>,
        dateBeansCache: MutableList<DateBean>,
        calendar: Calendar
    ) {
        // Both outputs are emptied first, so anything the caller already held in them is lost.
        photosCache.clear()
        dateBeansCache.clear()
        if (srcPhotos.isNotEmpty()) {
            // Grouping only compares each photo with the one before it, so srcPhotos must already
            // keep equal halfDate values adjacent; a halfDate that reappears later gets a second
            // header and a second DateBean.
            for (i in srcPhotos.indices) {
                val photo = srcPhotos[i]
                // Year and day of year are computed on every pass but are read only when a new
                // group starts.
                val currentYear = DateUtils3.getYear(photo.captureDate, calendar)
                val currentDay = DateUtils3.getDayOfYear(photo.captureDate, calendar)
                when (i) {
                    0 -> {
                        // The first photo always opens a group whose bean shows both year and day.
                        photosCache.add(UploadPhoto(true, photo.halfDate))
                        photosCache.add(photo)
                        dateBeansCache.add(DateBean(photo.halfDate, 1, true, true))
                    }

                    else -> {
                        val prev = srcPhotos[i - 1]
                        // 不同半年：插入新分组头 + 项；否则仅累加分组数量
                        if (photo.halfDate != prev.halfDate) {
                            photosCache.add(UploadPhoto(true, photo.halfDate))
                            // 与上一张比较年份和年内天数
                            val prevYear = DateUtils3.getYear(prev.captureDate, calendar)
                            val prevDay = DateUtils3.getDayOfYear(prev.captureDate, calendar)
                            val isNewYear = currentYear != prevYear
                            val isNewDay = currentDay != prevDay
                            dateBeansCache.add(DateBean(photo.halfDate, 1, isNewYear, isNewDay))
                        } else {
                            // The last bean always belongs to the current group, because every
                            // header added above also added exactly one bean.
                            val bean = dateBeansCache[dateBeansCache.lastIndex]
                            bean.photoNum++
                        }
                        photosCache.add(photo)
                    }
                }
            }
        }
    }

    /* ---------- 增量插入 ---------- */

    /**
     * 在现有 [mPhotos] 基础上插入一条新照片，并维护 [dateBeans] 的分组头标记。
     * <p>
     * - 优先去重匹配（可由调用方提供 [matchPredicate]，默认不去重）；
     * - 自动插入/创建半年分组（title），并重算相邻分组的 {@code showYear/showDay}；
     * - 返回值表示是否发生了“新增”（true），去重跳过返回 false。
     *
     * @param photo          待加入的新照片
     */
    @JvmStatic
    fun addPhoto(
        photo: UploadPhoto,
        mPhotos: MutableList<UploadPhoto>,
        dateBeans: MutableList<DateBean>,
        mCalendar: Calendar,
        matchPredicate: ((UploadPhoto) -> Boolean)? = null
    ): Boolean {
        // 去重判定：若已存在则直接忽略
        if (matchPredicate != null && mPhotos.any { !it.isTimeItem && matchPredicate(it) }) {
            // The predicate is run only on existing non-header rows and never receives the new
            // photo, so the caller's closure must capture what it compares against.
            KLog.debug("addPhotoToUploadList: 照片已存在，忽略，imageName=${photo.imageName}")
            return false
        }

        if (mPhotos.isNotEmpty()) {
            // 1) 若已存在同一半年的分组，则在该分组内按名称找到插入位置
            val calendarHalfIndex = dateBeans.indexOfFirst { it.halfDate == photo.halfDate }
            if (calendarHalfIndex >= 0) {
                // 找到该半年分组的照片范围 [searchFrom, end)
                val start = mPhotos.indexOfFirst { it.isTimeItem && it.halfDate == photo.halfDate }
                val searchFrom: Int
                val end: Int
                if (start >= 0) {
                    searchFrom = start + 1
                    end = (searchFrom until mPhotos.size).firstOrNull {
                        mPhotos[it].isTimeItem || mPhotos[it].halfDate != photo.halfDate
                    } ?: mPhotos.size
                } else {
                    // 没有分组头：从该半年的第一张照片开始；仍找不到则插在末尾
                    val firstItem = mPhotos.indexOfFirst { !it.isTimeItem && it.halfDate == photo.halfDate }
                    if (firstItem >= 0) {
                        searchFrom = firstItem
                        end = (firstItem until mPhotos.size).firstOrNull {
                            mPhotos[it].isTimeItem || mPhotos[it].halfDate != photo.halfDate
                        } ?: mPhotos.size
                    } else {
                        searchFrom = mPhotos.size
                        end = mPhotos.size
                    }
                }
                // 在 [searchFrom, end) 内按 imageName 倒序（忽略大小写）寻找插入位置
                val insertAt = (searchFrom until end).firstOrNull {
                    (mPhotos[it].imageName ?: "").compareTo(photo.imageName ?: "", ignoreCase = true) < 0
                } ?: end
                // 条目插入
                mPhotos.add(insertAt, photo)
                // 分组计数更新
                dateBeans[calendarHalfIndex].photoNum++
                return true
            } else {
                // 2) 不存在同半年分组，寻找它应当插入的位置（找到第一个比当前半年“更早”的分组）
                var targetIndex = dateBeans.indexOfFirst { photo.halfDate > it.halfDate }
                // No older group exists, so the new one becomes the last.
                if (targetIndex < 0) {
                    // 需要插入到最后一个分组之后
                    targetIndex = dateBeans.size
                }
                // 当前（新）分组的 prev / next
                val prevBeanIndex = targetIndex - 1
                // The group that will sit directly above the new one, or null when it becomes the
                // first.
                val prevBean = if (prevBeanIndex >= 0 && dateBeans.isNotEmpty()) dateBeans[prevBeanIndex] else null
                val nextBean = if (targetIndex < dateBeans.size) dateBeans[targetIndex] else null

                // 计算新分组相对于 prev 的“是否换年/天”
                val newVsPrevFlags = if (prevBean == null) {
                    Pair(true, true)
                } else {
                    compareYearMonthDay(photo.halfDate, prevBean.halfDate, mCalendar)
                }

                // next 相对于新分组重算标志
                if (nextBean != null) {
                    // The next group now follows the new one, so its flags must be recomputed
                    // against it instead of against its old neighbour.
                    val nextFlags = compareYearMonthDay(nextBean.halfDate, photo.halfDate, mCalendar)
                    nextBean.isShowYear = nextFlags.first
                    nextBean.isShowDay = nextFlags.second
                }

                // prev 相对于 pprev 重算标志（没有 pprev 时两者都显示）
                if (prevBean != null) {
                    // The prev group's neighbour above is unchanged by this insert; its flags are
                    // recomputed against pprev, or set to both true when it is the first group.
                    val prevPrevIndex = targetIndex - 2
                    val pprevBean = if (prevPrevIndex >= 0) dateBeans[prevPrevIndex] else null
                    val prevFlags = if (pprevBean == null) {
                        Pair(true, true)
                    } else {
                        compareYearMonthDay(prevBean.halfDate, pprevBean.halfDate, mCalendar)
                    }
                    prevBean.isShowYear = prevFlags.first
                    prevBean.isShowDay = prevFlags.second
                }

                // 插入新分组结构
                dateBeans.add(targetIndex, DateBean(photo.halfDate, 1, newVsPrevFlags.first, newVsPrevFlags.second))

                // 定位 nextBean 头部位置（若 nextBean 为 null，表示插到列表尾部）
                val nextIndexInPhotos = nextBean?.let { next ->
                    mPhotos.indexOfFirst { it.isTimeItem && it.halfDate == next.halfDate }
                } ?: mPhotos.size

                // 找不到 next 的头项时插到开头
                val insertHeadAt = if (nextIndexInPhotos >= 0) nextIndexInPhotos else 0

                // 依次插入分组头与照片
                var pos = insertHeadAt
                // Header first and the photo right after it, so the photo stays inside its own
                // group range.
                mPhotos.add(pos, UploadPhoto(true, photo.halfDate)); pos += 1
                mPhotos.add(pos, photo)
                return true
            }
        } else {
            // 空列表首次插入
            mPhotos.add(UploadPhoto(true, photo.halfDate))
            mPhotos.add(photo)
            dateBeans.add(DateBean(photo.halfDate, 1, true, true))
            return true
        }
    }

    /**
     * 按 [matchPredicate] 替换：先删除命中项再追加，最后排序。
     *
     * @param photo        新照片
     * @param matchPredicate 命中判定条件
     * @return 是否发生删除
     */
    @JvmStatic
    fun replacePhoto(photo: UploadPhoto, mPhotos: MutableList<UploadPhoto>, matchPredicate: (UploadPhoto) -> Boolean): Boolean {
        // The predicate is applied to every row, headers included, and all matches are removed.
        val removed = mPhotos.removeIf(matchPredicate)
        // The photo is appended even when nothing matched, so this also acts as an add; dateBeans
        // are not touched.
        mPhotos.add(photo)
        // Order after the call comes from UploadPhoto's own natural ordering over the whole list,
        // headers included.
        mPhotos.sort()
        return removed
    }

    /**
     * 将一批照片**增量追加**到当前 [mPhotos] 中，并维护 [dateBeans] 分组。
     *
     * <p>增量：不清空当前列表；只在相应半年分组内部进行插入。<br>
     * 全量重置请使用 [buildPhotoCache]，它会清空并重建列表。
     *
     * @param photos  本次批量追加的数据（全部视为新增，无头部/无分组）
     */
    @JvmStatic
    fun addPhotoItems(
        photos: List<UploadPhoto>,
        mPhotos: MutableList<UploadPhoto>,
        dateBeans: MutableList<DateBean>,
        mCalendar: Calendar
    ) {
        if (photos.isEmpty()) return
        /* 统计现有照片数量（不含分组头） */
        var ValidPhotos = ArrayList<UploadPhoto>()
        for (item in mPhotos) {
            if (!item.isTimeItem) {
                ValidPhotos.add(item)
            }
        }
        val nPhotosTotal = ValidPhotos.size
        KLog.info("开始处理数据01: photos.size = ${photos.size},mPhotos.size = $nPhotosTotal")

        // 按 halfDate 分组，并按半年倒序排列
        // Key: 日期（halfDate），Value： 相同日期的图片列表
        val groups = photos.groupBy { it.halfDate }
            .toList()
            .sortedByDescending { it.first }
        KLog.info("开始处理数据02: groups.size = ${groups.size}, photos.size = ${photos.size}")

        if (mPhotos.isEmpty()) {
            // mPhotos 是空列表，直接构造分组与条目
            KLog.debug("onAddPhotoItems: 列表为空：直接按分组构建，并正确计算各分组的 isShowYear/isShowDay")
            // halfDate of the group just written, used to compute the next group's flags.
            var lastHalf: Long? = null
            for ((half, group) in groups) {
                // The first group shows both flags; each later one is compared with the group
                // above it via compareYearMonthDay.
                val (showYear, showDay) = if (lastHalf == null) {
                    true to true
                } else {
                    compareYearMonthDay(half, lastHalf, mCalendar)
                }
                dateBeans.add(DateBean(half, group.size, showYear, showDay))
                mPhotos.add(UploadPhoto(true, half))
                // The lambda names its arguments (p2, p1) and compares p1 to p2, which sorts
                // lowercased names in descending order, e.g. "B.jpg" before "a.jpg".
                mPhotos.addAll(group.sortedWith { p2, p1 -> (p1.imageName ?: "").lowercase().compareTo((p2.imageName ?: "").lowercase()) })
                lastHalf = half
            }
        } else {
            KLog.debug("onAddPhotoItems: 列表非空：逐组插入")
            // 遍历每个分组按半年批量处理
            for ((half, group) in groups) {
                /*
                 * 从[DateBean]中查找是否存在该半年：
                 * 1)如果存在，则将现有项+新增项合并后按名称倒序写回该分组的区间；
                 * 2)如果没有找到该分组，则插入新的半年分组以及分组头[UploadPhoto]与本组照片
                 * */
                val calendarHalfIndex = dateBeans.indexOfFirst { it.halfDate == half }
                // The group already exists: its current photos and the new ones are merged and
                // rewritten as one block.
                if (calendarHalfIndex >= 0) {
                    // 1) 在 mPhotos 中找到该半年照片区间的起点与终点
                    val startHeader = mPhotos.indexOfFirst { it.isTimeItem && it.halfDate == half }
                    val fileHandlerIndex: Int
                    val nextHeader: Int
                    if (startHeader >= 0) {
                        fileHandlerIndex = startHeader + 1
                        nextHeader = (fileHandlerIndex until mPhotos.size).firstOrNull { idx ->
                            val p = mPhotos[idx]
                            p.isTimeItem || p.halfDate != half
                        } ?: mPhotos.size
                    } else {
                        // 没有分组头：从该半年的第一张照片开始；仍找不到则放在末尾
                        val minIndex = mPhotos.indexOfFirst { !it.isTimeItem && it.halfDate == half }
                        if (minIndex >= 0) {
                            fileHandlerIndex = minIndex
                            nextHeader = (minIndex until mPhotos.size).firstOrNull { idx ->
                                val p = mPhotos[idx]
                                p.isTimeItem || p.halfDate != half
                            } ?: mPhotos.size
                        } else {
                            fileHandlerIndex = mPhotos.size
                            nextHeader = mPhotos.size
                        }
                    }

                    // 2) 取出组内现有实际照片（不含头）
                    // 3) 合并这批新照片
                    val existingInGroup = if (fileHandlerIndex < nextHeader) mPhotos.subList(fileHandlerIndex, nextHeader).toList() else emptyList()
                    // No duplicate check is made here, so a photo already in the group appears
                    // twice and is counted twice.
                    val mergedForGroup = (existingInGroup + group)
                        .sortedWith { p2, p1 -> (p1.imageName ?: "").lowercase().compareTo((p2.imageName ?: "").lowercase()) }

                    // 4) 写回组内区间：先删旧的真实照片再整体插入
                    if (fileHandlerIndex < nextHeader) {
                        // Removing from the back keeps each lower index valid while the loop runs.
                        for (i in (nextHeader - 1) downTo fileHandlerIndex) {
                            mPhotos.removeAt(i)
                        }
                    }
                    // The sorted block goes back at the same start index, right after the header.
                    mPhotos.addAll(fileHandlerIndex, mergedForGroup)

                    // 5) 更新分组计数（标志位不变化）
                    dateBeans[calendarHalfIndex].apply { photoNum += group.size }
                } else {
                    // 2) 该半年还未出现：在分组链中选择与新半年相邻的前/后分组，保持与 addPhoto 一致的逻辑

                    // (1) 从 dateBeans 中找到应该插入到哪个分组之前的下标位置，以确定前后分组
                    var targetIndex = dateBeans.indexOfFirst { half > it.halfDate }
                    if (targetIndex < 0) {
                        targetIndex = dateBeans.size
                    }

                    // (2) prev/next 分组
                    val prevBeanIndex = targetIndex - 1
                    // prev, next and pprev flag updates follow the same steps as in addPhoto, with
                    // half taking the place of photo.halfDate.
                    val prevBean = if (prevBeanIndex >= 0 && dateBeans.isNotEmpty()) dateBeans[prevBeanIndex] else null
                    val nextBean = if (targetIndex < dateBeans.size) dateBeans[targetIndex] else null
                    // (3) 新半年的年、天标志与上一个分组比较
                    val newVsPrevFlags = if (prevBean == null) {
                        Pair(true, true)
                    } else {
                        compareYearMonthDay(half, prevBean.halfDate, mCalendar)
                    }

                    // The next group now follows the new one, so its flags are recomputed against
                    // it.
                    if (nextBean != null) {
                        val nextFlags = compareYearMonthDay(nextBean.halfDate, half, mCalendar)
                        nextBean.isShowYear = nextFlags.first
                        nextBean.isShowDay = nextFlags.second
                    }
                    if (prevBean != null) {
                        val prevPrevIndex = targetIndex - 2
                        val pprevBean = if (prevPrevIndex >= 0) dateBeans[prevPrevIndex] else null
                        val prevFlags = if (pprevBean == null) Pair(true, true) else compareYearMonthDay(prevBean.halfDate, pprevBean.halfDate, mCalendar)
                        prevBean.isShowYear = prevFlags.first
                        prevBean.isShowDay = prevFlags.second
                    }

                    // 4) 在 dateBeans 插入新分组（isShowDay/isShowYear 按 newVsPrev）
                    dateBeans.add(targetIndex, DateBean(half, group.size, newVsPrevFlags.first, newVsPrevFlags.second))

                    // 5) 在 mPhotos 中插入头与本组照片，位置放在“next 分组头”之前；找不到 next 的头项时放在开头
                    val insertHeadAt = nextBean?.let { next ->
                        mPhotos.indexOfFirst { it.isTimeItem && it.halfDate == next.halfDate }
                    } ?: mPhotos.size

                    // A missing next header gives -1, which is clamped to 0 so the group goes to
                    // the top.
                    var pos = insertHeadAt.coerceAtLeast(0)
                    // The header goes in first; pos++ then points just past it for the photos.
                    mPhotos.add(pos++, UploadPhoto(true, half))
                    // Sorted in descending lowercased name order, matching the merge branch.
                    val fullGroup = group.sortedWith { p2, p1 -> (p1.imageName ?: "").lowercase().compareTo((p2.imageName ?: "").lowercase()) }
                    for (p in fullGroup) {
                        mPhotos.add(pos++, p)
                    }
                }
            }
        }
        KLog.info("数据处理: 完成, photos.size = ${photos.size},mPhotos.size = ${mPhotos.size}")
    }

    /* ---------- 删除核心 ---------- */

    /**
     * 计算批量删除计划：按 handler 找出 [photos] 在 [mPhotos] 中的下标；
     * 分组内照片全部被删时，连同分组头一起删除。下标按倒序排列。
     */
    @JvmStatic
    fun buildBatchRemovePlan(photos: List<UploadPhoto>, mPhotos: List<UploadPhoto>): BatchRemovePlan {
        // List of rows to remove, filled with photos first and headers after.
        val removeIndices = ArrayList<Int>()
        // Map from halfDate to the number of its photos being removed, kept in first-seen order.
        val delItems = LinkedHashMap<Long, Int>()
        // Built before anything is added, so it always represents an empty plan.
        val emptyPlan = BatchRemovePlan(removeIndices.toList(), delItems)
        if (mPhotos.isEmpty()) return emptyPlan

        // Matching is by handler alone; unlike findDeleteInfo there is no name fallback, and every
        // row sharing a handler is removed.
        val handlers = photos.map { it.handler }.toHashSet()
        // 每个半年现有的照片数量
        val totalByHalf = LinkedHashMap<Long, Int>()
        // Current photo count per halfDate, used to spot groups that would become empty.
        for (photo in mPhotos) {
            if (!photo.isTimeItem) {
                totalByHalf[photo.halfDate] = (totalByHalf[photo.halfDate] ?: 0) + 1
            }
        }
        mPhotos.forEachIndexed { index, photo ->
            if (!photo.isTimeItem && handlers.contains(photo.handler)) {
                removeIndices.add(index)
                delItems[photo.halfDate] = (delItems[photo.halfDate] ?: 0) + 1
            }
        }
        if (removeIndices.isEmpty()) return emptyPlan

        for ((half, count) in delItems) {
            // Example: a group with 3 photos, all 3 selected, leaves 0, so its header is removed
            // too; only the first header with that halfDate is added.
            if ((totalByHalf[half] ?: 0) - count <= 0) {
                val headerIndex = mPhotos.indexOfFirst { it.isTimeItem && it.halfDate == half }
                if (headerIndex >= 0) {
                    removeIndices.add(headerIndex)
                }
            }
        }
        // 倒序删除，保证前面的下标不失效
        removeIndices.sortDescending()
        return BatchRemovePlan(removeIndices.toList(), delItems)
    }

    /**
     * 作用：根据 handler（或兜底 imageName）定位 photos 下标；
     * - 分组只剩这一张时，连同分组头一起删除；
     * - 返回该照片所在的半年，供分组数量更新。
     */
    @JvmStatic
    fun findDeleteInfo(photo: UploadPhoto, mPhotos: List<UploadPhoto>): PhotoDeleteInfo {
        // halfDate 0 marks "nothing found"; applyDeleteInfo returns null at once for it.
        if (mPhotos.isEmpty()) return PhotoDeleteInfo(-1, 0, false, 0)

        // Both counts are used only for the miss log.
        val listPhotos = mPhotos.count { !it.isTimeItem }
        val listTotal = mPhotos.size
        // 优先 handler，miss 时按 imageName 兜底并输出差异日志
        val pos = mPhotos.indexOfFirst { it.isSameHandler(photo.handler) && !it.isTimeItem }
        // Lookup is by handler first, then by an exact, case-sensitive imageName match; a null or
        // empty name skips the fallback.
        val indexInList = when {
            pos != -1 -> pos
            !photo.imageName.isNullOrEmpty() -> {
                val name = photo.imageName
                mPhotos.indexOfFirst { !it.isTimeItem && it.imageName == name }.also { idx ->
                    if (idx != -1) {
                        val row = mPhotos[idx]
                        // The name match is still used, but a handler mismatch is logged so the
                        // difference can be traced.
                        if (row.handler != photo.handler) {
                            KLog.debug(
                                "UploadTabDbg",
                                "deleteFallbackByName name=$name callbackHandler=${photo.handler} rowHandler=${row.handler} index=$idx"
                            )
                        }
                    }
                }
            }
            else -> -1
        }
        // Misses go through the rate-limited logger and return the same empty result as an empty
        // list.
        if (indexInList == -1) {
            logDeleteMiss(photo.imageName, photo.handler, listPhotos, listTotal)
            return PhotoDeleteInfo(-1, 0, false, 0)
        }
        val curHalfDate = mPhotos[indexInList].halfDate

        // With at most two rows left, the answer is target -1 with removeCount 2, which
        // applyDeleteInfo treats as clearing the whole list.
        if (mPhotos.size <= 2) {
            /* 只剩分组头与这一张照片：整表清空 */
            return PhotoDeleteInfo(-1, curHalfDate, false, 2/*removeCount*/)
        }
        val prev = if (indexInList > 0) mPhotos[indexInList - 1] else null
        val next = if (indexInList < mPhotos.size - 1) mPhotos[indexInList + 1] else null

        /*
         * 删除策略：
         *   - 前一项是分组头，且后一项是分组头或列表末尾：该分组只剩这一张，连同分组头一起删除（2 项）
         *   - 否则只删除 `indexInList`
         * */
        val indWithTimeline = (prev?.isTimeItem == true && next?.isTimeItem == true)
                || (prev?.isTimeItem == true && next == null)
        // Arguments are the start index, the photo's halfDate, whether its header goes too, and
        // how many rows to remove.
        return PhotoDeleteInfo(
            if (indWithTimeline) indexInList - 1 else indexInList,
            curHalfDate,
            indWithTimeline,
            if (indWithTimeline) 2 else 1
        )
    }

    /** 按批量删除计划从 [mPhotos] 中删除，并回调各半年的删除数量。 */
    @JvmStatic
    fun applyBatchRemovePlan(
        plan: BatchRemovePlan,
        mPhotos: MutableList<UploadPhoto>,
        onDeleteDateItems: ((Map<Long, Int>) -> Unit)? = null
    ) {
        // An empty plan changes nothing and fires no callback.
        if (plan.removeIndices.isEmpty()) return
        KLog.info("批量删除数据执行 01: mPhotos.size = ${mPhotos.size}, removeIndices.size = ${plan.removeIndices.size}")
        // Indices arrive in descending order; any index now out of range, such as when the list
        // shrank after planning, is skipped.
        for (index in plan.removeIndices) {
            if (index >= 0 && index < mPhotos.size) {
                mPhotos.removeAt(index)
            }
        }
        // The callback receives the per-halfDate counts of deleted photos; dateBeans are not
        // changed here.
        if (plan.delItems.isNotEmpty() && onDeleteDateItems != null) {
            onDeleteDateItems(plan.delItems)
        }
        KLog.debug("批量删除数据执行 完成, mPhotos.size = ${mPhotos.size}, removeIndices.size = ${plan.removeIndices.size}")
    }

    /**
     * 按 [findDeleteInfo] 的结果执行单张删除。
     *
     * @return 被删照片所在半年与删除数量；整表清空或无需更新分组时返回 null
     */
    @JvmStatic
    fun applyDeleteInfo(
        deleteInfo: PhotoDeleteInfo,
        mPhotos: MutableList<UploadPhoto>,
        dateBeans: MutableList<DateBean>,
        onClearList: (() -> Unit)? = null,
        onDeletePhoto: (() -> Unit)? = null,
        onDeleteDateItems: ((Long, Int) -> Unit)? = null
    ): Map<Long, Int>? {
        // A halfDate of 0 comes from a miss in findDeleteInfo, so nothing is removed.
        if (deleteInfo.halfDate == 0L) return null
        if (deleteInfo.targetIndex == -1 && deleteInfo.removeCount == 2) {
            // 整表清空：列表已不止两项时，说明该计划已过期
            if (mPhotos.size > 2) {
                KLog.warn("忽略过期的整表清空计划: halfDate=${deleteInfo.halfDate}, currentSize=${mPhotos.size}")
                return null
            }
            // Rows and beans are cleared together and null is returned, so onDeleteDateItems is
            // not called in this case.
            mPhotos.clear()
            dateBeans.clear()
            onClearList?.invoke()
            return null
        }
        // The photo at target + 1 is removed before its header at target, so the header's index
        // does not move in between.
        if (deleteInfo.removeCount == 2) {
            // 先删后面的照片，再删分组头
            val targetIndex = deleteInfo.targetIndex
            val photoIndex = targetIndex + 1
            if (photoIndex < mPhotos.size) {
                mPhotos.removeAt(photoIndex)
            }
            if (targetIndex < mPhotos.size) {
                mPhotos.removeAt(targetIndex)
            }
        } else {
            val targetIndex = deleteInfo.targetIndex
            // Only the upper bound is checked; a negative target does not reach here, because
            // misses carry halfDate 0.
            if (targetIndex < mPhotos.size) {
                mPhotos.removeAt(targetIndex)
            }
        }
        // onDeletePhoto runs after any single-photo removal, even when a bounds check skipped it.
        onDeletePhoto?.invoke()
        // A single deletion always reports a count of 1 for its halfDate, both to the callback and
        // in the returned map; dateBeans are left for the caller to update.
        if (deleteInfo.halfDate > 0L) {
            val delItems = mutableMapOf(deleteInfo.halfDate to 1)
            onDeleteDateItems?.invoke(deleteInfo.halfDate, 1)
            return delItems
        }
        return null
    }

    /* ---------- 文件扫描 ---------- */

    /** 读取上传失败的文件，并附上记录的错误信息 */
    @JvmStatic
    fun collectErrorFiles(liveId: Int, albumId: Int, files: Array<File>, photos: MutableList<UploadPhoto>, mode: UploadType) {
        // The pipeline's file-type flags decide whether images/raw files and videos are collected.
        val pipeline = UploadPipeline.getInstance3()
        // Each upload mode reads its own stored error map; any mode not listed uses the local one.
        val errorMap = when (mode) {
            UploadType.OTG -> AppPreferences.getInstance().getOtgErrors(liveId,albumId)
            UploadType.FTP -> AppPreferences.getInstance().getFtpErrors(liveId,albumId)
            UploadType.SDCARD -> AppPreferences.getInstance().getSdCardErrors(liveId,albumId)
            else -> AppPreferences.getInstance().getLocalErrors(liveId,albumId)
        }
        // create and id carry over between files; a file whose name does not fill them keeps the
        // previous file's values.
        var create = System.currentTimeMillis()
        var id = 999900000
        for (file in files) {
            val filePath = file.absolutePath
            // A file is kept only if it is an image and images/raw are enabled, or a video and
            // videos are enabled.
            if (!(ImageUtils.isImage(filePath) && pipeline.isImageOrRawFileType) && !(MediaFileUtils.isVideoFile(filePath) && pipeline.isVideoFileType)) {
                continue
            }
            var fileName = FileUtils.getFileName(filePath)
            if (fileName.contains("@")) {
                //名称格式：capture@id@imgName
                val strFiles = fileName.split("@", limit = 3).toTypedArray()
                // A name with "@" but fewer than three parts keeps the full name and the create
                // and id left from the previous file.
                if (strFiles.size == 3) {
                    // A non-numeric capture or id part makes toLong or toInt throw, which ends the
                    // whole scan.
                    create = strFiles[0].toLong()
                    id = strFiles[1].toInt()
                    fileName = strFiles[2]
                }
            } else {
                // Files without "@" take their capture time from the file and an id counting down
                // from the current value; starting from 999900000, the first gets 999899999.
                create = ImageUtils2.getCaptureTime(file)
                id--
            }
            // Error files get handler -1.
            val photo = UploadPhoto(id, fileName, filePath, create, -1)
            // Errors are looked up by the name after the "@" prefix has been stripped.
            var text = errorMap[fileName]
            if(text == null) text = "上传失败，请稍后重试！"
            // Files whose message contains this text are left out entirely.
            if(text.contains("读图错误")) continue;
            photo.setError(text)
            photos.add(photo)
        }
        // The whole target list is sorted, including any items it already held.
        photos.sort()
    }

    /** 将已上传的文件映射为 UploadPhoto，同名文件只保留最后修改的一份 */
    @JvmStatic
    fun collectUploadedFiles(files: Array<File>, photos: MutableList<UploadPhoto>) {
        // Defaults that later files reuse when their names do not supply these values; handler
        // starts at 5 and photoId at 0.
        var create = System.currentTimeMillis()
        var id = 999900000
        var photoId = 0
        var handler = 5

        val pipeline = UploadPipeline.getInstance3()

        if(files.isNotEmpty())
            KLog.debug("已上传: ${files[0].path}")

        // Keyed by the stripped file name, so files with the same name collapse into one entry
        // holding the photo and its last-modified time.
        val map = LinkedHashMap<String, Pair<UploadPhoto, Long>>()

        for (file in files) {
            val filePath = file.absolutePath
            if (!(ImageUtils.isImage(filePath) && pipeline.isImageOrRawFileType) &&
                !(MediaFileUtils.isVideoFile(filePath) && pipeline.isVideoFileType)
            ) {
                continue
            }
            var fileName = FileUtils.getFileName(filePath)
            if (fileName.contains("@")) {
                // With limit 5, the fifth part keeps any further "@" characters as part of the
                // name.
                val strFiles = fileName.split("@", limit = 5).toTypedArray()
                // Names are split into at most five parts; names with fewer parts reuse the previous
                // file's values and keep the full name.
                if (strFiles.size == 5) {
                    //名称格式:handler@photoId@capture@id@imgName
                    handler = strFiles[0].toInt()
                    photoId = strFiles[1].toInt()
                    create = strFiles[2].toLong()
                    id = strFiles[3].toInt()
                    fileName = strFiles[4]
                }
            } else {
                create = ImageUtils2.getCaptureTime(file)
                KLog.debug(DateUtils2.formatTime(create, "yyyy-MM-dd HH:mm:ss"))
                // Ids of files without "@" count down the same way as in collectErrorFiles.
                id--
            }
            val photo = UploadPhoto(id, fileName, filePath, create, handler)
                .setPhotoId(photoId)
                .setImageWithdrawnPath(filePath)
            val modifyTime = file.lastModified()
            val old = map[fileName]
            // The newer file wins and ties go to the later one; the key keeps the position of the
            // first file seen with that name.
            if (old == null || modifyTime >= old.second) {
                map[fileName] = Pair(photo, modifyTime)
                // 建立索引方便后续操作
                pipeline.putPhotoByName(photo)
            }
        }
        // Only the surviving entry for each name is added, then the whole list is sorted by
        // UploadPhoto's natural order.
        photos.addAll(map.values.map { it.first })
        photos.sort()
    }

    /**
     * 按 [photos] 的顺序向 [dateBeans] 追加分组数据：
     * 与上一张照片年份、年内天数或半年不同时新建分组，否则累加数量。
     *
     * @param photos  照片列表（不含分组头）
     * @param dateBeans 输出的分组数据
     */
    @JvmStatic
    fun rebuildDateBeans(
        photos: List<UploadPhoto>,
        dateBeans: MutableList<DateBean>
    ) {
        // Uses a fresh Calendar from the default settings instead of one passed in.
        val calendar = Calendar.getInstance()
        // index advances in step with i; only its value 0 marks the first photo.
        var index = 0
        for (i in photos.indices) {
            val photo = photos[i]
            val date = photo.captureDate
            val nYear = DateUtils3.getYear(date, calendar)
            val nDay = DateUtils3.getDayOfYear(photo.captureDate, calendar)

            when (index) {
                0 -> {
                    // The first photo always opens a bean showing both flags; dateBeans is not
                    // cleared, so beans are appended after any it already held.
                    dateBeans.add(DateBean(photo.halfDate, 1, true, true, false))
                }
                else -> {
                    val prevPhoto = photos[i - 1]
                    // Continuing a group always means the bean appended last.
                    val lastBean: DateBean = dateBeans[dateBeans.size - 1]
                    val prevYear = DateUtils3.getYear(prevPhoto.captureDate, calendar)
                    val prevDay = DateUtils3.getDayOfYear(prevPhoto.captureDate, calendar)
                    // A group continues only when year, day of year and halfDate all match; two
                    // photos in the same halfDate on different days get two beans here, unlike
                    // buildPhotoCache.
                    if (prevYear == nYear && prevDay == nDay && lastBean.halfDate == photo.halfDate) {
                        //上一张与当前照片同一天且在同一个半年内，增加最后一个分组的数量
                        lastBean.photoNum++
                    } else {
                        //新分组：年份不同才显示年，天不同才显示天
                        dateBeans.add(DateBean(photo.halfDate, 1, prevYear != nYear, prevDay != nDay, false))
                    }
                }
            }
            index += 1
        }
    }

    /**
     * 删除后更新“分组头统计”对应的项数 photoNum；数量为 0 的分组被移除。
     *
     * @param dateBeans 从最后一个分组头开始，逐一校正每个分组头的剩余数量
     */
    @JvmStatic
    fun removeDeletedItems(
        delItems: Map<Long, Int>,
        mPhotos: List<UploadPhoto>,
        dateBeans: MutableList<DateBean>,
        dateAdapter: PhotoDateAdapter?,
        mCalendar: Calendar,
        onAdapterEmpty: (() -> Unit)? = null
    ) {
        // 统计被删分组在 mPhotos 中剩余的照片数：half → count
        val halfDataCountMap =  if (delItems.size == 1) {
            val onlyHalf = delItems.keys.first()
            mutableMapOf(onlyHalf to mPhotos.count { !it.isTimeItem && it.halfDate == onlyHalf })
        } else {
            // With several, one pass counts only the affected halves; a half with no photos left
            // never gets a key and reads as 0 below.
            val activeCount = delItems.keys.toHashSet()
            HashMap<Long, Int>(activeCount.size).also { map ->
                mPhotos.forEach {
                    if (!it.isTimeItem) {
                        val half = it.halfDate
                        if (activeCount.contains(half)) {
                            map[half] = (map[half] ?: 0) + 1
                        }
                    }
                }
            }
        }

        if (delItems.size == 1) {
            val onlyHalf = delItems.keys.first()
            val remainCount = halfDataCountMap[onlyHalf] ?: 0
            // idx indexes dateBeans, and updateNeighborFlags uses the same idx against the
            // adapter's data, so the two lists must line up.
            val idx = dateBeans.indexOfFirst { it.halfDate == onlyHalf }
            if (idx >= 0) {
                val bean = dateBeans[idx]
                // Groups that still have photos take the recounted total instead of subtracting
                // the deleted count.
                if (remainCount > 0) {
                    bean.photoNum = remainCount
                } else {
                    // Flags are recomputed before removal, while idx still points at the group
                    // being removed.
                    updateNeighborFlags(dateAdapter, idx, mCalendar)
                    dateBeans.removeAt(idx)
                }
            }
        } else {
            // Walking from the end keeps the lower indices still to be visited valid after
            // removeAt.
            for (i in dateBeans.size - 1 downTo 0) {
                val bean = dateBeans[i]
                if (delItems.containsKey(bean.halfDate)) {
                    val remainCount = halfDataCountMap[bean.halfDate] ?: 0
                    if (remainCount > 0) {
                        bean.photoNum = remainCount
                    } else {
                        updateNeighborFlags(dateAdapter, i, mCalendar)
                        dateBeans.removeAt(i)
                    }
                }
            }
        }

        // The adapter is refreshed once after all updates; with no adapter this step and the flag
        // updates are skipped.
        dateAdapter?.notifyDataSetChanged()
        // Runs only when every group is gone.
        if(dateBeans.isEmpty()) onAdapterEmpty?.invoke()
    }

    /* ============================================================
     * 工具函数（日期比较）
     * ============================================================ */

    /** 移除 index 处分组前，重算其后一个分组的 showYear/showDay */
    fun updateNeighborFlags(mDateAdapter: PhotoDateAdapter?, index: Int, mCalendar: Calendar) {
        // Without an adapter nothing is recomputed.
        mDateAdapter?.let { adapter ->
            if (index == 0) {
                // Removing the first group makes the second one first, so it shows both year and
                // day; with only one group nothing changes.
                if (adapter.data.size > 1) {
                    adapter.data[1].apply {
                        isShowYear = true
                        isShowDay = true
                    }
                }
            } else if (index != adapter.data.size - 1) {
                val upper = adapter.data[index - 1]
                val lower = adapter.data[index + 1]
                // The group below is compared with the group above, since they become neighbours
                // once the middle one is removed.
                lower.isShowYear = DateUtils3.isDifferentYear(upper, lower, mCalendar)
                lower.isShowDay = DateUtils3.isDifferentDay(upper, lower, mCalendar)
                KLog.debug("中间数据：$lower")
            }
        }
    }

    /**
     * 比较两个时间的年份与年内天数
     *
     * @return Pair(年份是否不同, 年内天数是否不同)
     */
    fun compareYearMonthDay(d1: Long, d2: Long, mCalendar: Calendar): Pair<Boolean, Boolean> {
        // Despite the name, the second value of each pair is the day of year, not a month.
        val y1 = DateUtils3.getYear(d1,mCalendar)
        val m1 = DateUtils3.getDayOfYear(d1,mCalendar)
        val y2 = DateUtils3.getYear(d2,mCalendar)
        val m2 = DateUtils3.getDayOfYear(d2,mCalendar)
        // Example: the same day of year in two different years gives (true, false), so only the
        // year is shown.
        val isShowYear = y1 != y2
        val isShowDay = m1 != m2
        return Pair(isShowYear, isShowDay)
    }

}
