/*
 * Keeps per-handler rating and protection values in one private SharedPreferences file and reads
 * ratings from local image files. applyFileRating picks a local original file, reads its rating,
 * writes it onto the photo and persists it, while the restore methods copy stored values back onto
 * a photo. Handler 0 is treated as absent, and every write goes through runCatching with
 * asynchronous apply, so write failures are dropped silently.
 */
package app.upload

import android.content.Context
import android.content.SharedPreferences
import app.media.ImageUtils2
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.File

/**
 * 评级锁定：按 handler 持久化评级/保护状态到 SharedPreferences。
 *
 * 存储格式：SharedPreferences 文件 photo_rating_lock，key = "r_{handler}" / "p_{handler}"
 */
object PhotoRatingLock {

    private const val TAG = "PhotoRatingLock"
    private const val PREFS_NAME = "photo_rating_lock"
    private const val RATING_KEY_PREFIX = "r_"
    private const val PROTECTION_KEY_PREFIX = "p_"
    private const val FILE_NAME_PREFIX = "inmuu_"

    // ═══════════════════ 文件评级提取 ═══════════════════

    /**
     * 从本地文件读取评级，写回 photo 并持久化；评级有变化时返回 true。
     */
    @JvmStatic
    fun applyFileRating(photo: UploadPhoto?): Boolean {
        // With handler 0 no key can be built, so nothing is read or stored.
        if (photo == null || photo.handler == 0) return false
        // Takes the first of uri, imagePath and imagePreviewPath that is non-empty, counts as an
        // original path and is a valid local file; if none qualifies, the method returns false
        // without touching the photo.
        val path = listOf(photo.uri, photo.imagePath, photo.imagePreviewPath).firstNotNullOfOrNull {
            if (it.isNullOrEmpty()) return@firstNotNullOfOrNull null
            if (PhotoEditPaths.isOriginalPath(it) && PhotoEditPaths.isValidLocalFile(it)) it else null
        } ?: return false
        val fileRating = readRatingFromFile(File(path))
        // An unchanged rating is still saved so a stored value exists for later restore calls, but
        // false reports that nothing changed.
        if (photo.rating == fileRating) {
            saveRating(photo.handler, fileRating)
            return false
        }
        photo.rating = fileRating
        saveRating(photo.handler, fileRating)
        KLog.debug(TAG, "ratingFromFile name=${photo.imageName} h=${photo.handler} rating=$fileRating")
        return true
    }

    /**
     * 从文件读取评级，读取失败或无法解析时返回 0。
     */
    fun readRatingFromFile(file: File): Int {
        return try {
            // Negative ratings become 0, and a null value, a non-numeric value or any thrown error
            // also gives 0, e.g. "-1" gives 0, "3" gives 3 and "x" gives 0.
            ImageUtils2.readRatingFromFile(file)?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        } catch (_: Throwable) {
            0
        }
    }

    // ═══════════════════ 品牌判断辅助 ═══════════════════

    /** 是否为 Canon 或 Nikon */
    @JvmStatic
    fun isCanonOrNikon(brand: CameraBrand?): Boolean =
        brand == CameraBrand.CANON || brand == CameraBrand.NIKON

    /** 是否为 Sony 或 Fujifilm */
    @JvmStatic
    fun isSonyOrFujifilm(brand: CameraBrand?): Boolean =
        brand == CameraBrand.SONY || brand == CameraBrand.FUJIFILM

    // ═══════════════════ SharedPreferences 操作 ═══════════════════

    /** 保存或更新评级到 SharedPreferences */
    @JvmStatic
    fun saveRating(handler: Int, rating: Int) {
        // Without a handler the key would be only the bare prefix, so the write is skipped;
        // runCatching swallows any error from getting or editing the prefs.
        if (handler == 0) return
        runCatching {
            getPrefs().edit().putInt(RATING_KEY_PREFIX + handler, rating.coerceAtLeast(0)).apply()
        }
    }

    /** 保存或更新保护状态到 SharedPreferences */
    @JvmStatic
    fun saveProtection(handler: Int, protection: Int) {
        if (handler == 0) return
        runCatching {
            getPrefs().edit().putInt(PROTECTION_KEY_PREFIX + handler, protection.coerceAtLeast(0)).apply()
        }
    }

    /** 保存评级 + 保护状态到 SharedPreferences（一次性写入） */
    @JvmStatic
    fun saveHandler(handler: Int, rating: Int, protection: Int) {
        // Both keys go through one editor, so they are applied together.
        if (handler == 0) return
        runCatching {
            getPrefs().edit()
                .putInt(RATING_KEY_PREFIX + handler, rating.coerceAtLeast(0))
                .putInt(PROTECTION_KEY_PREFIX + handler, protection.coerceAtLeast(0))
                .apply()
        }
    }

    /** 从 SharedPreferences 恢复评级和保护状态（仅恢复已保存的值） */
    @JvmStatic
    fun restoreFromPrefs(photo: UploadPhoto?) {
        if (photo == null || photo.handler == 0) return
        val prefs = getPrefs()
        // contains is checked so that an unsaved key leaves the photo's current value instead of
        // overwriting it with the default 0.
        if (prefs.contains(RATING_KEY_PREFIX + photo.handler)) {
            photo.rating = prefs.getInt(RATING_KEY_PREFIX + photo.handler, 0)
        }
        if (prefs.contains(PROTECTION_KEY_PREFIX + photo.handler)) {
            photo.protectionStatus = prefs.getInt(PROTECTION_KEY_PREFIX + photo.handler, 0)
        }
    }

    /** 仅恢复评级 */
    @JvmStatic
    fun restoreRating(photo: UploadPhoto?) {
        if (photo == null || photo.handler == 0) return
        val prefs = getPrefs()
        if (prefs.contains(RATING_KEY_PREFIX + photo.handler)) {
            photo.rating = prefs.getInt(RATING_KEY_PREFIX + photo.handler, 0)
        }
    }

    /**
     * 清空全部评级/保护锁定数据。
     */
    @JvmStatic
    fun clearAll() {
        runCatching {
            getPrefs().edit().clear().apply()
        }
    }

    /** 清空指定 handler 集合的评级/保护锁定数据 */
    @JvmStatic
    fun removeHandlers(handlers: Collection<Int>) {
        if (handlers.isEmpty()) return
        runCatching {
            val editor = getPrefs().edit()
            // Zero handlers are skipped, and all removals are applied in one batch.
            handlers.forEach { handler ->
                if (handler != 0) {
                    editor.remove(RATING_KEY_PREFIX + handler)
                        .remove(PROTECTION_KEY_PREFIX + handler)
                }
            }
            editor.apply()
        }
    }

    // ═══════════════════ 文件名 handler 提取 ═══════════════════

    /**
     * 从 inmuu_ 文件名解析 handler。
     * 文件名格式：inmuu_{handler}_...
     */
    @JvmStatic
    fun parseHandlerFromFileName(fileName: String?): Int {
        // Returns 0 for null, empty or unprefixed names. For example, "inmuu_123_a.jpg" gives 123,
        // and "inmuu_42" gives 42 because substringBefore returns the whole rest when no '_'
        // follows. "inmuu_ab_x" gives 0.
        if (fileName.isNullOrEmpty()) return 0
        if (!fileName.startsWith(FILE_NAME_PREFIX)) return 0
        val afterPrefix = fileName.substring(FILE_NAME_PREFIX.length)
        val handlerStr = afterPrefix.substringBefore('_')
        return handlerStr.toIntOrNull() ?: 0
    }

    // ═══════════════════ 内部方法 ═══════════════════

    private fun getPrefs(): SharedPreferences =
        App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
