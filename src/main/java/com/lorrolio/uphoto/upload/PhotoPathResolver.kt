/*
 * Finds a readable local file for an UploadPhoto and can copy or move that file into the original
 * directory, writing the result back into the photo's imagePath, uri and imagePreviewPath and into
 * a saved path kept per handler. Lookups run in a fixed order: a file name built from the capture
 * date, the saved handler path, an index or listing of the original directory, and finally the
 * photo's own path fields. All file system and preference access goes through a Deps value;
 * passing null uses createDefaultDeps. Two shared concurrent maps, keyed by
 * "handler:captureDate:imageName", hold a write time and a resolved path for 60 seconds, with an
 * empty string recording a miss. getCachedPath, rememberResolvedPhotos and checkLocalCopy read and
 * fill these maps, and each of them clears both maps entirely once 2048 write times are stored.
 */
package com.lorrolio.uphoto.upload

import app.log.OtgConstants
import app.photofiles.PhotoFileUtils
import com.blankj.utilcode.util.FileUtils
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.utils.AiSettings
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 照片本地文件路径统一解析。
 *
 * 按统一命名规则、保存路径、照片已有路径字段依次查找可用的本地文件；
 * 必要时将文件导出到原始目录并写回照片路径字段。解析结果按照片短时缓存。
 */
object PhotoPathResolver {

    /**
     * An entry is fresh only while now - writeTime < this value, so an entry written exactly
     * 60_000 ms ago already counts as stale.
     */
    private const val CACHE_TTL_MS  = 60_000L
    /**
     * There is no per-entry eviction: when saveTimes reaches this size, the next insert empties
     * both maps first.
     */
    private const val MAX_CACHE_SIZE = 2048
    /**
     * Stored in cachedPaths to record a lookup that found nothing, so a recent miss still counts
     * as a cache hit; getSavedPath turns it back into null.
     */
    private const val EMPTY_STRING   = ""

    /**
     * Maps a cache key to the millisecond time it was written; freshness is judged from this map,
     * and cachedPaths is checked only for the key's presence.
     */
    private val saveTimes   = ConcurrentHashMap<String, Long>()
    /**
     * Maps a cache key to a resolved path or EMPTY_STRING; it is written together with saveTimes
     * only through putCache.
     */
    private val cachedPaths = ConcurrentHashMap<String, String>()

    /**
     * 清除指定处理器的缓存路径
     */
    @JvmStatic
    fun clearCacheForHandler(handler: Int) {
        // The trailing colon keeps handler 1 from also clearing the keys of handler 12, because
        // every key starts with "handler:".
        val prefix = "$handler:"
        saveTimes.keys.removeIf { key -> key.startsWith(prefix) }
        cachedPaths.keys.removeIf { key -> key.startsWith(prefix) }
    }

    /**
     * Drops every cached entry for all handlers.
     */
    @JvmStatic
    fun clearCache() { saveTimes.clear(); cachedPaths.clear() }

    /**
     * 从文件名解析出处理器号（统一命名 inmuu_*_xxx）。
     * @return 解析成功返回处理器号，否则 null
     */
    @JvmStatic
    fun parseHandler(name: String): Int? = ConventionMatcher.parseInmuuName(name)?.handler

    /**
     * 预先解析并缓存一组照片的本地路径。
     */
    @JvmStatic
    fun rememberResolvedPhotos(photos: List<UploadPhoto>?) {
        if (photos.isNullOrEmpty()) return
        // One default Deps is built for the whole batch rather than once per photo.
        val deps = createDefaultDeps()
        for (p in photos) {
            // Photos with handler 0 produce no key and are skipped.
            val key = buildCacheKey(p) ?: continue
            if (p.isIdentityPending) continue
            val st = saveTimes[key]
            // A fresh entry is kept as it is, even when it records a miss.
            if (st != null && System.currentTimeMillis() - st < CACHE_TTL_MS
                && cachedPaths.containsKey(key)) continue
            // Example: with 2048 write times stored, the next insert first empties both maps and
            // then stores only itself.
            if (saveTimes.size >= MAX_CACHE_SIZE) { saveTimes.clear(); cachedPaths.clear() }
            // A null result is cached as EMPTY_STRING, so a repeated miss within the TTL skips the
            // file system.
            putCache(key, findBestCandidate(p, deps))
        }
    }

