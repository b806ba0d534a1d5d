/*
 * A process-wide singleton that stores the app's settings and upload error records in two
 * SharedPreferences files. The loginXML file holds flags, notice switches, upload modes and
 * compression choices, while cacheXML holds one JSON error map per source, fragment type and
 * position. initPreferences must run once with a Context before any accessor, because both fields
 * stay null until then. Getters return a fixed default when a key is absent, and setters write
 * with apply(), so the write to disk happens asynchronously. Enum settings are saved by name() and
 * read back with valueOf, and error maps are read, changed and written back as JSON.
 */
package com.lorrolio.uphoto.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import config.DebugConfig;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import com.lorrolio.uphoto.ui.dialog.FastUploadDialog;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.UploadMode;
import com.lorrolio.uphoto.upload.enums.VideoCompressSize;
import com.lorrolio.uphoto.upload.enums.VideoQuality;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置工具类
 */
public class AppPreferences {

    /**
     * The string values below are the stored entry names. Changing one leaves values already saved
     * under the old name unread, and getters then return their defaults.
     */
    public static final String MESSAGE_ACTION_KEY = "message_action";
    public static final String COUPON_ACTION_KEY = "coupon_action";
    public static final String LOGOFF_ACCOUNT_KEY = "logoff_account";
    public static final String AGREE_NOTIFICATIONS_KEY = "agree_notifications";
    public static final String SHOW_OTG_SETTING_DIALOG_KEY = "show_otg_setting_dialog";
    public static final String TASK_POP_KEY = "taskPop";
    /**
     * This holds the same string as TASK_POP_KEY, but isUserTaskPop and clearUserTaskPop prefix it
     * with the user key. That keeps the per-user flag in an entry separate from the global one
     * written by setTaskPop.
     */
    public static final String TASK_POP_ALIAS_KEY = "taskPop";
    public static final String PHOTO_UPLOAD_EXPAND_KEY = "photo_upload_expand";
    public static final String VIDEO_UPLOAD_EXPAND_KEY = "video_upload_expand";
    public static final String PHOTO_PARTITION_EXPAND_KEY = "photo_partition_expand";
    public static final String VIDEO_PARTITION_EXPAND_KEY = "video_partition_expand";
    public static final String PHOTO_UPLOAD_MODEL_KEY = "photo_upload_model";
    public static final String VIDEO_UPLOAD_MODEL_KEY = "video_upload_model";

    public static final String NOTICE_SPACE_KEY = "notice_space";
    public static final String NOTICE_MEMBER_KEY = "notice_member";
    public static final String NOTICE_AI_KEY = "notice_ai";
    public static final String NOTICE_HUAWEI_KEY = "notice_huawei";

    /**
     * These are the file names passed to getSharedPreferences. loginXML holds all settings and
     * flags, and cacheXML holds only the error maps.
     */
    public static final String LOGIN_XML_NAME = "loginXML";
    public static final String CACHE_XML_NAME = "cacheXML";
    public static final String IF_ACCEPT_KEY = "ifAccept";
    public static final String CREATE_TIMES_LIVE_KEY = "createTimesLive";
    public static final String IS_SHOW_UPLOAD_DIALOG_KEY = "isShowUploadDialog";
    /**
     * Both fields are null until initPreferences runs, and every caller of the singleton shares
     * them.
     */
    public SharedPreferences loginPreferences;
    public SharedPreferences cachePreferences;
    public static final String LOAD_GUIDE_KEY = "loadGuide";
    /**
     * Each error prefix is joined directly with fragmentType and position to form a cacheXML key.
     * The entry under that key holds a JSON object that maps an error code to its message.
     */
    public static final String OTG_ERRORS_KEY = "otg_errors";
    public static final String FTP_ERRORS_KEY = "ftp_errors";
    public static final String LOCAL_ERRORS_KEY = "local_errors";

    public static final String SD_CARD_ERRORS_KEY = "sd_card_errors";

    public static final String OTG_UPLOAD_MODEL_KEY = "otg_upload_model_v2";
    public static final String FTP_UPLOAD_MODEL_KEY = "ftp_upload_model_v2";

    public static final String IMAGE_COMPRESS_KEY = "upload_image_compress_v2";
    public static final String IMAGE_CUSTOM_COMPRESS_SIZE_KEY = "upload_image_customer_compress_size_v2";
    public static final String IMAGE_CUSTOM_COMPRESS_QUALITY_KEY = "upload_image_customer_compress_quality_v2";

