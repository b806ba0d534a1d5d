/*
 * Collects the server endpoints the app calls: host fields picked once, when the class
 * initialises, from DebugConfig.isDebug(), relative request paths that RxHttp joins onto a domain,
 * and absolute page URLs built by concatenating a mobile host. Many paths are String.format
 * templates, so each %d needs an integral argument and each %s takes the value as given, in
 * placeholder order. ResponseParser reads SAVE_SHORT_VIDEO and SAVE_ACTIVITY_PHOTO to decide which
 * failed responses it tolerates.
 */
package com.lorrolio.uphoto.http;

import config.DebugConfig;

import rxhttp.wrapper.annotation.DefaultDomain;
import rxhttp.wrapper.annotation.Domain;

public class ApiUrls {
    // Hosts switch between the beta and the production environment
    @DefaultDomain
    public static String defaultDomain = DebugConfig.isDebug() ? "https://beta.picturelive.example/" : "https://photo.photolive.example/";

    @Domain(name = "UserCenterUrl")
    public static String userCenterUrl = DebugConfig.isDebug() ? "https://logindev.usercenter.example/" : "https://sso.photolive.example/";
    /**
     * Carries no RxHttp domain annotation, so code that wants this host must use it explicitly.
     */
    public static String uploadUrl = DebugConfig.isDebug() ? "https://upload.photolive.example/beta/" : "https://upload.photolive.example/v1/";
    /**
     * Template with three %s path segments before .png; formatting it with a, b and c ends the URL
     * in img/a/b/c.png. The beta or v1 path segment follows the build type.
     */
    public static String cdnBannerUrl = DebugConfig.isDebug() ? "https://cdn.photolive.example/beta/services/app/banner/img/%s/%s/%s.png" : "https://cdn.photolive.example/v1/services/app/banner/img/%s/%s/%s.png";
    /**
     * Unlike mobileBaseUrl it has no trailing slash, so any path appended to it must start with
     * one.
     */
    public static final String mobileUrl = DebugConfig.isDebug() ? "https://m-beta.photolive.example" : "https://m.photolive.example";
    /**
     * Its version segment differs by build, beta in debug and v1 in release, so URLs built from
     * it, such as PROFIT_URL, change path as well as host.
     */
    public static final String mobileV1Url = DebugConfig.isDebug() ? "https://m-beta.photolive.example/beta/" : "https://m.photolive.example/v1/";
    public static final String mobileV2Url = DebugConfig.isDebug() ? "https://m-beta.photolive.example/v2/" : "https://m.photolive.example/v2/";
    /**
     * Must stay above the fields that concatenate it: Java rejects a forward reference by simple
     * name inside a static field initialiser.
     */
    public static final String mobileBaseUrl = DebugConfig.isDebug() ? "https://m-beta.photolive.example/" : "https://m.photolive.example/";
    public static final String WECHAT_LOGIN = "srv/wechat-auth/loginByAppWechat";

    public static final String ONE_CLICK_LOGIN = "srv/wechat-auth/loginByOneClick";
    public static final String SMS_CODE_CHECK = "srv/sms/smsCodeCheck";
    /**
     * Ends with a question mark, so the caller appends the query string itself; PHOTOS_PC_ALBUM,
     * INVITE_STATUS, RECEIVE_INVITE_COUPON, AI_MATERIAL_TITLE_SEARCH and
     * PERSONAL_MATERIAL_LIST_QUERY follow the same pattern.
     */
    public static final String ACTIVITY_LIST_OF_APP = "srv/activity/activityListOfApp?";

    public static final String WECHAT_BINDING_LOGIN = "srv/wechat-auth/loginByAppWechat/binding";
    public static final String LOGIN = "srv/user/loginByApp";

    public static final String SEND_SMS_CODE = "srv/user/loginByAppSms/sendSmsCode";

    public static final String SMS_LOGIN ="srv/user/loginByAppSms";

    public static final String RECENT_ACTIVITY_APP = "srv/activity/recentActivityApp";