    /**
     * Carries every directory prefix and side-effect function the resolver uses. With the
     * defaults, originalPrefix equals originalDir, and empty prefixes switch off the matching
     * managed-directory checks. loadPref returns null, savePref does nothing, and copyFile and
     * renameFile report failure, so a bare Deps(dir) never writes preferences or transfers files.
     * isFileNonEmpty accepts only a regular file whose length is greater than 0.
     */
    data class Deps(
        val originalDir: String,
        val originalPrefix: String = originalDir,
        val editPrefix: String = "",
        val composePrefix: String = "",
        val compressPrefix: String = "",
        val appCachePrefix: String = "",
        val loadPref: (Int) -> String? = { null },
        val savePref: (Int, String) -> Unit = { _, _ -> },
        val isFileNonEmpty: (String) -> Boolean = { path ->
            File(path).let { it.isFile && it.length() > 0 }
        },
        val listFiles: () -> Array<File>? = { File(originalDir).listFiles() },
        val copyFile: (String, String) -> Boolean = { _, _ -> false },
        val renameFile: (String, String) -> Boolean = { _, _ -> false },
    )

    /**
     * The !! on ORIGINAL_DIR throws if that constant is null. Preferences go through AiSettings
     * with a first argument of 0, keyed by handler. The copy listener returns true for every
     * existing target. listFiles reads getOriginalDirPath() rather than originalDir.
     */
    @JvmStatic
    fun createDefaultDeps() = Deps(
        originalDir      = OtgConstants.ORIGINAL_DIR!!,
        originalPrefix   = OtgConstants.ORIGINAL_DIR!!,
        editPrefix       = OtgConstants.FILE_PATH_PHOTO_EDIT,
        composePrefix    = OtgConstants.FILE_PATH_PHOTO_CACHE_COMPOSE,
        compressPrefix   = OtgConstants.FILE_PATH_PHOTO_COMPRESS,
        appCachePrefix   = OtgConstants.FILE_PATH_PHOTO_CACHE,
        loadPref         = { h -> AiSettings.getOriginalPath(0, h) },
        savePref         = { h, p -> AiSettings.saveOriginalPath(0, h, p) },
        listFiles        = { File(OtgConstants.getOriginalDirPath()).listFiles() },
        copyFile         = { src, dst -> FileUtils.copy(src, dst) { _, _ -> true } },
        renameFile       = { src, dst -> File(src).renameTo(File(dst)) },
    )

    // ═══ 公开 API ══════════════════════════════════════

    @JvmStatic
    fun getCachedPath(photo: UploadPhoto?): String? = getCachedPath(photo, null)

    /** 本地路径检测逻辑（无缓存）。 */
    fun hasLocalCopyIn(photo: UploadPhoto?, originIndex: Map<Int, List<String>>?, deps: Deps?): Boolean {
        if (photo == null) return false
        if (photo.isIdentityPending) return false
        val dd = orDefaultDeps(deps)
        // Returns true if one of the photo's three path fields lies under the original prefix, is
        // usable and passes the inmuu_ name check, or if a lookup finds a file. The lookups run in
        // this order: capture-date name, then the index (when given) or a directory listing, then
        // the saved handler path. Unlike checkLocalCopy, this never changes the photo or the
        // cache.
        return listOf(photo.imagePath, photo.imagePreviewPath, photo.uri).any { p ->
            isOriginalPath(p, dd) && isUsableLocalPath(p, dd) && matchesPhotoName(photo, p)
        } || findByCaptureName(photo, dd) != null
            || (if (originIndex != null) findIndexedPath(photo, originIndex, dd) else findInListedFiles(photo, dd)) != null
            || findHandlerPath(photo, dd) != null
    }

