/*
 * Keeps the signed-in session. The login bean is cached in memory and stored as Gson JSON in
 * AppPreferences' loginPreferences, while phone, referrer, company, VIP and popup flags sit under
 * their own keys there. onLoginSuccess saves the bean before posting events and opening the main
 * screen. logout resets the bean and removes the account keys but keeps phone, referrer and push
 * id. Per-user flags are prefixed with the user id from UserKeys.
 */
package com.lorrolio.uphoto.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorrolio.uphoto.entity.GetTokenModel;
import com.lorrolio.uphoto.entity.LoginInfoBean;
import com.lorrolio.uphoto.entity.NormalUserBean;
import com.lorrolio.uphoto.entity.StorageCheckBean;
import com.lorrolio.uphoto.entity.UserInfoBean;
import com.lorrolio.uphoto.entity.events.AppStatisticsEvent;
import com.lorrolio.uphoto.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.media.ActivityTracker;

/**
 * 登录会话：当前用户的登录信息（token、id、手机号）和账号状态，保存在 AppPreferences 的
 * loginXML 中，重启后仍在。UserInfoManager 是同一个对象。
 * The phone number outlives logout, so the login screens can prefill it.
 */
public class UserManager {

    private static final String LOGIN_INFO_KEY = "user_login_info";
    private static final String MOB_PHONE_KEY = "user_mob_phone";
    private static final String REFER_KEY = "user_login_refer";
    private static final String SUB_ACCOUNT_KEY = "user_sub_account";
    private static final String COMPANY_ID_KEY = "user_company_id";
    private static final String COMPANY_PHONE_KEY = "user_company_phone";
    private static final String COMPANY_USER_ID_KEY = "user_company_user_id";
    private static final String VIP_TYPE_KEY = "user_vip_type";
    private static final String PUSH_REG_ID_KEY = "push_reg_id";
    private static final String WITHDRAWN_KEY = "withdrawn_confirm";
    private static final String INVITE_POPUP_KEY = "invite_popup_shown";
    private static final String BOUNCE_HINT_KEY = "bounce_hint_shown";
    /**
     * Keys ending in an underscore get the live id appended after the user prefix, e.g. user 42
     * and live 7 give "42_live_album_7".
     */
    private static final String LIVE_ALBUM_KEY = "live_album_";
    private static final String VIDEO_LIVE_ALBUM_KEY = "video_live_album_";

    /**
     * Created as a UserInfoManager so that UserInfoManager.getInstance() can cast this same
     * object.
     */
    public static final UserManager instance = new UserInfoManager();

    /**
     * Filled lazily from preferences by getLoginInfo and replaced by saveLoginInfo and logout; all
     * three are synchronized on this object.
     */
    private LoginInfoBean loginInfo;

    /** 上传 token，按活动缓存（PhotoUploader 读写） */
    private final Map<String, GetTokenModel> tokenCache = new ConcurrentHashMap<>();

    /** 照片存储空间检查结果，按活动缓存（PhotoUploader 读写） */
    private final Map<String, StorageCheckBean> storageCheckMap = new ConcurrentHashMap<>();

    UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * 会员等级：1 专业版（个人许可未到期），2 基础版（基础套餐未到期），0 不是会员。
     */
    public static int getVipLevel(UserInfoBean data) {
        NormalUserBean empower = data.getUserPhotoEmpower();
        if (empower == null) {
            return 0;
        }
        long now = data.getCurrentTime();
        // A due date equal to the current time still counts. E.g. with now 1000, a personal due
        // date of 1200 gives 1. With both higher dates below 1000 but a basic date of 1500, the
        // result is 2.
        if (empower.getPhotoDueDate() >= now || empower.getPhotoPersonalDueDate() >= now) {
            return 1;
        }
        if (empower.getPhotoBasicDueDate() >= now) {
            return 2;
        }
        return 0;
    }

    private SharedPreferences preferences() {
        return AppPreferences.getInstance().loginPreferences;
    }