    /**
     * Placeholders in order are page number, page size, keyword text and isAll flag;
     * String.format(ACTIVITY_SPACE, 1, 20, "", 0) gives
     * getActivitySpace?pageNum=1&pageSize=20&keyWords=&isAll=0 after the path prefix.
     */
    public static final String ACTIVITY_SPACE = "srv/photoActivity/getActivitySpace?pageNum=%d&pageSize=%d&keyWords=%s&isAll=%d";

    public static final String COMPANY_JOIN_APP = "srv/saas/company/senior/photo/company-join/app";

    /**
     * One %d for companyId; a String argument makes String.format throw
     * IllegalFormatConversionException, so pass an int or long.
     */
    public static final String USER_EMPOWER_COMPANY_APP = "srv/userEmpower/company/app?companyId=%d";

    public static final String CHANGE_COMPANY_APP = "srv/saas/company/senior/photo/changCompany/app?companyId=%d";

    public static final String OPEN_ACTIVITY = "srv/activity/open/%d";

    /**
     * All four placeholders are %s, so any object is accepted and printed via its string form,
     * with null printed as the text null.
     */
    public static final String ACTIVITY_LIST_OF_APP_COUNT = "srv/activity/activityListOfApp/count?title=%s&photoLive=%s&range=%s&companySubUserId=%s";

    public static final String PHOTOS_PC_ALBUM = "srv/activityAlbum/photos/pc?";

    public static final String ACTIVITY_ALBUM = "srv/activityAlbum";

    public static final String PHOTO_INFO_BY_ID = "srv/api/photolive/photo/info/%d/%d";

    /**
     * The isApp=1 query is fixed text; only the path id is formatted.
     */
    public static final String BATCH_DELETE_BY_ACTIVITY = "srv/activityPhoto/batchDeleteByActivity/%d?isApp=1";

    /**
     * page is fixed at 1 in the text, so paging comes only from the two placeholders: formatting
     * with 2 and 20 yields getRecord?page=1&pageNum=2&pageSize=20. AI_RECORD, AI_SELECTION_RECORD
     * and IDENTIFY_RECORD share this shape.
     */
    public static final String PHOTO_RECORD = "srv/userEmpower/photo/getRecord?page=1&pageNum=%d&pageSize=%d";
    public static final String INVITE_STATUS = "srv/user/getInviteStatus?";
    public static final String RECEIVE_INVITE_COUPON = "srv/coupon/receiveInviteCoupon?";

    public static final String AI_RECORD = "srv/userEmpower/photo/getAiRecord?page=1&pageNum=%d&pageSize=%d";
    public static final String AI_SELECTION_RECORD = "srv/userEmpower/aiSelectionRecord?page=1&pageNum=%d&pageSize=%d";

    public static final String IDENTIFY_RECORD = "srv/userEmpower/identifyRecord?page=1&pageNum=%d&pageSize=%d";

    public static final String ACTIVITY_INFO_APP = "srv/activity/%d?isApp=1";

    public static final String ACTIVITY_BASE_INFO = "srv/activity/baseInfo/%d";

    public static final String PHOTO_ACTIVITY_DELAY = "srv/photoActivity/delay/%d/%d";

    public static final String ACTIVITY_STATISTICS = "srv/activity/%d/statistics";

    public static final String PHOTO_MOVE_BY_ALL = "srv/activityPhoto/photoMoveByAll/%d";

    public static final String PHOTO_MOVE = "srv/activityPhoto/photoMove/%d";

    public static final String AI_MATERIAL_QUOTA = "srv/ai-material/quota";
    public static final String SET_BANNER = "srv/activityPhoto/setBanner/%d/%d";

    public static final String USERNAME_MODIFY = "srv/user/getUsernameModify";

    public static final String CHANGE_MOBILE_PHONE = "srv/user/changeMobPhone";

    public static final String CHANGE_PASSWORD = "srv/user/changePWD";

    public static final String FORGET_PWD_MESSAGE = "api/auth/forgetPwdMessage";

    public static final String FORGET_PASSWORD = "api/auth/forgetPassword";

    public static final String ACTIVITY_STAT_APP = "srv/activity/activityStatApp?pageNum=%d&pageSize=%d";

    public static final String ACTIVITY_SAVE = "/srv/activity";