    /**
     * 核心路径修复逻辑：已有归属于该照片的路径时补齐 imagePath / uri；
     * 否则按统一命名、文件索引和保存路径查找候选并写回照片。
     */
    private fun repairLocalPath(photo: UploadPhoto, originIndex: Map<Int, List<String>>?, deps: Deps?): Boolean {
        val dd = orDefaultDeps(deps)
        // This branch runs when a field already points to a non-empty file that matchesPhotoFile
        // accepts. Only imagePath and uri are filled here, and the saved preference is left
        // unchanged.
        if (hasAnyOwnedPath(photo, dd)) {
            if (photo.imagePath.isNullOrEmpty() || !matchesPhotoFile(photo, photo.imagePath, dd)) {
                // imagePath takes the first accepted field, checked in the order imagePath,
                // imagePreviewPath, uri. If none is accepted on this second check, the method
                // still returns true and imagePath is left as it was.
                photo.imagePath = listOf(photo.imagePath, photo.imagePreviewPath, photo.uri)
                    .firstOrNull { matchesPhotoFile(photo, it, dd) } ?: return true
                if (photo.uri.isNullOrEmpty()) photo.uri = photo.imagePath
            }
            return true
        }
        // Every lookup result has already passed isUsableLocalPath, so files in managed
        // directories and content: URIs never become candidates here.
        val candidate = (findByCaptureName(photo, dd)
            ?: if (originIndex != null) findIndexedPath(photo, originIndex, dd) else findInListedFiles(photo, dd))
            ?: findHandlerPath(photo, dd)
            ?: return false
        if (candidate.isEmpty() || !isNonEmptyFile(candidate, dd)) return false
        // An imagePath that still belongs to this photo is kept; the candidate fills only an empty
        // or mismatched imagePath and an empty uri.
        if (photo.imagePath.isNullOrEmpty() || !matchesPhotoFile(photo, photo.imagePath, dd)) {
            photo.imagePath = candidate
        }
        if (photo.uri.isNullOrEmpty()) photo.uri = candidate
        // The preference is written only when the candidate lies under the original prefix.
        notifySaved(photo, candidate, dd)
        return true
    }

    /**
     * 照片路径对应的文件是否可归属给该照片。
     * inmuu_ / thumb_ 前缀的文件仅当文件名与照片身份一致时归属；原始目录下的其他文件按文件名校验。
     */
    private fun matchesPhotoFile(photo: UploadPhoto, path: String?, dd: Deps): Boolean {
        if (photo.isIdentityPending) return false
        if (!isNonEmptyFile(path, dd)) return false
        // Both '/' and '\' separators are stripped, so names from either path style are compared
        // the same way.
        val name = path?.substringAfterLast('/')?.substringAfterLast('\\')
        if (path != null && name != null && (name.startsWith("inmuu_") || name.startsWith("thumb_"))) {
            if (ConventionMatcher.matchesFilePath(photo, path)) return true
            // Once ConventionMatcher rejects the path, it can still be accepted only if it is one
            // of the photo's own three fields.
            if (path != photo.imagePath && path != photo.uri && path != photo.imagePreviewPath) return false
            val parsed = if (name.startsWith("inmuu_")) ConventionMatcher.parseInmuuName(name)
            else ConventionMatcher.parseThumbName(name)
            if (parsed == null) return false
            val pathImageName = photo.imageName ?: return false
            val expectedImageName = if (name.startsWith("thumb_")) {
                // For thumb_ names, each character in imageName other than a letter, digit, '.',
                // '_' or '-' becomes '_'; for example, "IMG 01(1).jpg" becomes "IMG_01_1_.jpg".
                Regex("[^a-zA-Z0-9._-]").replace(pathImageName, "_")
            } else pathImageName
            // Both the parsed handler and the parsed name must equal the photo's values.
            return parsed.handler == photo.handler && parsed.imageName == expectedImageName
        }
        // Names starting with inmuu_ were handled above, so matchesPhotoName returns true here.
        // Any non-empty file reaching this line is therefore accepted.
        return if (isOriginalPath(path, dd)) matchesPhotoName(photo, path) else true
    }

    /**
     * 是否存在可用的本地原始文件（使用默认依赖）。
     */
    @JvmStatic
    @JvmOverloads
    fun hasLocalCopy(photo: UploadPhoto?, originIndex: Map<Int, List<String>>? = null): Boolean =
        hasLocalCopyIn(photo, originIndex, null)