    public synchronized LoginInfoBean getLoginInfo() {
        if (loginInfo == null) {
            String json = preferences().getString(LOGIN_INFO_KEY, null);
            // A missing or empty JSON string yields a blank bean, so callers never get null. The
            // bean is kept, so later calls skip parsing.
            loginInfo = TextUtils.isEmpty(json) ? new LoginInfoBean() : new Gson().fromJson(json, LoginInfoBean.class);
        }
        return loginInfo;
    }

    public synchronized void saveLoginInfo(LoginInfoBean bean) {
        loginInfo = bean;
        // The memory copy changes at once; apply() writes the JSON to disk in the background.
        preferences().edit().putString(LOGIN_INFO_KEY, new Gson().toJson(bean)).apply();
    }

    /**
     * 登录成功：保存登录信息和手机号，通知各页面（EventBus 发送 LoginInfoBean 和登录统计 AppStatisticsEvent），回到首页并关闭登录页。
     *
     * @param refer 登录来源，随错误日志上报
     */
    public void onLoginSuccess(Context context, LoginInfoBean data, String phone, int refer) {
        // Set before saving, since isLoggedIn needs this flag together with a non-empty token.
        data.setLogin(true);
        if (!TextUtils.isEmpty(phone)) {
            data.setMobPhone(phone);
            preferences().edit().putString(MOB_PHONE_KEY, phone).apply();
        }
        preferences().edit().putInt(REFER_KEY, refer).apply();
        // Saved before the events are posted, so subscribers that read getLoginInfo see the new
        // session.
        saveLoginInfo(data);
        EventBus.getDefault().post(data);
        // getMobPhone here returns the phone just stored, or the one stored earlier when phone was
        // empty.
        EventBus.getDefault().post(new AppStatisticsEvent(true, getMobPhone()));
        MainActivity.Launcher.startMainActivity(context);
        ActivityTracker.getInstance().finishAllExcept(MainActivity.class);
    }

    /**
     * 退出登录：清除登录信息、企业信息和缓存，手机号保留。
     */
    public synchronized void logout() {
        // A blank bean rather than null, so isLoggedIn turns false at once and later reads return
        // this bean instead of parsing again.
        loginInfo = new LoginInfoBean();
        preferences().edit()
                .remove(LOGIN_INFO_KEY)
                .remove(SUB_ACCOUNT_KEY)
                .remove(COMPANY_ID_KEY)
                .remove(COMPANY_PHONE_KEY)
                .remove(COMPANY_USER_ID_KEY)
                .remove(VIP_TYPE_KEY)
                .apply();
        // Cached tokens and storage checks belong to the old account, so both maps are emptied.
        tokenCache.clear();
        storageCheckMap.clear();
    }