    public static final String STREAMING_URL = "srv/activityVideoLive/getStreamingUrlById/%d";

    public static final String RTMP_MIRROR_OPEN = "srv/rtmp-mirror/open/%d";

    public static final String RTMP_MIRROR_PUBER = "srv/rtmp-mirror/puber/%d";

    public static final String RTMP_MIRROR_CLOSE = "srv/rtmp-mirror/close/%d";

    public static final String BANNER = "srv/banner";

    public static final String RTMP_MIRROR_PUBER_BY_IDS = "srv/rtmp-mirror/puber/%d/%d ";
    /**
     * Page size 10 and page 1 are fixed in the text; PERSONAL_MATERIAL_LIST_QUERY is the variant
     * whose query the caller supplies.
     */
    public static final String PERSONAL_MATERIAL_LIST = "srv/material-personal/list?pageSize=10&pageNum=1";
    public static final String RTMP_MIRROR_PUBER_OPEN = "srv/rtmp-mirror/puber/open/%d/%d";
    public static final String RTMP_MIRROR_PUBER_CLOSE = "srv/rtmp-mirror/puber/close/%d/%d";

    public static final String TITLE_TREE = "srv/homepage/titleTree/%d";

    public static final String APP_BANNER = "srv/banner/appBanner";

    /**
     * amount and priceType are both %d, so both need integral values.
     */
    public static final String MY_COUPON_LIST_APP = "srv/coupon-detail/myList/app?amount=%d&priceType=%d";

    /**
     * The coupon id is %s, so a string id is accepted here, unlike the %d ids elsewhere.
     */
    public static final String COUPON_EXCHANGE = "srv/coupon-detail/%s/exchange";
    public static final String RTMP_MIRROR_APP = "srv/rtmp-mirror/app/%d";

    public static final String ACTIVITY_ALBUM_APP = "srv/activity/%d/activityAlbum/app";

    public static final String APP_ACTIVITY = "srv/app-activity";

    /**
     * Upload-credential path: the activity id is the only placeholder, while upload type and
     * business type are fixed in the query.
     */
    public static final String PHOTO_REPLACE_UPLOAD_STS = "srv/activity/%d/uploadSts?uploadType=image&businessType=PHOTO_REPLACE";

    public static final String PHOTO_REPLACE = "srv/activityPhoto/replace/%d";

    public static final String BATCH_DELETE_PHOTO = "srv/activityPhoto/batchDelete/%d?activityId=%d";

    public static final String IS_GIVE_ACTIVITY_COUPON = "srv/coupon-activity/app/isGiveActivity/coupon";

    public static final String FEEDBACK_SAVE = "srv/feedback/save";

    public static final String SENIOR_COMPANY_INFO_APP = "srv/saas/company/senior/photo/companyInfo/app";

    public static final String UPDATE_ACTIVE_USER = "srv/user/updateActiveUser";

    public static final String APPLET_TOKEN = "srv/applet/getToken";

    public static final String APP_VERSION = "srv/appVersion";

    public static final String WEB_WX_CATEGORY_LIST = "srv/photoActivity/web/wx/categoryList";

    public static final String APP_CHECK = "srv/tests/app-check";

    public static final String AI_MATERIAL_TITLE_SEARCH = "srv/ai-material/activities/titles?";

    /**
     * Absolute URL outside the app's own domains, identical in debug and release because it does
     * not consult DebugConfig.
     */
    public static final String CUSTOMER_SERVICE_CHAT_URL = "https://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID&siteToken=YOUR_SITE_TOKEN";


    /**
     * photoLive=1 is fixed here, whereas ACTIVITY_IMAGE_UPLOAD_TOKEN takes photoLive as a second
     * %d.
     */
    public static final String PHOTO_SAVE_UPLOAD_STS = "srv/activity/%d/uploadSts?uploadType=image&businessType=PHOTO_SAVE&photoLive=1";

