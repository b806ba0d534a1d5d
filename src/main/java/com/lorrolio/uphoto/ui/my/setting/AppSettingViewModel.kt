/*
 * Backs an app settings screen. loadSettings reads the stored preferences and the size of the
 * photo-info cache folder into one immutable SettingState, published through settingState. Each
 * setter writes its value to AppPreferences, then posts a copy of the current state with only that
 * field changed. If loadSettings has not posted yet, a setter starts from the SettingState
 * defaults. clearCache empties the cache folder on an IO coroutine and reports the outcome through
 * clearCacheResult and the base class's loading and message signals.
 */
package com.lorrolio.uphoto.ui.my.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.upload.UploadConfig
import com.blankj.utilcode.util.FileUtils
import com.lorrolio.uphoto.ui.base.BaseViewModel
import com.lorrolio.uphoto.upload.enums.CompressSize
import com.lorrolio.uphoto.upload.enums.VideoCompressSize
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.FileSizeUtils
import java.io.Serializable

class AppSettingViewModel : BaseViewModel() {

    private val settings = AppPreferences.getInstance()

    private val mutableSettingState = MutableLiveData<SettingState>()
    val settingState: LiveData<SettingState> = mutableSettingState

    /**
     * Snapshot of every value the settings screen shows. The defaults are used when a setter runs
     * before any state has been posted, so the untouched fields then show these values rather than
     * the stored ones.
     */
    data class SettingState(
        val photoReadCache: Boolean = false,
        val otgOriginCache: Boolean = false,
        val autoCleanCacheHours: Int = 72,
        val otgShock: Boolean = false,
        val ftpShock: Boolean = false,
        val simulateUploadFail: Boolean = false,
        val imageCompressSize: CompressSize? = null,
        val videoCompressSize: VideoCompressSize? = null,
        val cacheSize: String = "0B"
    ) : Serializable

    /**
     * Outcome of one clearCache call. On an exception only success and message are set, so
     * cacheSize keeps its default.
     */
    data class ClearCacheResult(
        val success: Boolean = false,
        val message: String = "",
        val cacheSize: String = "0B"
    ) : Serializable

    private val mutableClearCacheResult = MutableLiveData<ClearCacheResult>()
    val clearCacheResult: LiveData<ClearCacheResult> = mutableClearCacheResult

    /**
     * Measures the folder on the calling thread, then uses postValue, so it can be called from any
     * thread.
     */
    fun loadSettings() {
        val cacheSize = FileSizeUtils.getFileSizeText(UploadConfig.PHOTO_INFO_DIR)
        
        val state = SettingState(
            photoReadCache = settings.isOtgPhotoReadCache(),
            otgOriginCache = settings.isOtgOriginCache(),
            autoCleanCacheHours = settings.getAutoCleanCacheHours(),
            otgShock = settings.isOtgShock(),
            ftpShock = settings.isFtpShock(),
            simulateUploadFail = settings.isSimulateUploadFail(),
            imageCompressSize = settings.getImageCompressSize(),
            videoCompressSize = settings.getVideoCompressSize(),
            cacheSize = cacheSize
        )

        mutableSettingState.postValue(state)
    }

    fun setPhotoReadCache(enabled: Boolean) {
        // Persists first, then updates the observable state. Every setter below follows the same
        // two steps.
        settings.setOtgPhotoReadCache(enabled)
        val state = mutableSettingState.value ?: SettingState()
        mutableSettingState.postValue(state.copy(photoReadCache = enabled))
    }

    fun setOtgOriginCache(enabled: Boolean) {
        settings.setOtgOriginCache(enabled)
        val state = mutableSettingState.value ?: SettingState()
        mutableSettingState.postValue(state.copy(otgOriginCache = enabled))
    }

    fun setAutoCleanCacheHours(hours: Int) {
        settings.setAutoCleanCacheHours(hours)
        val state = mutableSettingState.value ?: SettingState()
        mutableSettingState.postValue(state.copy(autoCleanCacheHours = hours))
    }

    fun setOtgShock(enabled: Boolean) {
        settings.setOtgShock(enabled)
        val state = mutableSettingState.value ?: SettingState()
        mutableSettingState.postValue(state.copy(otgShock = enabled))
    }

    fun setFtpShock(enabled: Boolean) {
        settings.setFtpShock(enabled)
        val state = mutableSettingState.value ?: SettingState()
        mutableSettingState.postValue(state.copy(ftpShock = enabled))
    }

    fun setSimulateUploadFail(enabled: Boolean) {
        settings.setSimulateUploadFail(enabled)
        val state = mutableSettingState.value ?: SettingState()
        mutableSettingState.postValue(state.copy(simulateUploadFail = enabled))
    }

    fun setImageCompressSize(compressSize: CompressSize) {
        settings.setImageCompressSize(compressSize)
        val state = mutableSettingState.value ?: SettingState()
        mutableSettingState.postValue(state.copy(imageCompressSize = compressSize))
    }

    fun setVideoCompressSize(compressSize: VideoCompressSize) {
        settings.setVideoCompress(compressSize)
        val state = mutableSettingState.value ?: SettingState()
        mutableSettingState.postValue(state.copy(videoCompressSize = compressSize))
    }

    fun clearCache() {
        // Turns loading on before the coroutine starts. The finally block turns it off on the
        // success, failure and exception paths alike.
        postLoading(true)
        launchIo {
            try {
                val photoInfoFolder = UploadConfig.PHOTO_INFO_DIR
                val success = FileUtils.deleteAllInDir(photoInfoFolder)
                val message = if (success) "清除成功" else "清除失败"
                
                // A successful delete is reported as "0B" without measuring again. On failure the
                // folder is measured again, because some files may have been deleted and some left
                // behind.
                val newCacheSize = if (success) {
                    "0B"
                } else {
                    FileSizeUtils.getFileSizeText(photoInfoFolder)
                }

                mutableClearCacheResult.postValue(ClearCacheResult(success, message, newCacheSize))
                
                // Keeps the size shown on the settings screen in step with the size just reported
                // in the clear result.
                val state = mutableSettingState.value ?: SettingState()
                mutableSettingState.postValue(state.copy(cacheSize = newCacheSize))
                
                if (success) {
                    postMessage("清除成功")
                } else {
                    postErrorMessage("清除失败")
                }
            } catch (e: Exception) {
                mutableClearCacheResult.postValue(ClearCacheResult(
                    success = false,
                    message = e.message ?: "清除失败"
                ))
                postErrorMessage(e.message ?: "清除失败")
            } finally {
                postLoading(false)
            }
        }
    }
}