    // ═══ 解析流程 ═════════════════════════════════════

    fun getCachedPath(photo: UploadPhoto?, deps: Deps?): String? {
        if (photo == null) return null
        val key = buildCacheKey(photo)
        if (key != null) {
            val st = saveTimes[key]
            if (st != null && System.currentTimeMillis() - st < CACHE_TTL_MS
                && cachedPaths.containsKey(key)) {
                val cached = getSavedPath(key)
                if (cached != null) fillPhotoPaths(photo, cached)
                // A remembered miss returns null without a new search until the TTL passes.
                return cached
            }
        }

        // A missing or stale entry triggers the full priority search; its result is cached even
        // when it is null.
        val resolved = findBestCandidate(photo, deps)

        if (key != null) {
            if (saveTimes.size >= MAX_CACHE_SIZE) { saveTimes.clear(); cachedPaths.clear() }
            putCache(key, resolved)
        }
        return resolved
    }

    private fun fillPhotoPaths(photo: UploadPhoto, path: String?) {
        // Existing field values are never overwritten; only empty ones are filled.
        if (path.isNullOrEmpty()) return
        if (photo.imagePath.isNullOrEmpty()) photo.imagePath = path
        if (photo.uri.isNullOrEmpty()) photo.uri = path
        if (photo.imagePreviewPath.isNullOrEmpty()) photo.imagePreviewPath = path
    }

    private fun buildCacheKey(photo: UploadPhoto?): String? {
        // Photos with handler 0 have no key, so they are never cached and are searched afresh on
        // every call.
        if (photo == null || photo.handler == 0) return null
        // Example: handler 3, captureDate 1700 and a null imageName give the key "3:1700:".
        return "${photo.handler}:${photo.captureDate}:${photo.imageName ?: EMPTY_STRING}"
    }

    private fun putCache(key: String, path: String?) {
        saveTimes[key] = System.currentTimeMillis()
        cachedPaths[key] = path ?: EMPTY_STRING
    }

    private fun getSavedPath(key: String): String? {
        return cachedPaths[key]?.takeIf { it != EMPTY_STRING }
    }

    // ═══ 解析优先级 ════════════════════════════════════

    private fun findBestCandidate(photo: UploadPhoto?, deps: Deps?): String? {
        if (photo == null) return null
        val dd = orDefaultDeps(deps)

        // Both lookups run before the list is built, so each touches the file system even when an
        // earlier entry would win.
        val savedPath   = findHandlerPath(photo, dd)      // 图片ID→保存路径
        val capturePath = findByCaptureName(photo, dd)    // 时间名→文件名
        val savedOrig   = savedPath?.takeIf { isOriginalPath(it, dd) }
        val uriOrig     = photo.uri?.takeIf { isOriginalPath(it, dd) && matchesPhotoName(photo, it) }

        // Priority order is capture-date name, saved path inside the original directory, uri
        // inside it, imageWithdrawnPath, saved path anywhere, then uri, imagePreviewPath and
        // imagePath. The first entry that is usable and passes the inmuu_ name check wins. For
        // example, when no capture-named file exists, a matching uri under the original prefix
        // wins over imageWithdrawnPath.
        return listOf(
            capturePath,
            savedOrig,
            uriOrig,
            photo.imageWithdrawnPath,
            savedPath,
            photo.uri?.takeIf { matchesPhotoName(photo, it) },
            photo.imagePreviewPath?.takeIf { matchesPhotoName(photo, it) },
            photo.imagePath?.takeIf { matchesPhotoName(photo, it) },
        ).firstOrNull { isUsableLocalPath(it, dd) && matchesPhotoName(photo, it) }
    }

    // ═══ 候选查找 ════════════════════════════════════