    /**
     * This key can hold either a VideoCompressSize name written by setVideoCompress or an int
     * written by setVideoCompressLevel, whichever was written last. The per-index entries use the
     * same key followed by "_" and the index.
     */
    public static final String VIDEO_COMPRESS_KEY = "upload_video_compress_v2";
    public static final String VIDEO_QUALITY_KEY = "upload_video_quality_v2";

    public static final String APP_DEVELOP_KEY = "app_develop";
    public static final String OTG_PHOTO_READ_CACHE_KEY = "otg_photo_read_cache";
    public static final String OTG_ORIGIN_CACHE_KEY = "otg_origin_cache";
    public static final String AUTO_CLEAN_CACHE_HOURS_KEY = "auto_clean_cache_hours";
    public static final String OTG_SHOCK_KEY = "otg_Shock";
    public static final String FTP_SHOCK_KEY = "ftp_Shock";

    public static final String SIMULATE_UPLOAD_FAIL_KEY = "simulate_upload_fail";

    /**
     * 静态内部类实现单例模式，不持有外部类引用
     * 优点：线程安全，懒加载，无同步开销
     */
    public static class SingletonHolder {
        //必须是static final，保证只实例化一次（初始化顺序由JVM类加载机制保证）
        public static final AppPreferences INSTANCE = new AppPreferences();
    }

    /**
     * Both preference fields stay null here, and initPreferences fills them later.
     */
    public AppPreferences() {
        // 空构造方法，不执行任何初始化（后续通过initPreferences初始化）
    }

    /**
     * 对外获取单例实例的方法
     *
     * @return AppPreferences单例对象
     */
    public static AppPreferences getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化SharedPreferences（仍需Context）
     *
     * @param context 上下文（用于获取SharedPreferences）
     * @return 返回单例实例（支持链式调用）
     */
    public AppPreferences initPreferences(Context context) {
        // The null checks make repeated calls harmless. The files opened on the first call are
        // kept, and later calls just return this.
        if (loginPreferences == null) {
            loginPreferences = context.getSharedPreferences(LOGIN_XML_NAME, Context.MODE_PRIVATE);
        }
        if (cachePreferences == null) {
            cachePreferences = context.getSharedPreferences(CACHE_XML_NAME, Context.MODE_PRIVATE);
        }
        return this;
    }

    public void setOtgPhotoReadCache(boolean is) {
        loginPreferences.edit().putBoolean(OTG_PHOTO_READ_CACHE_KEY, is).apply();
    }

    public boolean isIfAccept() {
        return loginPreferences.getBoolean(IF_ACCEPT_KEY, false);
    }

    public void setPhotoUploadExpand(boolean is) {
        loginPreferences.edit().putBoolean(PHOTO_UPLOAD_EXPAND_KEY, is).apply();
    }

    public boolean isAgreeNotifications() {
        return loginPreferences.getBoolean(AGREE_NOTIFICATIONS_KEY, false);
    }

    public void setPhotoUploadModel(FastUploadDialog.QuickPassModel model) {
        loginPreferences.edit().putString(PHOTO_UPLOAD_MODEL_KEY, model.name()).apply();
    }

    public boolean isAppDevelop() {
        return loginPreferences.getBoolean(APP_DEVELOP_KEY, false);
    }

    /**
     * The method reads the current map for this fragment and position, adds the entry, and writes
     * the whole map back. A code that is already present has its message replaced, so each code
     * keeps only its latest message.
     */
    public void saveSdCardError(int fragmentType, int position, String code, String message) {
        Map<String, String> errors = getSdCardErrors(fragmentType, position);
        errors.put(code, message);
        Gson gson = new Gson();
        String toJson = gson.toJson(errors);
        // For example, fragmentType 0 and position 5 give the key "sd_card_errors05".
        cachePreferences.edit().putString(SD_CARD_ERRORS_KEY + fragmentType + position, toJson).apply();
    }

    public boolean isFtpShock() {
        return loginPreferences.getBoolean(FTP_SHOCK_KEY, true);
    }

    public void disableCreateTimesLive() {
        loginPreferences.edit().putBoolean(CREATE_TIMES_LIVE_KEY, false).apply();
    }

    public boolean isNoticeHuawei() {
        return loginPreferences.getBoolean(NOTICE_HUAWEI_KEY, true);
    }

    public void markUploadDialogShown() {
        loginPreferences.edit().putBoolean(IS_SHOW_UPLOAD_DIALOG_KEY, true).apply();
    }