    public boolean isLoggedIn() {
        LoginInfoBean info = getLoginInfo();
        // Needs both the login flag and a non-empty token; a bean with only one of them counts as
        // logged out.
        return info.isLogin() && !TextUtils.isEmpty(info.getAppToken());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public String getToken() {
        return getLoginInfo().getAppToken();
    }

    public int getId() {
        return getLoginInfo().getId();
    }

    public int getUserId() {
        return getId();
    }

    public String getMobPhone() {
        // The stored phone key wins, and the bean's phone is only the default when the key is
        // absent; this is how the phone outlives logout.
        return preferences().getString(MOB_PHONE_KEY, getLoginInfo().getMobPhone());
    }

    public String getPhone() {
        return getMobPhone();
    }

    public void setMobPhone(String phone) {
        // Updates the bean and the separate key together so both sources of the phone agree.
        getLoginInfo().setMobPhone(phone);
        saveLoginInfo(getLoginInfo());
        preferences().edit().putString(MOB_PHONE_KEY, phone).apply();
    }

    public int getRefer() {
        return preferences().getInt(REFER_KEY, 0);
    }

    /**
     * No list of internal accounts exists in this tree: every account is a normal one, so the
     * developer entries stay hidden.
     */
    public boolean isSpecialAccount() {
        return false;
    }

    public boolean isTestAccount() {
        return isSpecialAccount();
    }

    public boolean isSubAccount() {
        // Sub-account, company and VIP values sit under separate keys that logout removes, so
        // afterwards each reads its default, such as false, 0 or an empty string.
        return preferences().getBoolean(SUB_ACCOUNT_KEY, false);
    }

    public void setSubAccount(boolean subAccount) {
        preferences().edit().putBoolean(SUB_ACCOUNT_KEY, subAccount).apply();
    }

    public long getCompanyId() {
        return preferences().getLong(COMPANY_ID_KEY, 0L);
    }

    public void setCompanyId(long companyId) {
        preferences().edit().putLong(COMPANY_ID_KEY, companyId).apply();
    }

    public String getCompanyPhone() {
        return preferences().getString(COMPANY_PHONE_KEY, "");
    }

    public void setCompanyPhone(String companyPhone) {
        preferences().edit().putString(COMPANY_PHONE_KEY, companyPhone).apply();
    }

    public int getCompanyUserId() {
        return preferences().getInt(COMPANY_USER_ID_KEY, 0);
    }

    public void setCompanyUserId(int companyUserId) {
        preferences().edit().putInt(COMPANY_USER_ID_KEY, companyUserId).apply();
    }

    public int getVipType() {
        return preferences().getInt(VIP_TYPE_KEY, 0);
    }

    public int getVipType2() {
        return getVipType();
    }

    public void setVipType(int vipType) {
        preferences().edit().putInt(VIP_TYPE_KEY, vipType).apply();
    }

    public String getPushRegId() {
        // The push id is not removed by logout, so it survives a change of account.
        return preferences().getString(PUSH_REG_ID_KEY, "");
    }

    public void setPushRegId(String pushRegId) {
        preferences().edit().putString(PUSH_REG_ID_KEY, pushRegId).apply();
    }

    /** 撤回照片前是否先弹确认框；在框里选不再提示后为 false */
    public boolean isWithdrawn() {
        // Keyed per user and defaulting to true, so each account sees the confirmation until it
        // turns it off.
        return preferences().getBoolean(UserKeys.getUserKey() + WITHDRAWN_KEY, true);
    }

    public void setWithdrawn(boolean withdrawn) {
        preferences().edit().putBoolean(UserKeys.getUserKey() + WITHDRAWN_KEY, withdrawn).apply();
    }

    public boolean isWithdrawConfirmEnabled() {
        return isWithdrawn();
    }

    public boolean isShowTaskPop() {
        return AppPreferences.getInstance().isUserTaskPop();
    }

    public void setTaskPopShown() {
        AppPreferences.getInstance().clearUserTaskPop();
    }

    public boolean canShowInvitePopup() {
        // Negates a flag that defaults to false, so the popup may show for each user until
        // markInvitePopupShown stores true.
        return !preferences().getBoolean(UserKeys.getUserKey() + INVITE_POPUP_KEY, false);
    }

    public void markInvitePopupShown() {
        preferences().edit().putBoolean(UserKeys.getUserKey() + INVITE_POPUP_KEY, true).apply();
    }

    public void markBounceHintShown() {
        preferences().edit().putBoolean(UserKeys.getUserKey() + BOUNCE_HINT_KEY, true).apply();
    }

    /** 活动上次选择的照片相册 id，0 表示没有 */
    public int getLiveCount(int liveId) {
        return preferences().getInt(UserKeys.getUserKey() + LIVE_ALBUM_KEY + liveId, 0);
    }

    public void setLiveCount(int liveId, int albumId) {
        preferences().edit().putInt(UserKeys.getUserKey() + LIVE_ALBUM_KEY + liveId, albumId).apply();
    }

    /** 活动上次选择的视频相册 id，0 表示没有 */
    public int getVideoLiveCount(int liveId) {
        return preferences().getInt(UserKeys.getUserKey() + VIDEO_LIVE_ALBUM_KEY + liveId, 0);
    }

    public void setVideoLiveCount(int liveId, int albumId) {
        preferences().edit().putInt(UserKeys.getUserKey() + VIDEO_LIVE_ALBUM_KEY + liveId, albumId).apply();
    }

    public Map<String, GetTokenModel> getTokenCache() {
        // Returns the live map, not a copy, so callers' writes land in the cache that logout
        // clears. ConcurrentHashMap allows access from several threads without locking this
        // object.
        return tokenCache;
    }

    public Map<String, StorageCheckBean> getStorageCheckMap() {
        return storageCheckMap;
    }
}