    /**
     * 按拍摄时间的候选值拼出统一命名文件名，并在原始目录中查找。
     */
    private fun findByCaptureName(photo: UploadPhoto, dd: Deps): String? {
        val name = photo.imageName ?: return null
        // A missing or empty imageName, or a captureDate of zero or less, skips the lookup.
        if (name.isEmpty() || photo.captureDate <= 0) return null
        for (date in ConventionMatcher.candidateCaptureDates(photo.captureDate)) {
            // The built name is appended to originalDir by plain string concatenation, and the
            // first date that yields a usable file wins.
            val candidate = dd.originalDir + PhotoFileUtils.buildFileName(name, photo.handler, date)
            if (isUsableLocalPath(candidate, dd)) return candidate
        }
        return null
    }

    /** 按照片匹配判断路径是否仍属于该照片的统一命名文件。 */
    private fun matchesPhotoName(photo: UploadPhoto, path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val fileName = path.substringAfterLast('/').substringAfterLast('\\')

        // inmuu_ 前缀的文件须与照片身份匹配，其他文件名不做限制
        return !fileName.startsWith("inmuu_") || ConventionMatcher.matchesFileName(photo, fileName)
    }

    private fun findHandlerPath(photo: UploadPhoto, dd: Deps): String? {
        // The saved path for this handler is returned only if it is usable and
        // ConventionMatcher.matchesFilePath accepts it for this photo; otherwise the result is
        // null.
        val saved = dd.loadPref(photo.handler)?.takeIf {
            isUsableLocalPath(it, dd) && ConventionMatcher.matchesFilePath(photo, it)
        }
        return saved
    }

    /**
     * 从文件索引（handler → 路径列表）中查找匹配文件。
     * 索引由 [indexFilesByHandler] 构建。
     */
    private fun findIndexedPath(photo: UploadPhoto, originIndex: Map<Int, List<String>>, dd: Deps): String? {
        // Only this handler's bucket is scanned, in the order the index stored it, and the first
        // usable matching path wins.
        val candidates = originIndex[photo.handler] ?: return null
        for (path in candidates) {
            if (isUsableLocalPath(path, dd) && ConventionMatcher.matchesFilePath(photo, path)) {
                return path
            }
        }
        return null
    }

    /** 从统一命名文件目录中查找已存在的原始文件。 */
    private fun findInListedFiles(photo: UploadPhoto, dd: Deps): String? {
        val handler = photo.handler
        if (handler == 0) return null
        // The name prefix filters files before the file-system checks; the first match in
        // listFiles order wins.
        val prefix = "inmuu_${handler}_"
        return dd.listFiles()?.firstOrNull { file ->
            file.isFile && file.name.startsWith(prefix)
                && isUsableLocalPath(file.absolutePath, dd)
                && ConventionMatcher.matchesFileName(photo, file.name)
        }?.absolutePath
    }

    /**
     * 一次性索引原始文件目录，按 handler 分桶返回全部可用路径。
     */
    fun indexFilesByHandler(deps: Deps?): Map<Int, List<String>> {
        val dd = orDefaultDeps(deps)
        // A missing or unreadable directory yields an empty map.
        val files = dd.listFiles() ?: return emptyMap()
        val index = HashMap<Int, MutableList<String>>(files.size.coerceAtLeast(16))
        for (f in files) {
            if (!f.isFile) continue
            // Files whose names parseHandler rejects are left out, as are empty files and files in
            // managed directories.
            parseHandler(f.name)?.let { h ->
                if (isUsableLocalPath(f.absolutePath, dd)) {
                    index.getOrPut(h) { ArrayList(2) }.add(f.absolutePath)
                }
            }
        }
        return index
    }

    // ═══ 归集候选 ════════════════════════════════════

    /**
     * 检查候选路径是否在应用管理的处理输出目录内（编辑/合成/压缩）。
     * 此类路径不应回读为原始文件 —— 不检查非空，直接排除。
     */
    private fun isInManagedDir(path: String?, dd: Deps): Boolean {
        if (path.isNullOrEmpty()) return false
        // Empty prefixes are skipped, so with a default-constructed Deps only the /SUCCESS/ and
        // /FAILED/ check applies.
        if (dd.editPrefix.isNotEmpty() && path.startsWith(dd.editPrefix)) return true
        if (dd.composePrefix.isNotEmpty() && path.startsWith(dd.composePrefix)) return true
        if (dd.compressPrefix.isNotEmpty() && path.startsWith(dd.compressPrefix)) return true
        // /SUCCESS/ 或 /FAILED/ 子目录也受管理保护
        if (isSuccessOrFailedPath(path)) return true
        return false
    }