    public boolean isNoticeAi() {
        return loginPreferences.getBoolean(NOTICE_AI_KEY, true);
    }

    public void setSimulateUploadFail(boolean is) {
        loginPreferences.edit().putBoolean(SIMULATE_UPLOAD_FAIL_KEY, is).apply();
    }

    public boolean isNoticeMember() {
        return loginPreferences.getBoolean(NOTICE_MEMBER_KEY, true);
    }

    /**
     * This pairs with getVideoCompressForIndex. Position 3 is stored under
     * "upload_video_compress_v2_3", which is separate from the bare key that holds the global
     * level.
     */
    public void setVideoCompressValue(int compress, int position) {
        loginPreferences.edit().putInt(VIDEO_COMPRESS_KEY + "_" + position, compress).apply();
    }

    public boolean isNoticeSpace() {
        return loginPreferences.getBoolean(NOTICE_SPACE_KEY, true);
    }

    /**
     * This stores a String under the same key that setVideoCompressLevel stores as an int. After
     * this call getVideoCompressLevel falls back to 2, and after a level write
     * getVideoCompressSize falls back to SIZE_1080.
     */
    public void setVideoCompress(VideoCompressSize compress) {
        loginPreferences.edit().putString(VIDEO_COMPRESS_KEY, compress.name()).apply();
    }

    public boolean isOtgShock() {
        return loginPreferences.getBoolean(OTG_SHOCK_KEY, true);
    }

    public void setVideoPartitionExpand(boolean is) {
        loginPreferences.edit().putBoolean(VIDEO_PARTITION_EXPAND_KEY, is).apply();
    }

    public boolean isMessageAction() {
        return loginPreferences.getBoolean(MESSAGE_ACTION_KEY, true);
    }

    /**
     * This pairs with getVideoQualityForIndex and is stored under VIDEO_QUALITY_KEY followed by
     * "_" and the position, apart from the name saved by setVideoQuality.
     */
    public void setVideoQualityValue(int quality, int position) {
        loginPreferences.edit().putInt(VIDEO_QUALITY_KEY + "_" + position, quality).apply();
    }

    public boolean isOtgOriginCache() {
        return loginPreferences.getBoolean(OTG_ORIGIN_CACHE_KEY, false);
    }

    public void setVideoQuality(VideoQuality quality) {
        loginPreferences.edit().putString(VIDEO_QUALITY_KEY, quality.name()).apply();
    }

    public boolean isPhotoPartitionExpand() {
        return loginPreferences.getBoolean(PHOTO_PARTITION_EXPAND_KEY, false);
    }

    public void setVideoUploadExpand(boolean is) {
        loginPreferences.edit().putBoolean(VIDEO_UPLOAD_EXPAND_KEY, is).apply();
    }

    public boolean isOtgPhotoReadCache() {
        return loginPreferences.getBoolean(OTG_PHOTO_READ_CACHE_KEY, true);
    }

    public void setVideoUploadModel(FastUploadDialog.QuickPassModel model) {
        loginPreferences.edit().putString(VIDEO_UPLOAD_MODEL_KEY, model.name()).apply();
    }

    public boolean isPhotoUploadExpand() {
        return loginPreferences.getBoolean(PHOTO_UPLOAD_EXPAND_KEY, false);
    }

    /**
     * The result is true only when all three conditions hold: the build is a debug build,
     * UserManager reports a test account, and the simulate-upload-fail flag is on.
     */
    public boolean isUploadAllowed() {
        return DebugConfig.isDebug() && UserManager.getInstance().isTestAccount() && isSimulateUploadFail();
    }

    public boolean isTaskPop() {
        return loginPreferences.getBoolean(TASK_POP_KEY, false);
    }

    public boolean isCouponAction() {
        return loginPreferences.getBoolean(COUPON_ACTION_KEY, true);
    }

    public boolean isCreateTimesLive() {
        return loginPreferences.getBoolean(CREATE_TIMES_LIVE_KEY, true);
    }

    public boolean isShowOtgSettingDialog() {
        return loginPreferences.getBoolean(SHOW_OTG_SETTING_DIALOG_KEY, false);
    }

    /**
     * The key is prefixed with the current user key, so each user has a separate flag. It reads
     * true until clearUserTaskPop writes false for that user.
     */
    public boolean isUserTaskPop() {
        return loginPreferences.getBoolean(UserKeys.getUserKey() + TASK_POP_ALIAS_KEY, true);
    }