    /**
     * The second placeholder is %s for fileType, after the %d activity id.
     */
    public static final String RAW_IMAGE_UPLOAD_TOKEN = "/srv/activity/%d/uploadToken?uploadType=imageRAW&businessType=PHOTO_SAVE&photoLive=1&fileType=%s";
    public static final String BACK_PHOTO_UPLOAD_TOKEN = "srv/activity/%d/uploadToken?businessType=BACK_PHOTO_SAVE&uploadType=image";

    public static final String ACTIVITY_ITEM = "srv/activity/%d";

    /**
     * The activity id is fixed at 0 in the text, so this template needs no formatting;
     * FEEDBACK_UPLOAD_TOKEN, FEEDBACK_UPLOAD_STS and IMAGE_UPLOAD_STS do the same.
     */
    public static final String IMAGE_UPLOAD_TOKEN = "srv/activity/0/uploadToken?uploadType=image&photoLive=0";

    public static final String APP_PHONE_MODEL = "srv/appPhoneModel";

    public static final String PERSONAL_MATERIAL_LIST_QUERY = "srv/material-personal/list?";

    public static final String INVITE_SHARE = "srv/inviteCode/inviteShare";

    public static final String INVITE_QUALIFICATION = "srv/user/getInviteQualification";

    public static final String COUPON_POP_UP = "srv/coupon-activity/app/pop-up?popId=%d";

    public static final String SHORT_VIDEO_UPLOAD_STS = "srv/activity/%d/uploadSts?uploadType=shortVideo&photoLive=1";

    /**
     * startTime and endTime are both %d, so a long time value works but a formatted date string
     * would throw.
     */
    public static final String PARTICIPANTS_CHART = "srv/user/activity/getParticipantsChart?startTime=%d&endTime=%d";

    public static final String RTMP_MIRROR_KS_CONFIG = "srv/rtmp-mirror/puber/ks-config/%d/%d";

    public static final String AI_DETECT_CONFIG_SWITCH = "srv/ai-detect/config/%d/switch/0";
    public static final String AI_DETECT_CONFIG = "srv/ai-detect/config/%d";
    public static final String COUPON_BUY_LIST = "srv/coupon-detail/buyList?photoLive=1&amount=%d&priceType=%d";
    public static final String BATCH_AI_PASS = "srv/ai-detect/pass/batch";

    public static final String PUSH_STREAM_REMIND = "srv/ai-subtitle/push-stream-remind/%d/%d";
    public static final String SHARE_SYSTEM_INFO_URL = "https://www.photolive.example/share/system/info";

    public static final String CAMERA_INFO_COLLECTION = "srv/cameraInfoCollection";

    public static final String PHOTO_PRICE = "srv/trxorder/photo/getPrice/1?type=202";

    public static final String UPGRADE_PHOTO_ACTIVITY = "srv/photoActivity/upgrade/%d";

    public static final String EMPOWER_TYPE = "srv/userEmpower/activity/empowerType/%d";

    public static final String USER_INFO = "srv/user/getUserinfo";

    public static final String AI_MATERIAL_RECENT = "srv/ai-material/recent";

    public static final String ACTIVITY_MSG = "srv/app-message-user";

    public static final String DELAY_PHOTO_ACTIVITY = "srv/photoActivity/delay/%d/%d";

    public static final String GIVE_COUPON = "srv/coupon-activity/app/give/coupon";

    public static final String COMPLETE_TASK = "srv/app-activity/completeTask/%d";

    public static final String MSG_TYPE_APP = "srv/sysMsg/user/msgType/app";

    public static final String WEB_WX_PHOTO_ACTIVITY = "srv/photoActivity/web/wx";

    /**
     * Argument order matters: a string first, then an integer; swapping them makes %d fail on the
     * string.
     */
    public static final String REPEAT_APP_PAY = "srv/trxorder/appPay/repeat/%s/%d";

    public static final String ACTIVITY_PHOTO_CHECK = "srv/activityPhoto/check/%d";

    public static final String CUSTOM_SHARE_ACTIVITY = "srv/activity/customShare/%d";

    public static final String FEEDBACK_UPLOAD_TOKEN = "srv/activity/0/uploadToken?uploadType=appFeedback&photoLive=1";

    public static final String CERTIFICATION = "srv/certification";

