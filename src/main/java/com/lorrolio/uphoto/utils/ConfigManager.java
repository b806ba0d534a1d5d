/*
 * Holds one eagerly created instance that passes settings calls on. Most calls go to
 * AppPreferences and the login check goes to UserManager. Two flags are read and written directly
 * in AppPreferences' cachePreferences under this class's own keys. Writes use apply(), so they
 * reach disk in the background while later reads see the new value at once.
 */
package com.lorrolio.uphoto.utils;

import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.UploadMode;

/**
 * App settings the main screen and the upload screens read: the ones kept in AppPreferences,
 * plus the login state from UserManager.
 */
public final class ConfigManager {

    private static final String START_SERVICE_KEY = "start_service_enabled";
    private static final String UPLOAD_SETTING_SHOWN_KEY = "upload_setting_shown";

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call instead of being held in a field, so this singleton keeps no reference
     * of its own.
     */
    private AppPreferences preferences() {
        return AppPreferences.getInstance();
    }

    public boolean isLogin() {
        return UserManager.getInstance().isLoggedIn();
    }

    public boolean isAppDevelop() {
        return preferences().isAppDevelop();
    }

    public void setAppDevelop(boolean appDevelop) {
        preferences().setAppDevelop(appDevelop);
    }

    /** 华为手机上是否在首页启动相机服务；用户拒绝后为 false */
    public boolean isStartServiceEnabled() {
        // Defaults to true, so the service is enabled until false has been stored.
        return preferences().cachePreferences.getBoolean(START_SERVICE_KEY, true);
    }

    public void setStartServiceEnabled(boolean enabled) {
        preferences().cachePreferences.edit().putBoolean(START_SERVICE_KEY, enabled).apply();
    }

    /** 上传设置提示是否已弹过（只弹一次） */
    public boolean isUploadSettingShown() {
        // False until setUploadSettingShown runs; nothing in this class stores false again.
        return preferences().cachePreferences.getBoolean(UPLOAD_SETTING_SHOWN_KEY, false);
    }

    public void setUploadSettingShown() {
        preferences().cachePreferences.edit().putBoolean(UPLOAD_SETTING_SHOWN_KEY, true).apply();
    }

    public boolean isTaskPopEnabled() {
        return preferences().isTaskPop();
    }

    public void resetLocalErrors(int fragmentType, int position) {
        preferences().resetLocalErrors(fragmentType, position);
    }

    public void saveLocalError(int fragmentType, int position, String code, String message) {
        preferences().saveLocalError(fragmentType, position, code, message);
    }

    public CompressSize getImageCompressSize() {
        return preferences().getImageCompressSize();
    }

    public UploadMode getOtgUploadMode() {
        return preferences().getOtgUploadMode();
    }
}