    public boolean isShowUploadDialog() {
        return loginPreferences.getBoolean(IS_SHOW_UPLOAD_DIALOG_KEY, false);
    }

    public boolean isSimulateUploadFail() {
        return loginPreferences.getBoolean(SIMULATE_UPLOAD_FAIL_KEY, false);
    }

    public boolean isVideoPartitionExpand() {
        return loginPreferences.getBoolean(VIDEO_PARTITION_EXPAND_KEY, false);
    }

    public boolean isVideoUploadExpand() {
        return loginPreferences.getBoolean(VIDEO_UPLOAD_EXPAND_KEY, false);
    }

    public void setTaskPop() {
        loginPreferences.edit().putBoolean(TASK_POP_KEY, true).apply();
    }

    public void clearUserTaskPop() {
        loginPreferences.edit().putBoolean(UserKeys.getUserKey() + TASK_POP_ALIAS_KEY, false).apply();
    }

    /**
     * This removes every loginXML entry, including notice switches, upload modes, compression
     * choices and the log-off list. Afterwards each getter returns its default.
     */
    public void clearLoginPreferences() {
        loginPreferences.edit().clear().apply();
    }

    public void setIfAccept() {
        loginPreferences.edit().putBoolean(IF_ACCEPT_KEY, true).apply();
    }

    @SuppressLint("CommitPrefEdits")
    public void clearCachePreferences() {
        // This drops every stored error map for all sources, fragments and positions.
        cachePreferences.edit().clear().apply();
    }

    public void setMessageAction(boolean action) {
        loginPreferences.edit().putBoolean(MESSAGE_ACTION_KEY, action).apply();
    }

    /**
     * The method writes an empty string instead of removing the key. getFtpErrors treats an empty
     * string the same as a missing entry and returns a new empty map.
     */
    public void resetFtpErrors(int fragmentType, int position) {
        cachePreferences.edit().putString(FTP_ERRORS_KEY + fragmentType + position, "").apply();
    }

    public void setAgreeNotifications() {
        loginPreferences.edit().putBoolean(AGREE_NOTIFICATIONS_KEY, true).apply();
    }

    public void resetLocalErrors(int fragmentType, int position) {
        cachePreferences.edit().putString(LOCAL_ERRORS_KEY + fragmentType + position, "").apply();
    }

    /**
     * For example, 48 is saved as 72, and 0 is kept as 0.
     */
    public void setAutoCleanCacheHours(int hours) {
        // 只允许 24、72、0，其余值按 72 保存
        switch (hours) {
            case 24:
            case 72:
            case 0:
                break;
            default:
                hours = 72;
                break;
        }
        loginPreferences.edit().putInt(AUTO_CLEAN_CACHE_HOURS_KEY, hours).apply();
    }

    public void resetOtgErrors(int fragmentType, int position) {
        cachePreferences.edit().putString(OTG_ERRORS_KEY + fragmentType + position, "").apply();
    }

    public void setCouponAction(boolean action) {
        loginPreferences.edit().putBoolean(COUPON_ACTION_KEY, action).apply();
    }

    public void resetSdCardErrors(int fragmentType, int position) {
        cachePreferences.edit().putString(SD_CARD_ERRORS_KEY + fragmentType + position, "").apply();
    }

    public void setImageCustomCompressQuality(int compress) {
        loginPreferences.edit().putInt(IMAGE_CUSTOM_COMPRESS_QUALITY_KEY, compress).apply();
    }

    /**
     * The stored value is filtered again on read, so any other int found under the key, such as
     * 12, reads as 72, the same as a missing entry.
     */
    public int getAutoCleanCacheHours() {
        int stored = loginPreferences.getInt(AUTO_CLEAN_CACHE_HOURS_KEY, 72);
        switch (stored) {
            case 24:
            case 72:
            case 0:
                break;
            default:
                return 72;
        }
        return stored;
    }

    public void setImageCustomCompressSize(int compress) {
        loginPreferences.edit().putInt(IMAGE_CUSTOM_COMPRESS_SIZE_KEY, compress).apply();
    }

    public int getImageCustomCompressQuality() {
        // When no custom value has been saved, this returns 95.
        return loginPreferences.getInt(IMAGE_CUSTOM_COMPRESS_QUALITY_KEY, 95);
    }

    public void setVideoCompressLevel(int level) {
        loginPreferences.edit().putInt(VIDEO_COMPRESS_KEY, level).apply();
    }

