/*
 * Keeps a per-photo rating and protection value that can be reapplied to UploadPhoto objects
 * later. Each value is stored under "r_" or "p_" plus a key built from the handler, the capture
 * date and the sanitized image name. Reads and writes go to memoryCache when it is set and to
 * SharedPreferences otherwise. Lookups retry the key with dates shifted by the matching tolerance.
 * syncRatingFromFile reads a rating from a matching local original file and stores it.
 */
package com.lorrolio.uphoto.upload

import android.content.Context
import android.content.SharedPreferences
import app.photofiles.ExifDateUtils
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPathResolver
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.io.File

/**
 * 相机评分 / 保护状态与端侧显示值的统一锁定（按文件命名规则解析）。
 */
object PhotoRatingLock {

    const val LOG_TAG = "PhotoRatingLock"
    const val PREFS_NAME = "photo_rating_lock_v2"
    const val LEGACY_PREFS_NAME = "photo_rating_lock"
    const val RATING_KEY_PREFIX = "r_"
    const val PROTECTION_KEY_PREFIX = "p_"

    /**
     * When non-null, every read, write and removal, and clearAll, use only this map, and
     * SharedPreferences is not touched.
     */
    @JvmField
    @Volatile
    var memoryCache: MutableMap<String, Int>? = null

    /**
     * Set after the first prefs() call tries to clear the legacy store, even if that attempt
     * failed, so the clear is attempted once per process.
     */
    @Volatile
    private var legacyCleared = false