    public static final String FLUX_AND_PHOTO_SPACE = "srv/user/fluxAndPhotoSpace";

    public static final String NOTIFY_CALENDAR_LIST = "srv/activity-calendar/notifyCalendarList?pageNum=%d&pageSize=%d";

    public static final String UPLOAD_CHECK_SHORT_VIDEO = "srv/photo/shortVideo/uploadCheck/%d";

    public static final String USER_INFO_BY_ID = "srv/user/getUserinfo/%d";

    /**
     * Three integral placeholders: the value after app/ in the path, then page number and page
     * size.
     */
    public static final String MSG_LIST_BY_TYPE = "srv/sysMsg/user/msgListByType/app/%d?pageNum=%d&pageSize=%d";

    public static final String FEEDBACK_UPLOAD_STS = "srv/activity/0/uploadSts?uploadType=appFeedback&photoLive=1";

    public static final String NOT_READ_MSG_APP = "srv/sysMsg/user/notRead/app";

    /**
     * range is %d while title, photoLive, liveStatus and companySubUserId are %s, so only the
     * first argument must be integral.
     */
    public static final String USER_STICK_LIST_APP = "srv/activity-user-stick/listOfApp?range=%d&title=%s&photoLive=%s&liveStatus=%s&companySubUserId=%s";

    public static final String CANCEL_USER_STICK = "srv/activity-user-stick/cancel/%d";

    public static final String DELETE_SHORT_VIDEO = "srv/photo/shortVideo/delete/%d";

    public static final String RECEIVE_TASK = "srv/app-activity/receive/%d";

    public static final String ACTIVITY_CONFIG_UPLOAD = "srv/activity-config/upload/%d";

    public static final String SAVE_FEEDBACK = "srv/feedback/saveFeedback";

    public static final String APP_PAY = "srv/trxorder/appPay";

    public static final String IMAGE_UPLOAD_STS = "srv/activity/0/uploadSts?uploadType=image&photoLive=0";

    public static final String APP_NOTICE_SWITCH_UPDATE = "srv/app-notice-switch/update";

    public static final String COMMENT = "srv/comment";

    public static final String USER_STICK = "srv/activity-user-stick/%d";

    public static final String ALL_ACTIVITY_TYPES = "srv/activity/getAllType";

    public static final String APP_PAY_BY_ACTIVITY = "srv/trxorder/appPay?activityId=%d";

    public static final String ACTIVITY_START_NOTIFY_MSG = "srv/activity-start-notify-msg?pageNum=%d&pageSize=%d";

    public static final String UPLOAD_PHOTO_PUBLISH_ON = "srv/activityPhoto/batchPublishOn/%d?activityId=%d";

    public static final String APP_STAT_PUSH = "um/app-stat/push";

    public static final String APP_NOTICE_SWITCH_DETAIL = "srv/app-notice-switch/detail";

    /**
     * The first %s takes a base URL; with mobileBaseUrl, which ends in a slash, and 12 it yields
     * mobileBaseUrl followed by webpages/app/h5photo/water_setView?activityId=12.
     */
    public static final String WATER_SET_VIEW_URL_FORMAT = "%swebpages/app/h5photo/water_setView?activityId=%d";

    public static final String UPLOAD_PHOTO_PUBLISH_OFF = "srv/activityPhoto/batchPublishOff/%d?activityId=%d";

    public static final String PHOTO_ACTIVITY = "srv/photoActivity";

    public static final String SUB_ACCOUNT_NAME_LIST = "srv/saas/subAccount/app/nameList";

    public static final String PHOTO_ACTIVITY_ITEM = "srv/photoActivity/%d";

    /**
     * Path ids come first, then applicationId as %s and versionCode as %d, the same names
     * RxHttpInit also sends as request headers.
     */
    public static final String SAVE_SHORT_VIDEO_WITH_IDS = "srv/photo/shortVideo/save/%d/%d?sts=true&isApp=1&applicationId=%s&versionCode=%d";

    public static final String CANCEL_ORDER = "srv/trxorder/cancelOrder?orderNo=%s";

    public static final String ACTIVITY_CALENDAR_BY_ID = "srv/activity-calendar/%d";