    public int getImageCustomCompressSize() {
        // When no custom size has been saved, this returns 5000.
        return loginPreferences.getInt(IMAGE_CUSTOM_COMPRESS_SIZE_KEY, 5000);
    }

    public void setAppDevelop(boolean is) {
        loginPreferences.edit().putBoolean(APP_DEVELOP_KEY, is).apply();
    }

    public int getVideoCompressLevel() {
        // getAll() is used instead of getInt because getInt throws ClassCastException when the
        // entry holds the String from setVideoCompress. A String entry or a missing entry both
        // give level 2.
        Object stored = loginPreferences.getAll().get(VIDEO_COMPRESS_KEY);
        return stored instanceof Integer ? (Integer) stored : 2;
    }

    public void setFtpShock(boolean is) {
        loginPreferences.edit().putBoolean(FTP_SHOCK_KEY, is).apply();
    }

    public Map<String, String> getFtpErrors(int fragmentType, int position) {
        Map<String, String> errors = new HashMap<>();

        // A missing entry and a reset entry both read as "", which leaves the new empty HashMap.
        // Otherwise Gson parses the JSON object into the map that saveFtpError then adds to.
        String json = cachePreferences.getString(FTP_ERRORS_KEY + fragmentType + position, "");

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            errors = gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        return errors;
    }

    public void saveFtpError(int fragmentType, int position, String code, String message) {
        Map<String, String> errors = getFtpErrors(fragmentType, position);
        errors.put(code, message);
        Gson gson = new Gson();
        String toJson = gson.toJson(errors);
        cachePreferences.edit().putString(FTP_ERRORS_KEY + fragmentType + position, toJson).apply();
    }

    public UploadMode getFtpUploadMode() {
        // The stored text must match an UploadMode constant name, or valueOf throws
        // IllegalArgumentException. When no mode is stored, the result is AUTO.
        return UploadMode.valueOf(loginPreferences.getString(FTP_UPLOAD_MODEL_KEY, UploadMode.AUTO.name()));
    }

    public void setFtpUploadMode(@NonNull UploadMode mode) {
        loginPreferences.edit().putString(FTP_UPLOAD_MODEL_KEY, mode.name()).apply();
    }

    public boolean isLoadGuide() {
        return loginPreferences.getBoolean(LOAD_GUIDE_KEY, false);
    }

    public void setLoadGuide() {
        loginPreferences.edit().putBoolean(LOAD_GUIDE_KEY, true).apply();
    }

    public CompressSize getImageCompressSize() {
        // When no size is stored, the result is ULTRA. A stored name must match a CompressSize
        // constant for valueOf to succeed.
        return CompressSize.valueOf(loginPreferences.getString(IMAGE_COMPRESS_KEY, CompressSize.ULTRA.name()));
    }

    public void setNoticeHuawei(boolean is) {
        loginPreferences.edit().putBoolean(NOTICE_HUAWEI_KEY, is).apply();
    }

    public void setImageCompressSize(CompressSize size) {
        loginPreferences.edit().putString(IMAGE_COMPRESS_KEY, size.name()).apply();
    }

