/*
 * Holds the settings screen's state. It reads the login status and the sizes of two upload
 * directories on an IO coroutine, empties either directory on request, and logs the user out,
 * publishing each outcome through LiveData. All three flows post to their own LiveData, but
 * clearCache also reads settingStateData and posts a copy with only one size changed. clearCache
 * and prepareLogout switch the loading flag on before launching and off in finally.
 */
package com.lorrolio.uphoto.ui.my.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.FileUtils
import com.lorrolio.uphoto.ui.base.BaseViewModel
import com.lorrolio.uphoto.utils.FileSizeUtils
import com.lorrolio.uphoto.utils.UserManager
import app.upload.PhotoRatingLock
import app.upload.UploadConfig
import java.io.File
import java.io.Serializable

class SettingViewModel : BaseViewModel() {

    /**
     * Chooses the directory clearCache empties: PHOTO maps to UPLOAD_ROOT_DIR and PHOTO_INFO maps
     * to PHOTO_INFO_DIR.
     */
    enum class CacheType {
        PHOTO,
        PHOTO_INFO
    }

    /**
     * These defaults (logged out, both sizes "0B") are also what loadSettings posts when loading
     * throws.
     */
    data class SettingState(
        val isLogin: Boolean = false,
        val cacheSize: String = "0B",
        val photoCacheSize: String = "0B"
    ) : Serializable

    data class ClearCacheResult(
        val success: Boolean = false,
        val message: String = "",
        val cacheSize: String = "0B",
        val type: CacheType = CacheType.PHOTO
    ) : Serializable

    data class LogoutResult(
        val success: Boolean = false,
        val shouldFinish: Boolean = false
    ) : Serializable

    private val settingStateData = MutableLiveData<SettingState>()
    val settingState: LiveData<SettingState> = settingStateData

    private val clearCacheResultData = MutableLiveData<ClearCacheResult>()
    val clearCacheResult: LiveData<ClearCacheResult> = clearCacheResultData

    private val logoutResultData = MutableLiveData<LogoutResult>()
    val logoutResult: LiveData<LogoutResult> = logoutResultData


    fun loadSettings() {
        launchIo {
            try {
                val isLogin = UserManager.getInstance().isLoggedIn()
                val cacheSize = FileSizeUtils.getFileSizeText(UploadConfig.UPLOAD_ROOT_DIR)
                val photoCacheSize = FileSizeUtils.getFileSizeText(UploadConfig.PHOTO_INFO_DIR)
                settingStateData.postValue(
                    SettingState(
                        isLogin = isLogin,
                        cacheSize = cacheSize,
                        photoCacheSize = photoCacheSize
                    )
                )
            } catch (e: Exception) {
                postErrorMessage(e.message ?: "加载设置失败")
                // A default state is still posted so observers get a value even after an error.
                settingStateData.postValue(SettingState())
            }
        }
    }


    fun clearCache(type: CacheType) {
        postLoading(true)
        launchIo {
            try {
                val dir = when (type) {
                    CacheType.PHOTO -> UploadConfig.UPLOAD_ROOT_DIR
                    CacheType.PHOTO_INFO -> UploadConfig.PHOTO_INFO_DIR
                }
                val success = FileUtils.deleteAllInDir(dir)
                // Rating locks are cleared only when the upload root was fully emptied, never for
                // PHOTO_INFO.
                if (success && type == CacheType.PHOTO) {
                    PhotoRatingLock.clearAll()
                }
                // On success the size is reported as "0B" without measuring again. On failure the
                // directory is measured with a trailing separator, so "/x/upload" becomes
                // "/x/upload/".
                val cacheSize = if (success) "0B" else FileSizeUtils.getFileSizeText("$dir${File.separator}")
                val message = if (success) "清除成功" else "清除失败"
                clearCacheResultData.postValue(ClearCacheResult(success, message, cacheSize, type))

                // postValue is delivered later on the main thread, so this value may not yet
                // include a pending post. With no value, the default is used, which also sets
                // isLogin to false.
                val currentState = settingStateData.value ?: SettingState()
                val updatedState = when (type) {
                    CacheType.PHOTO -> currentState.copy(cacheSize = cacheSize)
                    CacheType.PHOTO_INFO -> currentState.copy(photoCacheSize = cacheSize)
                }
                settingStateData.postValue(updatedState)

                if (success) {
                    postMessage(message)
                } else {
                    postErrorMessage(message)
                }
            } catch (e: Exception) {
                // The exception path leaves settingState untouched and reports the default "0B"
                // size.
                clearCacheResultData.postValue(ClearCacheResult(false, e.message ?: "清除失败", type = type))
                postErrorMessage(e.message ?: "清除失败")
            } finally {
                postLoading(false)
            }
        }
    }

    fun prepareLogout() {
        postLoading(true)
        launchIo {
            try {
                UserManager.getInstance().logout()
                // shouldFinish always matches success here.
                logoutResultData.postValue(LogoutResult(success = true, shouldFinish = true))
            } catch (e: Exception) {
                logoutResultData.postValue(LogoutResult(success = false, shouldFinish = false))
                postErrorMessage(e.message ?: "退出登录失败")
            } finally {
                postLoading(false)
            }
        }
    }
}