    public static final String ACTIVITY_CALENDAR_LIST = "srv/activity-calendar/calendarList?startTime=%d&endTime=%d";

    public static final String ORDER_DETAIL = "srv/trxorder/detail/%s";

    public static final String GET_ORDER = "srv/trxorder/getOrder";

    public static final String ACTIVITY_CALENDAR_ITEM = "srv/activity-calendar/%d";

    public static final String ACTIVITY_CALENDAR_ACTIVITY_LIST = "srv/activity-calendar/activityList?startTime=%d&endTime=%d";

    public static final String CLOSE_ACTIVITY = "srv/activity/close/%d";

    public static final String DELETE_ORDER = "srv/trxorder/deleteOrder?orderNo=%s";

    public static final String MY_COUPON_LIST = "srv/coupon-detail/myList?useStatus=%d&pageNum=%d&pageSize=%d";

    public static final String PHOTO_ACTIVITY_INFO = "srv/activityPhoto/activityInfo/%d";

    public static final String EMPOWER_PHOTO_BY_USER = "srv/userEmpower/photo/getByUser";

    /**
     * Ends with companyId=, so the caller appends the id by concatenation rather than
     * String.format; TOTAL_FLUX does the same with userId=.
     */
    public static final String TOTAL_AMOUNT = "srv/trxorder/getTotalAmount?companyId=";

    /**
     * transactionStatus is %s, then photoLive, pageSize and pageNum as %d; pageSize precedes
     * pageNum here, unlike the other paged paths, so argument order must follow this text.
     */
    public static final String USER_ORDERS = "srv/trxorder/getUserOrders?transactionStatus=%s&photoLive=%d&pageSize=%d&pageNum=%d";

    public static final String CONFIRM_PAY = "srv/trxorder/confirmPay?orderNo=%s";

    public static final String TOTAL_FLUX = "srv/flux-storage-space/totalFlux?userId=";

    public static final String SHOTR_VIDEO_GROUP = "srv/short-video-group/list/%d";

    /**
     * ResponseParser matches this with contains(), so it also matches SAVE_SHORT_VIDEO_WITH_IDS,
     * whose path starts with this text; editing it changes which failed uploads are tolerated.
     */
    public static final String SAVE_SHORT_VIDEO = "srv/photo/shortVideo/save";

    /**
     * Same contains() rule in ResponseParser: formatted SAVE_ACTIVITY_PHOTO_WITH_ID paths start
     * with this text and so may also turn code -22 into success for UploadImageInfoBean results.
     */
    public static final String SAVE_ACTIVITY_PHOTO = "srv/activityPhoto/save";

    public static final String SAVE_ACTIVITY_PHOTO_WITH_ID = "srv/activityPhoto/save/%d?sts=true&isApp=1&applicationId=%s&versionCode=%d";

    public static final String FILE_STORAGE_ONE_APP = "srv/api/fileStorage/one/app?sts=true&isApp=1&applicationId=%s&versionCode=%d";

    public static final String AGENT_SSO_LOGIN_URL = "srv/agent/sso/login-url";

    public static final String USER_CENTER_USER_INFO = "srv/user/willcenterUserinfo";

    public static final String ACTIVITY_ALBUM_BY_ID = "srv/activityAlbum/%d?activityId=%d";

    public static final String ACTIVITY_ALBUM_ITEM = "srv/activityAlbum/%d";

    public static final String USER_ACTIVITY_STATISTICS = "srv/user/activity/statistics/app";

    public static final String COPY_PHOTO_ACTIVITY = "srv/photoActivity?copyId=%d";

    public static final String SHORT_VIDEO_UPLOAD_TOKEN = "/srv/activity/%d/uploadToken?uploadType=shortVideo&photoLive=1";

    public static final String PHOTO_SPACE_CONFIG = "srv/activity-photo-space-config/app/%d/%d";

    /**
     * Unlike the fixed variants above, both the activity id and photoLive are placeholders here.
     */
    public static final String ACTIVITY_IMAGE_UPLOAD_TOKEN = "srv/activity/%d/uploadToken?uploadType=image&photoLive=%d";