    /**
     * 路径是否位于编辑输出目录下。
     */
    private fun isInEditDir(path: String?, dd: Deps): Boolean {
        if (path.isNullOrEmpty()) return false
        if (dd.editPrefix.isNotEmpty() && path.startsWith(dd.editPrefix)) return true
        return false
    }

    /**
     * 判断路径是否为 /SUCCESS/ 或 /FAILED/ 子目录中的文件（任意深度）。
     */
    private fun isSuccessOrFailedPath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        // Only forward-slash forms are matched.
        return path.contains("/SUCCESS/") || path.contains("/FAILED/")
    }

    /** 判断路径是否可作为“本机可用原始文件”候选。 */
    private fun isUsableLocalPath(path: String?, dd: Deps): Boolean {
        if (path.isNullOrEmpty()) return false
        if (path.startsWith("content:")) return false
        // The managed-directory check comes before the file probe, so managed paths never reach
        // isFileNonEmpty.
        if (isInManagedDir(path, dd)) return false
        return dd.isFileNonEmpty(path)
    }

    /**
     * Works like isUsableLocalPath but does not exclude managed directories, so a file the photo
     * already owns in an edit, compose or compress directory still passes.
     */
    private fun isNonEmptyFile(path: String?, dd: Deps): Boolean {
        if (path.isNullOrEmpty()) return false
        if (path.startsWith("content:")) return false
        return dd.isFileNonEmpty(path)
    }

    private fun isOriginalPath(path: String?, dd: Deps): Boolean {
        // This is a string prefix test only, with no path normalisation and no existence check.
        return !path.isNullOrEmpty() && path.startsWith(dd.originalPrefix)
    }

    private fun notifySaved(photo: UploadPhoto, candidatePath: String, dd: Deps) {
        // The preference is written only for a usable path under the original prefix.
        if (!isUsableLocalPath(candidatePath, dd)) return
        if (!isOriginalPath(candidatePath, dd)) return
        dd.savePref(photo.handler, candidatePath)
    }

    /**
     * 将文件导出到原始目录。
     * 来自应用缓存目录的文件先尝试重命名，否则复制（缓存源文件复制成功后删除）。
     * 失败时返回原路径。
     */
    private fun relocateFile(photo: UploadPhoto, currentPath: String, dd: Deps): String {
        if (currentPath.startsWith("content:")) return currentPath
        val src = File(currentPath)
        // A missing or empty source leaves the path unchanged.
        if (!src.exists() || src.length() <= 0) return currentPath

        File(dd.originalDir).mkdirs()
        // The target name comes from photo.getFileName(); a null name means no transfer.
        val targetName = photo.getFileName() ?: return currentPath
        val dest = File(dd.originalDir, targetName)

        // 已在目标路径 → 直接返回
        if (src.absolutePath == dest.absolutePath) return dest.absolutePath

        // Only files under appCachePrefix are moved or deleted after copying; other sources are
        // copied and left in place.
        val fromAppCache = dd.appCachePrefix.isNotEmpty()
                && src.absolutePath.startsWith(dd.appCachePrefix)

        val backup = File(dest.absolutePath + ".bak")
        var movedAside = false
        return try {
            // An existing destination is moved aside first and put back if the transfer fails.
            // On any failure the caller still gets currentPath.
            if (dest.exists()) { backup.delete(); movedAside = dest.renameTo(backup) }
            // Rename is tried first, and only for cache files; if it fails, copy is tried.
            val done = when {
                fromAppCache && dd.renameFile(src.absolutePath, dest.absolutePath) -> true
                dd.copyFile(src.absolutePath, dest.absolutePath) -> {
                    // The source is deleted only after a successful copy of a cache file.
                    if (fromAppCache) src.delete()
                    true
                }
                else -> false
            }
            // Success requires the transfer to report done and the destination to exist with a
            // length greater than 0; otherwise any moved-aside original is restored.
            if (done && dest.exists() && dest.length() > 0) {
                if (movedAside) backup.delete()
                dest.absolutePath
            } else {
                if (movedAside) { dest.delete(); backup.renameTo(dest) }
                currentPath
            }
        } catch (_: Exception) {
            if (movedAside) { dest.delete(); backup.renameTo(dest) }
            currentPath
        }
    }

    /**
     * 使用默认依赖将文件导出到原始目录；照片或路径为空时原样返回路径（null 视为空串）。
     */
    @JvmStatic
    fun exportToOriginalDir(photo: UploadPhoto?, currentPath: String?): String {
        // A null photo or an empty path returns currentPath unchanged, with null turned into "".
        if (photo != null && !currentPath.isNullOrEmpty()) {
            return relocateFile(photo, currentPath, createDefaultDeps())
        }
        return currentPath ?: ""
    }

    fun exportToOriginalDir(photo: UploadPhoto, currentPath: String, deps: Deps?): String {
        return relocateFile(photo, currentPath, orDefaultDeps(deps))
    }

    private fun orDefaultDeps(deps: Deps?): Deps {
        // Each call with null builds a fresh default Deps.
        return deps ?: createDefaultDeps()
    }

    /**
     * 统一解析入口：给定照片，解析出本地可读路径；必要时导出到原始目录，
     * 并更新照片的 uri / imagePath / imagePreviewPath 及保存路径偏好。
     *
     * @param photo 待解析照片
     * @param forceLocalPath 可选，已知的本地路径；非空且文件非空时优先使用
     * @return 解析到的本地路径，无法解析时返回 null
     */
    fun resolveLocalPath(photo: UploadPhoto, forceLocalPath: String?, deps: Deps?): String? {
        val dd = orDefaultDeps(deps)
        // forceLocalPath wins only as a non-empty file; it is not checked against managed
        // directories or the photo's name.
        var candidate = forceLocalPath.takeIf { !it.isNullOrEmpty() && dd.isFileNonEmpty(it) }

        // The cache lookup may fill the photo's empty fields as a side effect.
        if (candidate.isNullOrEmpty()) candidate = getCachedPath(photo, dd)

        if (candidate.isNullOrEmpty() || !File(candidate).exists()) {
            candidate = findBestCandidate(photo, dd)
                ?.takeIf { File(it).exists() }
        }

        // Unlike the earlier steps, these paths need not pass the inmuu_ name check or be
        // non-empty.
        if (candidate.isNullOrEmpty() || !File(candidate).exists()) {
            // 最后手段：跳过 content: 与受管理目录下的路径
            candidate = listOf(photo.uri, photo.imagePreviewPath, photo.imagePath)
                .firstOrNull { path ->
                    !path.isNullOrEmpty()
                        && !path.startsWith("content:")
                        && !isInManagedDir(path, dd)
                        && File(path).exists()
                }
        }

        if (candidate.isNullOrEmpty()) return null
        // 文件在原始目录 → 直接使用，更新引用
        if (isOriginalPath(candidate, dd)) {
            // notifyAndSetUri also stores the path as the handler's saved preference.
            photo.uri = candidate
            notifyAndSetUri(photo, candidate, dd)
            return candidate
        }

        // imagePath 指向受管理目录（编辑/合成/压缩/上传结果）时保留不改
        val keepImagePath = isInEditDir(photo.imagePath, dd)
            || isSuccessOrFailedPath(photo.imagePath)
            || isInManagedDir(photo.imagePath, dd)

        // If the transfer fails, relocateFile returns the candidate itself. The fields are then
        // pointed at that candidate, and notifyAndSetUri skips the preference because the
        // candidate is outside the original directory.
        val relocated = relocateFile(photo, candidate, dd)
        if (relocated.isEmpty()) return candidate
        if (!File(relocated).exists()) return candidate

        if (!keepImagePath) photo.imagePath = relocated
        photo.uri = relocated
        // imagePreviewPath is replaced when it is empty, equal to the old candidate, or no longer
        // exists.
        if (photo.imagePreviewPath.isNullOrEmpty() || photo.imagePreviewPath == candidate
            || !File(photo.imagePreviewPath).exists()) {
            photo.imagePreviewPath = relocated
        }
        notifyAndSetUri(photo, relocated, dd)
        return relocated
    }

    /** 原始目录下的路径：写入保存路径偏好并更新 uri 字段 */
    private fun notifyAndSetUri(photo: UploadPhoto, originalPath: String, dd: Deps) {
        // Paths outside the original prefix change neither the preference nor uri.
        if (!isOriginalPath(originalPath, dd)) return
        dd.savePref(photo.handler, originalPath)
        photo.uri = originalPath
    }

    private fun hasAnyOwnedPath(photo: UploadPhoto, dd: Deps): Boolean {
        return listOf(photo.imagePath, photo.imagePreviewPath, photo.uri).any { matchesPhotoFile(photo, it, dd) }
    }

    /**
     * @param photo 当前照片
     * @param originIndex 可选的原始文件路径索引；null 表示走单文件查找
     * @return 是否已有可用的本地路径（必要时修复照片路径字段）
     */
    @JvmStatic
    @JvmOverloads
    fun checkLocalCopy(photo: UploadPhoto?, originIndex: Map<Int, List<String>>? = null): Boolean {
        return checkLocalCopy(photo, originIndex, null)
    }

    /**
     * 检查本地拷贝并修复照片路径字段；结果按照片短时缓存。
     */
    fun checkLocalCopy(photo: UploadPhoto?, originIndex: Map<Int, List<String>>?, deps: Deps?): Boolean {
        if (photo == null) return false
        if (photo.isIdentityPending) return false
        val dd = orDefaultDeps(deps)
        // When the photo already owns a path, the cache is neither read nor written, and the
        // possibly null deps is passed on unchanged.
        if (photo.handler != 0 && hasAnyOwnedPath(photo, dd)) {
            return repairLocalPath(photo, originIndex, deps)
        }
        val key = buildCacheKey(photo)
        if (key != null) {
            val st = saveTimes[key]
            if (st != null && System.currentTimeMillis() - st < CACHE_TTL_MS
                && cachedPaths.containsKey(key)) {
                val cached = getSavedPath(key)
                if (cached != null) fillPhotoPaths(photo, cached)
                // A remembered miss returns false without a new search.
                return cached != null
            }
        }
        val result = repairLocalPath(photo, originIndex, deps)
        if (key != null) {
            if (saveTimes.size >= MAX_CACHE_SIZE) { saveTimes.clear(); cachedPaths.clear() }
            // 修复成功时取首个可用路径存缓存
            val resolvedPath = if (result) {
                // The cached path is the first usable field, normally the candidate that
                // repairLocalPath just wrote into imagePath.
                listOf(photo.imagePath, photo.imagePreviewPath, photo.uri)
                    .firstOrNull { it != null && isUsableLocalPath(it, dd) }
            } else null
            putCache(key, resolvedPath)
        }
        return result
    }

    @JvmStatic
    fun getFreshCachedPath(photo: UploadPhoto?): String? {
        if (photo == null) return null
        val key = buildCacheKey(photo) ?: return null
        // This is a read-only lookup: it never searches or changes the photo. It returns null when
        // there is no key, the entry is stale or missing, or the entry records a miss.
        val st = saveTimes[key] ?: return null
        if (System.currentTimeMillis() - st >= CACHE_TTL_MS || !cachedPaths.containsKey(key)) return null
        return getSavedPath(key)
    }

    @JvmStatic
    @JvmOverloads
    fun getLocalPathFor(photo: UploadPhoto, forceLocalPath: String? = null): String? {
        // Uses the default Deps, so a resolved original path is also written to AiSettings.
        return resolveLocalPath(photo, forceLocalPath, null)
    }


    /**
     * 构建原始文件路径映射（一次性扫描，多次O(1)查询）
     * @return Map<handler, List<String>>
     */
    @JvmStatic
    fun indexLocalFiles(): Map<Int, List<String>> = indexFilesByHandler(null)
}