    @JvmStatic
    fun clearAll() {
        val cache = memoryCache
        // With the cache active, only the map is emptied and the preference files are left as they
        // are.
        if (cache != null) {
            cache.clear()
            return
        }
        try {
            val p = prefs()
            p.edit().clear().apply()
            App.getContext().getSharedPreferences(LEGACY_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply()
        } catch (_: Throwable) {
        }
    }

    @JvmStatic
    fun handlerFromFileName(fileName: String?): Int = ConventionMatcher.parseInmuuName(fileName)?.handler ?: 0

    @JvmStatic
    fun isCanonOrNikon(brand: CameraBrand?): Boolean = brand == CameraBrand.CANON || brand == CameraBrand.NIKON

    @JvmStatic
    fun isSonyOrFujifilm(brand: CameraBrand?): Boolean = brand == CameraBrand.SONY || brand == CameraBrand.FUJIFILM

    @JvmStatic
    fun syncRatingFromFile(photo: UploadPhoto?): Boolean {
        if (photo == null || photoKey(photo) == null) return false

        // Paths are tried in the order uri, imagePath, imagePreviewPath, and the first one that is
        // an original, usable local file whose name matches the photo wins. Names with neither
        // convention prefix pass matchesFilePath.
        val path = listOf(photo.uri, photo.imagePath, photo.imagePreviewPath).firstOrNull { p ->
            !p.isNullOrEmpty() &&
                PhotoEditPathResolver.isOriginalPath(p) &&
                PhotoEditPathResolver.isUsableLocalFile(p) &&
                ConventionMatcher.matchesFilePath(photo, p)
        } ?: return false

        val fileRating = readRatingFromFile(File(path))
        // The file value is stored even when it is unchanged, and true is returned only when the
        // photo's rating was changed.
        if (photo.rating == fileRating) {
            saveRating(photo, fileRating)
            return false
        }

        photo.rating = fileRating
        saveRating(photo, fileRating)
        KLog.debug(LOG_TAG, "ratingFromFile name=${photo.imageName} h=${photo.handler} rating=$fileRating")
        return true
    }

    @JvmStatic
    fun saveRatingAndProtection(photo: UploadPhoto?, rating: Int, protection: Int) {
        val key = photoKey(photo) ?: return
        // Negative inputs are stored as 0, the same as in saveRating and saveProtection.
        storeInt(RATING_KEY_PREFIX + key, rating.coerceAtLeast(0))
        storeInt(PROTECTION_KEY_PREFIX + key, protection.coerceAtLeast(0))
    }

    @JvmStatic
    fun applyStoredValues(photo: UploadPhoto?) {
        if (photo == null) return
        findStoredValue(RATING_KEY_PREFIX, photo)?.let { photo.rating = it }
        findStoredValue(PROTECTION_KEY_PREFIX, photo)?.let { photo.protectionStatus = it }
    }

    @JvmStatic
    fun applyStoredRating(photo: UploadPhoto?) {
        if (photo == null) return
        findStoredValue(RATING_KEY_PREFIX, photo)?.let { photo.rating = it }
    }

    @JvmStatic
    fun saveRating(photo: UploadPhoto?, rating: Int) {
        val key = photoKey(photo) ?: return
        storeInt(RATING_KEY_PREFIX + key, rating.coerceAtLeast(0))
    }

    @JvmStatic
    fun saveProtection(photo: UploadPhoto?, protection: Int) {
        val key = photoKey(photo) ?: return
        storeInt(PROTECTION_KEY_PREFIX + key, protection.coerceAtLeast(0))
    }

    @JvmStatic
    fun removeForFileNames(fileNames: Collection<String>) {
        if (fileNames.isEmpty()) return
        // Capacity is two keys per name, one for rating and one for protection; names that do not
        // parse are skipped.
        val keys = ArrayList<String>(fileNames.size * 2)
        for (name in fileNames) {
            val parts = ConventionMatcher.parseInmuuName(name) ?: continue
            val key = buildPhotoKey(parts.handler, parts.captureDate, parts.imageName) ?: continue
            keys.add(RATING_KEY_PREFIX + key)
            keys.add(PROTECTION_KEY_PREFIX + key)
        }
        if (keys.isNotEmpty()) removeKeys(keys)
    }

    // 在拍摄时间容差范围内查找已存储的值
    fun findStoredValue(prefix: String, photo: UploadPhoto): Int? {
        val imageName = photo.imageName ?: return null
        if (photo.handler == 0 || photo.captureDate <= 0 || imageName.isEmpty()) return null
        // Tries the exact date first, then one tolerance earlier, then one later, and returns the
        // first stored hit; for captureDate 5000 the order is 5000, 4000, then 6000.
        for (date in ConventionMatcher.candidateCaptureDates(photo.captureDate)) {
            val key = buildPhotoKey(photo.handler, date, imageName) ?: continue
            val storeKey = prefix + key
            if (hasKey(storeKey)) {
                return getStoredInt(storeKey, 0)
            }
        }
        return null
    }

    fun hasKey(key: String): Boolean {
        val cache = memoryCache
        if (cache != null) return cache.containsKey(key)
        return try {
            prefs().contains(key)
        } catch (_: Throwable) {
            false
        }
    }

    fun getStoredInt(key: String, defaultValue: Int): Int {
        val cache = memoryCache
        if (cache != null) return cache[key] ?: defaultValue
        return try {
            prefs().getInt(key, defaultValue)
        } catch (_: Throwable) {
            defaultValue
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun buildPhotoKey(handler: Int, captureDate: Long, imageName: String?): String? {
        if (handler == 0 || captureDate <= 0 || imageName.isNullOrEmpty()) return null
        // Example: handler 3, date 5000 and name "my photo.jpg" give "3_5000_my_photo.jpg", so the
        // rating key is "r_3_5000_my_photo.jpg".
        val safeName = imageName.replace(Regex("[^a-zA-Z0-9._-]"), "_")
        return "${handler}_${captureDate}_$safeName"
    }

    fun photoKey(photo: UploadPhoto?): String? {
        if (photo == null) return null
        return buildPhotoKey(photo.handler, photo.captureDate, photo.imageName)
    }

    fun prefs(): SharedPreferences {
        val context = App.getContext()
        if (!legacyCleared) {
            synchronized(this) {
                // Checked again inside the lock, so two threads that both pass the outer check
                // clear the legacy file only once.
                if (!legacyCleared) {
                    try {
                        context.getSharedPreferences(LEGACY_PREFS_NAME, Context.MODE_PRIVATE)
                            .edit().clear().apply()
                    } catch (_: Throwable) {
                    }
                    legacyCleared = true
                }
            }
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun storeInt(key: String, value: Int) {
        val cache = memoryCache
        if (cache != null) {
            cache[key] = value
            return
        }
        try {
            // Failures while writing are swallowed, so a value may silently not be stored.
            prefs().edit().putInt(key, value).apply()
        } catch (_: Throwable) {
        }
    }

    fun readRatingFromFile(file: File): Int {
        return try {
            // Missing text, non-numeric text or any exception gives 0, and negative numbers are
            // raised to 0.
            val text = ExifDateUtils.readText(file) ?: return 0
            text.toIntOrNull()?.coerceAtLeast(0) ?: 0
        } catch (_: Throwable) {
            0
        }
    }

    fun removeKeys(keys: Collection<String>) {
        val cache = memoryCache
        if (cache != null) {
            for (key in keys) cache.remove(key)
            return
        }
        try {
            // All removals are batched into one editor and applied together.
            val editor = prefs().edit()
            for (key in keys) editor.remove(key)
            editor.apply()
        } catch (_: Throwable) {
        }
    }
}