    public static final String APP_VENDOR = "/srv/appVendor";

    public static final String OCR_DETAIL = "srv/certification/ocrDetail/%s";

    public static final String CERTIFICATION_SAVE = "srv/certification/save";

    /**
     * Built once at class load from mobileBaseUrl, so it carries the host of the build type; the
     * page URLs that follow are built the same way.
     */
    public static final String PROBLEM_HOME_URL = mobileBaseUrl + "webpages/app/h5photo/problem_home";

    public static final String PROBLEM_DETAIL_URL = mobileBaseUrl + "webpages/app/h5photo/problem_detail";

    public static final String PROBLEM_SEARCH_URL = mobileBaseUrl + "webpages/app/h5photo/problem_search";

    /**
     * Ends with activityId=, so the caller appends the id; SERVICE_CAPACITY_URL works the same
     * way.
     */
    public static final String SERVICE_HOME_URL = mobileBaseUrl + "webpages/app/h5photo/service_home?activityId=";

    public static final String SERVICEL_LIVE_URL = mobileBaseUrl + "webpages/app/h5photo/service_home?platform=live";

    public static final String SERVICE_CAPACITY_URL = mobileBaseUrl + "webpages/app/h5photo/service_capactiy?activityId=";

    public static final String CAPACITY_GUIDE_URL = mobileBaseUrl + "webpages/app/h5photo/capacity_guide";

    public static final String SERVICE_MEMBER_URL = mobileBaseUrl + "webpages/app/h5photo/service_member";

    public static final String LIVE_SERVICE_MEMBER_URL = mobileBaseUrl + "webpages/app/h5photo/live_service_member";

    public static final String OTGTRANSFER_URL = mobileBaseUrl + "webpages/app/h5photo/OTGTransfer";

    public static final String FTPTRANSFER_URL = mobileBaseUrl + "webpages/app/h5photo/FTPTransfer";

    public static final String OTG_ADAPTATION_URL = mobileBaseUrl + "webpages/app/h5photo/otg_adaptation";

    public static final String FTP_ADAPTATION_URL = mobileBaseUrl + "webpages/app/h5photo/ftp_adaptation";

    public static final String INVITE_URL = mobileBaseUrl + "webpages/app/h5photo/invite";

    /**
     * Still a format template after concatenation: mobileBaseUrl has no percent sign, so
     * String.format only sees the %d for noticeId and the %s for title.
     */
    public static final String NOTICE_DETAIL_URL = mobileBaseUrl + "webpages/app/h5photo/noticeDetail?noticeId=%d&title=%s";

    public static final String TRANSMISSION_PICTURE_URL = mobileBaseUrl + "webpages/app/h5photo/transmissionPicture";

    /**
     * Built on mobileV1Url, whose segment is beta in debug and v1 in release, as are
     * LIVE_SETTINGS_URL and EDIT_NEWS_URL.
     */
    public static final String PROFIT_URL = mobileV1Url + "photolive/mine/myprofit";

    public static final String LIVE_SETTINGS_URL = mobileV1Url + "live/settings/%d/";

    public static final String EDIT_NEWS_URL = mobileV1Url + "photolive/editnews/%d/";

    /**
     * mobileBaseUrl plus v2/ equals mobileV2Url in both builds, so these v2 pages share that
     * prefix.
     */
    public static final String PHOTOGRAPHER_URL = mobileBaseUrl + "v2/photolive/photographer/%d";

    public static final String AI_PICK_URL = mobileBaseUrl + "v2/photolive/editnews/%d/aipick";

    public static final String AI_PICK_NON_MEMBER_URL = mobileBaseUrl + "v2/photolive/editnews/%d/aipick/non-member";

    public static final String AI_RETOUCH_URL = mobileBaseUrl + "v2/photolive/editnews/%d/airetouch";

    public static final String MATERIAL_LIBRARY_URL = mobileBaseUrl + "v2/photolive/materialLibrary";

    /**
     * Two %d placeholders: the path id, then sceneType.
     */
    public static final String AI_MATERIAL = mobileBaseUrl + "v2/photolive/aiMaterial/%d?sceneType=%d";
}