    public Map<String, String> getLocalErrors(int fragmentType, int position) {
        Map<String, String> errors = new HashMap<>();
        // This reads the same way as getFtpErrors, with LOCAL_ERRORS_KEY as the key prefix.
        String json = cachePreferences.getString(LOCAL_ERRORS_KEY + fragmentType + position, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            errors = gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        return errors;
    }

    public void saveLocalError(int fragmentType, int position, String code, String message) {
        Map<String, String> errors = getLocalErrors(fragmentType, position);
        errors.put(code, message);
        Gson gson = new Gson();
        String toJson = gson.toJson(errors);
        cachePreferences.edit().putString(LOCAL_ERRORS_KEY + fragmentType + position, toJson).apply();
    }

    public List<String> getLogoffAccount() {
        // Stored comma-separated, newest first; read as its entries, so a check matches whole
        // numbers. Empty when nothing has been recorded.
        String accounts = loginPreferences.getString(LOGOFF_ACCOUNT_KEY, "");
        return accounts.isEmpty() ? Collections.emptyList() : Arrays.asList(accounts.split(","));
    }

    public void addLogoffAccount(String account) {
        String accounts = loginPreferences.getString(LOGOFF_ACCOUNT_KEY, "");
        // Each new account is put in front, followed by a comma. Adding "a" to an empty list
        // stores "a,", and then adding "b" stores "b,a,". split drops the trailing empty piece, so
        // getLogoffAccount returns [b, a].
        loginPreferences.edit().putString(LOGOFF_ACCOUNT_KEY, account + "," + accounts).apply();
    }

    public Map<String, String> getOtgErrors(int fragmentType, int position) {
        Map<String, String> errors = new HashMap<>();
        // This reads the same way as getFtpErrors, with OTG_ERRORS_KEY as the key prefix.
        String json = cachePreferences.getString(OTG_ERRORS_KEY + fragmentType + position, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            errors = gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        return errors;
    }

    public void setNoticeAi(boolean is) {
        loginPreferences.edit().putBoolean(NOTICE_AI_KEY, is).apply();
    }

    public UploadMode getOtgUploadMode() {
        return UploadMode.valueOf(loginPreferences.getString(OTG_UPLOAD_MODEL_KEY, UploadMode.AUTO.name()));
    }

    public void setNoticeMember(boolean is) {
        loginPreferences.edit().putBoolean(NOTICE_MEMBER_KEY, is).apply();
    }

    public int getVideoCompressForIndex(int index) {
        //默认当前等级
        int level = getVideoCompressLevel();
        return loginPreferences.getInt(VIDEO_COMPRESS_KEY+"_"+index, level);
    }

    public void setNoticeSpace(boolean is) {
        loginPreferences.edit().putBoolean(NOTICE_SPACE_KEY, is).apply();
    }

    public int getVideoQualityForIndex(int index) {
        //返回默认6
        return loginPreferences.getInt(VIDEO_QUALITY_KEY+"_"+index,6);
    }

    public void setOtgShock(boolean is) {
        loginPreferences.edit().putBoolean(OTG_SHOCK_KEY, is).apply();
    }

    public FastUploadDialog.QuickPassModel getPhotoUploadModel() {
        // When nothing is stored, the result is OTG_PHOTO. A stored name must match a
        // QuickPassModel constant.
        return FastUploadDialog.QuickPassModel.valueOf(loginPreferences.getString(PHOTO_UPLOAD_MODEL_KEY, FastUploadDialog.QuickPassModel.OTG_PHOTO.name()));
    }

    public void saveOtgError(int fragmentType, int position, String code, String message) {
        Map<String, String> errors = getOtgErrors(fragmentType, position);
        errors.put(code, message);
        Gson gson = new Gson();
        String toJson = gson.toJson(errors);
        cachePreferences.edit().putString(OTG_ERRORS_KEY + fragmentType + position, toJson).apply();
    }

    public Map<String, String> getSdCardErrors(int fragmentType, int position) {
        Map<String, String> errors = new HashMap<>();

        String json = cachePreferences.getString(SD_CARD_ERRORS_KEY + fragmentType + position, "");

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            errors = gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        return errors;
    }

    public void setOtgOriginCache(boolean is) {
        loginPreferences.edit().putBoolean(OTG_ORIGIN_CACHE_KEY, is).apply();
    }

    public VideoCompressSize getVideoCompressSize() {
        // This mirrors getVideoCompressLevel. If the entry holds an int from
        // setVideoCompressLevel, or is missing, the result is SIZE_1080.
        Object stored = loginPreferences.getAll().get(VIDEO_COMPRESS_KEY);
        return VideoCompressSize.valueOf(stored instanceof String ? (String) stored : VideoCompressSize.SIZE_1080.name());

    }

    public void setShowOtgSettingDialog() {
        loginPreferences.edit().putBoolean(SHOW_OTG_SETTING_DIALOG_KEY, true).apply();
    }

    public VideoQuality getVideoQuality() {
        // When nothing is stored, the result is HIGH.
        return VideoQuality.valueOf(loginPreferences.getString(VIDEO_QUALITY_KEY, VideoQuality.HIGH.name()));
    }

    public void setOtgUploadMode(@NonNull UploadMode mode) {
        loginPreferences.edit().putString(OTG_UPLOAD_MODEL_KEY, mode.name()).apply();
    }

    public FastUploadDialog.QuickPassModel getVideoUploadModel() {
        // When nothing is stored, the result is OTG_VIDEO.
        return FastUploadDialog.QuickPassModel.valueOf(loginPreferences.getString(VIDEO_UPLOAD_MODEL_KEY, FastUploadDialog.QuickPassModel.OTG_VIDEO.name()));
    }

    public void setPhotoPartitionExpand(boolean is) {
        loginPreferences.edit().putBoolean(PHOTO_PARTITION_EXPAND_KEY, is).apply();
    }
}
