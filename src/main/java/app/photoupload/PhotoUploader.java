/*
 * Moves photos, videos and raw files from the device to storage in three ways. The first is a
 * direct multipart upload to an upload server whose backend parameter carries an encoded save URL.
 * The second is an STS flow that fetches temporary credentials, puts the object into a COS bucket
 * and then posts the stored key to a save endpoint. The third is a batch chain that compresses and
 * uploads a list of images one after another. Tokens and storage-check results are cached in maps
 * from UserInfoManager, keyed by live id plus file type name, and are read and refreshed by
 * getUploadToken, checkStorageWithToken, checkUploadPhotoStorage, requestStorageCheck and
 * uploadPhoto; outcomes reach callers through TokenCallback, UploadCallback and
 * BatchUploadListener.
 */
package app.photoupload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.FileUtils;
import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.entity.GetTokenModel;
import com.lorrolio.uphoto.entity.ImageBean;
import com.lorrolio.uphoto.entity.StorageCheckBean;
import com.lorrolio.uphoto.entity.StsFileBean;
import com.lorrolio.uphoto.entity.StsFilePostBean;
import com.lorrolio.uphoto.entity.UploadImageInfoBean;
import com.lorrolio.uphoto.http.ApiUrls;
import com.lorrolio.uphoto.http.HttpClient;
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity;
import com.lorrolio.uphoto.ui.activity.work.AllowUploadPhotoNumZeroWarningActivity;
import com.lorrolio.uphoto.ui.activity.work.RawStorageWarningActivity;
import com.lorrolio.uphoto.ui.activity.work.StorageWarningActivity;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.DateUtils3;
import com.lorrolio.uphoto.utils.PhotoStringUtils;
import com.lorrolio.uphoto.utils.TaskCompletionCache;
import com.lorrolio.uphoto.utils.UserInfoManager;
import config.DebugConfig;
import app.error.ErrorInfo;
import app.media.ActivityTracker;
import app.media.FileSizeFormatter;
import app.media.ImageCompressor;
import app.media.MediaFileUtils;
import io.reactivex.rxjava3.core.Scheduler;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片上传：上传Token获取、存储空间检测、COS临时授权上传
 */
public class PhotoUploader {
    /**
     * Caps concurrent save posts in saveStsPhoto at three. A permit is taken before each post and
     * given back in whichever post callback fires. Being public and static, the pool is shared by
     * every caller in the process.
     */
    public static final Semaphore SEMAPHORE = new Semaphore(3);
    /**
     * The %s takes ApiUrls.defaultDomain and the %d takes the album id, as uploadPhoto fills it.
     */
    public static final String PHOTO_SAVE_URL = "%ssrv/activityPhoto/save/%d";
    /**
     * Filled by uploadPhoto with the domain, then the live id, then the album id, in that order.
     */
    public static final String VIDEO_SAVE_URL = "%ssrv/photo/shortVideo/save/%d/%d";
    /**
     * Same as the photo save URL with raw=true appended. uploadPhoto applies it last, so a file
     * that reports both video and raw ends up with this one.
     */
    public static final String RAW_SAVE_URL = "%ssrv/activityPhoto/save/%d?raw=true";

    /**
     * Target URL for the two file-storage uploads. The %s name is the file name, which is
     * URL-encoded beforehand only in uploadBatchImage.
     */
    public static final String FILE_STORAGE_URL = "%ssrv/api/fileStorage/one/app?name=%s";
    public static String videoUploadPath = "upload/file/video?";
    public static String imageUploadPath = "upload/file/image?";
    public static String fileUploadPath = "upload/file/file?";
    /**
     * These URLs are concatenated once when the class loads, so a later change to
     * ApiUrls.uploadUrl is not seen unless the fields are reassigned. Each backend %s is filled
     * with a target URL that has already been URL-encoded.
     */
    public static String imageUploadUrl = ApiUrls.uploadUrl + PhotoUploader.imageUploadPath + "backend=%s";
    public static String videoUploadUrl = ApiUrls.uploadUrl + PhotoUploader.videoUploadPath + "backend=%s";
    public static String fileUploadUrl = ApiUrls.uploadUrl + PhotoUploader.fileUploadPath + "backend=%s";
    /**
     * Takes two arguments, the encoded backend URL first and then the file name, in the order
     * uploadBatchImage passes them.
     */
    public static String imageUploadNamedUrl = ApiUrls.uploadUrl + PhotoUploader.imageUploadPath + "backend=%s&name=%s";

    /**
     * Returns the one shared pool; saveStsPhoto acquires the field directly and releases through
     * this accessor, so both sides touch the same instance.
     */
    public static Semaphore getSemaphore() {
        return SEMAPHORE;
    }

    /**
     * 继续批量上传指定索引的图片
     *
     * @param images          图片列表
     * @param model           上传token
     * @param batchUploadListener          批量上传监听器
     */
    public static void resumeBatchUpload(LifecycleOwner owner, final List<ImageBean> images,
                          final List<String> keys,final int index, GetTokenModel model,
                          BatchUploadListener batchUploadListener) {
        // Uploads the same index again. compressAndUpload calls this after it has swapped the
        // compressed file path into the list; keys keeps the entries gathered so far.
        uploadImageAt(owner, images, keys,index, model, batchUploadListener);

    }

    /**
     * 获取上传STS-COS Token
     */
    @SuppressLint("DefaultLocale")
    public static void getUploadStsToken(LifecycleOwner owner, Scheduler requestOwner,
                         Scheduler requestFallback, UploadPhoto photo,
                         final TokenCallback tokenCallback) {
        // Requests temporary COS credentials for a single file. The returned GetTokenModel lists
        // per-file bucket, region and key entries that putCosObject later matches by file name.
        KLog.debug("开始获取临时授权秘钥: " + photo.getImageName()+",getLiveId = "+photo.getLiveId()+",getAlbumId = "+photo.getAlbumId());
        List<StsFilePostBean> postBeans = new ArrayList<>();
        // The list holds exactly one entry with this photo's name and size, so the credential
        // response covers only this file.
        postBeans.add(new StsFilePostBean(photo.getImageName(), photo.getFileSize()));
        // The %d is the live id. For videos the next branch replaces this with a shortVideo URL
        // that sends no businessType.
        String tokenUrl = String.format(Locale.US, "srv/activity/%d/uploadSts?uploadType=image&businessType=PHOTO_SAVE&photoLive=1", photo.getLiveId());
        // 视频单独上传地址(uploadType=shortVideo)
        if (photo.isVideo()) {
            tokenUrl = String.format(Locale.US, "srv/activity/%d/uploadSts?uploadType=shortVideo&photoLive=1", photo.getLiveId());
        }

        // The callbacks below follow the same pattern as the other requests in this class: onStart
        // means an expired login, onError reports and releases the owner's request, and onSuccess
        // hands the result on.
        HttpClient.requestOwnerFileList(owner, false, tokenUrl, postBeans, GetTokenModel.class,
            requestOwner, requestFallback, new HttpClient.ResultCallback2<GetTokenModel>() {

            // onStart is handled as the login-expired signal. The caller gets code 401, the
            // fast-login screen opens, and every tracked activity except that screen is finished.
            @Override
            public void onStart() {
                if (tokenCallback != null) {
                    tokenCallback.onFailure("登录失效", 401);
                }
                LoginFastActivity.start(App.getContext());
                ActivityTracker.getInstance().finishAllExcept(LoginFastActivity.class);
            }

            @Override
            public void onError(ErrorInfo error) {
                KLog.debug(error.getErrorMsg());
                if (tokenCallback != null) {
                    // normalizeCode derives the reported code from both the numeric code and the
                    // message, so callers may see a code other than the raw one.
                    tokenCallback.onFailure(error.getErrorMsg(), ErrorInfo.normalizeCode(error.getErrorCode2(), error.getErrorMsg()));
                }
                // Unlike getUploadToken, this release also runs in debug builds.
                HttpClient.releaseOwnerRequest(owner, photo.getLiveId(), "获取token失败" + error.getErrorMsg());
            }

            @Override
            public void onSuccess(GetTokenModel getTokenModel) {
                // The token goes straight to the caller and is not cached, so each call posts a
                // fresh credential request.
                tokenCallback.onToken(getTokenModel);
            }
        });
    }

    /**
     * 获取上传Token
     */
    @SuppressLint("DefaultLocale")
    public static void getUploadToken(LifecycleOwner owner, Scheduler requestOwner,
                         Scheduler requestFallback, UploadPhoto photo,
                         final TokenCallback tokenCallback) {
        // Shares its key shape with the storage-check map: the live id followed by the file type
        // name. uploadPhoto removes this same key on error -20.
        Map<String, GetTokenModel> tokenMap = UserInfoManager.getInstance().getTokenCache();
        GetTokenModel getTokenModel = tokenMap.get(photo.getLiveId()+photo.getFileTypeName());
        boolean isVideo = photo.isVideo();
        // The cache is consulted only when a callback is present. Without one, the method goes to
        // the network, and the result is cached but delivered to nobody.
        if (tokenCallback != null) {
            // 使用缓存的 token
            if (getTokenModel != null && !TextUtils.isEmpty(getTokenModel.getToken())
                && (getTokenModel.getExpire()-25*60) > System.currentTimeMillis()/1000) {
                // Reached only for a non-empty cached token whose expire, in seconds, lies more
                // than 1500 s ahead. With expire 10000 and a clock of 8400 s, 10000 - 1500 = 8500
                // > 8400, so the cache is used; at 8600 s the token is refetched. Videos skip the
                // storage check.
                if (isVideo) {
                    KLog.debug("视频直接返回，不用检测云存储空间");
                    tokenCallback.onToken(getTokenModel);
                } else {
                    // Images and raw files still go through the storage check, and that check may
                    // answer from its own cache.
                    checkStorageWithToken(owner, requestOwner, requestFallback, getTokenModel, photo, tokenCallback);
                }
                return;
            }
        }

        // The video and raw branches below overwrite this in turn, so raw wins if both flags are
        // set. Those two URLs begin with a slash and this one does not.
        String tokenUrl = String.format(Locale.US, "srv/activity/%d/uploadToken?businessType=BACK_PHOTO_SAVE&uploadType=image", photo.getLiveId());

        if (photo.isVideo()) {
            tokenUrl = String.format(Locale.US, "/srv/activity/%d/uploadToken?uploadType=shortVideo&photoLive=1", photo.getLiveId());
        }

        if (photo.isRaw()) {
            // Raw files also send the extension taken from the image name as fileType.
            tokenUrl = String.format(Locale.US, "/srv/activity/%d/uploadToken?uploadType=imageRAW&businessType=PHOTO_SAVE&photoLive=1&fileType=%s", photo.getLiveId(), MediaFileUtils.getRawExtension(photo.getImageName()));
        }

        HttpClient.get(owner, tokenUrl, GetTokenModel.class,
                        requestOwner, requestFallback, new HttpClient.ResultCallback2<GetTokenModel>() {

                    @Override
                    public void onSuccess(GetTokenModel data) {
                        // Stamps the live id onto the token and caches it under the key read
                        // above, so the next call inside the expiry window skips this request.
                        data.setId(photo.getLiveId());
                        tokenMap.put(photo.getLiveId()+photo.getFileTypeName(), data);

                        if (tokenCallback != null) {
                            // Delivery mirrors the cached path: videos get the token directly, and
                            // other files pass through checkStorageWithToken first.
                            if (isVideo) {
                                tokenCallback.onToken(data);
                            } else {
                                checkStorageWithToken(owner, requestOwner, requestFallback, data, photo, tokenCallback);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        if (tokenCallback != null) {
                            tokenCallback.onFailure("登录失效", 401);
                        }
                        LoginFastActivity.start(App.getContext());
                        ActivityTracker.getInstance().finishAllExcept(LoginFastActivity.class);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        if (tokenCallback != null) {
                            tokenCallback.onFailure(error.getErrorMsg(), ErrorInfo.normalizeCode(error.getErrorCode2(), error.getErrorMsg()));
                        }
                        // In debug builds a token failure does not release the owner's request.
                        if (!DebugConfig.isDebug()) {
                            HttpClient.releaseOwnerRequest(owner, photo.getLiveId(), "获取token失败" + error.getErrorMsg());
                        }

                    }
                });
    }

    /**
     * 判断照片是否可以上传（剩余的存储空间）
     */
    @SuppressLint("DefaultLocale")
    public static void checkStorageWithToken(LifecycleOwner owner, Scheduler requestOwner,
        Scheduler requestFallback, GetTokenModel getTokenModel,
        UploadPhoto photo, TokenCallback tokenCallback) {
        // Decides from the cached storage result whether an image or raw file may go ahead with
        // the token already held. Anything that fails the cached rules falls through to a fresh
        // server check that still carries the token.
        Map<String, StorageCheckBean> storageCheckMap = UserInfoManager.getInstance().getStorageCheckMap();
        StorageCheckBean storageCheckBean = storageCheckMap.get(photo.getLiveId()+photo.getFileTypeName());

        long nowTime = System.currentTimeMillis();
        if (storageCheckBean != null && photo.isImage()) {
            // An image passes on cache when three things hold: nextTime is later than now in
            // milliseconds, num is -1, and remainSpace is either -1 or at least 100 times
            // DEFAULT_ORIGIN_SIZE.
            long checkStorageSpace = ImageCompressor.DEFAULT_ORIGIN_SIZE * 100L;
            if (storageCheckBean.getNextTime() > nowTime && storageCheckBean.getNum() == -1
                    && (storageCheckBean.getRemainSpace() == -1 || storageCheckBean.getRemainSpace() >= checkStorageSpace)) {
                tokenCallback.onToken(getTokenModel);
                return;
            }
        }

        if (storageCheckBean != null && photo.isRaw()) {
            // A raw file needs raw space of at least 500 times DEFAULT_ORIGIN_SIZE. When
            // remainSpace is not -1 it also needs the same amount of general space, which is
            // stricter than the image threshold.
            long checkStorageSpace = ImageCompressor.DEFAULT_ORIGIN_SIZE * 500L;
            if (storageCheckBean.getNextTime() > nowTime && storageCheckBean.getNum() == -1
                    && storageCheckBean.getRemainRawSpace() >= checkStorageSpace) {
                if (photo.isRaw()
                        && (storageCheckBean.getRemainSpace() == -1 || storageCheckBean.getRemainSpace() >= checkStorageSpace)) {
                    tokenCallback.onToken(getTokenModel);
                    return;
                }
            }
        }

        // Because the token is passed along, requestStorageCheck hands it back on success instead
        // of fetching STS credentials.
        requestStorageCheck(owner, requestOwner, requestFallback, photo, storageCheckMap,
                getTokenModel, tokenCallback);
    }

    /**
     * 检测照片上传存储空间，缓存有效时直接获取 STS-COS token，否则先请求检测存储空间
     * @param photo 照片信息
     * @param tokenCallback 获取cosToken
     */
    public static void checkUploadPhotoStorage(LifecycleOwner owner, Scheduler requestOwner,
        Scheduler requestFallback, UploadPhoto photo,
        TokenCallback tokenCallback) {
        // 视频直接获取
        if (photo.isVideo()) {
            // Videos skip every storage rule and go straight to the STS credential request.
            KLog.info("文件上传云存储空间检测（视频不需要，直接获取 getUploadStsToken）");
            getUploadStsToken(owner, requestOwner, requestFallback, photo, tokenCallback);
            return;
        }
        Map<String, StorageCheckBean> storageCheckMap = UserInfoManager.getInstance().getStorageCheckMap();
        // Uses the same cache and key as checkStorageWithToken, so a result fetched by either path
        // is seen by the other.
        StorageCheckBean storageCheckBean = storageCheckMap.get(photo.getLiveId()+photo.getFileTypeName());
        //存储空间过期检测
        if (storageCheckBean != null && storageCheckBean.getNextTime() < System.currentTimeMillis()) {
            // The shortcut applies only to an entry whose nextTime is below the current
            // millisecond clock. Such an entry also needs num -1, raw space of at least 500 times
            // DEFAULT_ORIGIN_SIZE, and remainSpace of -1 or at least 100 times that size.
            long checkStorageSpace = ImageCompressor.DEFAULT_ORIGIN_SIZE * 500L;
            if (storageCheckBean.getNum() == -1
                    && storageCheckBean.getRemainRawSpace() >= checkStorageSpace) {
                if (storageCheckBean.getRemainSpace() == -1
                    || storageCheckBean.getRemainSpace() >= ImageCompressor.DEFAULT_ORIGIN_SIZE * 100L) {
                    KLog.warn(photo.getImageName()+", checkUploadPhotoStorage 在有效期内，直接使用 => " + DateUtils3.formatHourMinute(
                        storageCheckBean.getNextTime() * 1000L));
                    getUploadStsToken(owner, requestOwner, requestFallback, photo, tokenCallback);
                    return;
                }
            }
        }

        KLog.info("检测完存储空间后 在执行 getUploadStsToken");
        // A null token tells requestStorageCheck to fetch STS credentials itself once the check
        // passes.
        requestStorageCheck(owner, requestOwner, requestFallback, photo, storageCheckMap,
                null, tokenCallback);
    }

    /**
     * 请求检测存储空间
     * @param photo 照片信息
     * @param storageCheckMap 存储空间检测缓存
     * @param getTokenModel 已获取的token，为空时检测通过后获取STS-COS token
     * @param tokenCallback token回调
     */
    @SuppressLint("DefaultLocale")
    public static void requestStorageCheck(LifecycleOwner owner, Scheduler requestOwner,
        Scheduler requestFallback, UploadPhoto photo,
        Map<String, StorageCheckBean> storageCheckMap,
        GetTokenModel getTokenModel, TokenCallback tokenCallback) {
        // The %d is the live id, so the check is per live rather than per album or file.
        HttpClient.request(owner, String.format(Locale.US, "srv/activityPhoto/check/%d", photo.getLiveId()),
                StorageCheckBean.class, requestOwner, requestFallback, new HttpClient.ResultCallback2<StorageCheckBean>() {

                    @Override
                    public void onSuccess(StorageCheckBean data) {
                        // The result is cached before any decision, so a refusing result is stored
                        // as well and is read by the next cached check for this key.
                        storageCheckMap.put(photo.getLiveId()+photo.getFileTypeName(), data);
                        // The checks run in order. Zero general space blocks images, zero raw
                        // space blocks raw files, and then a zero num blocks any file. Both space
                        // checks report -3 and open the matching warning screen.
                        if (data.getRemainSpace() == 0 && photo.isImage()) {
                            if (tokenCallback != null) {
                                KLog.debug("存储容量不足，无法上传");
                                tokenCallback.onFailure("存储容量不足，无法上传", -3);
                            }
                            StorageWarningActivity.start(App.getContext(), photo.getLiveId());
                            return;
                        }
                        if (data.getRemainRawSpace() == 0 && photo.isRaw()) {
                            if (tokenCallback != null) {
                                KLog.debug("存储容量不足，无法上传");
                                tokenCallback.onFailure("存储容量不足，无法上传", -3);
                            }
                            RawStorageWarningActivity.start(App.getContext(), photo.getLiveId());
                            return;
                        }
                        // Unlike the space checks above, the warning screen opens here only when a
                        // callback was given. The server message is forwarded with code -4.
                        if (data.getNum() == 0) {
                            if (tokenCallback != null) {
                                KLog.debug("允许上传数量为0，已暂停照片上传");
                                tokenCallback.onFailure(data.getMsg(), -4);
                                AllowUploadPhotoNumZeroWarningActivity.start(App.getContext(), photo.getLiveId(), data.getMsg() + "，已暂停上传。");
                            }
                            return;
                        }

                        // A passing check ends in one of two ways: it returns the token the caller
                        // already holds, or it requests STS credentials, which is how
                        // checkUploadPhotoStorage continues.
                        if (getTokenModel != null) {
                            if (tokenCallback != null) {
                                tokenCallback.onToken(getTokenModel);
                            }
                        } else {
                            KLog.info("Cos 文件上传云存储空间检测（图片需要），有剩余云存储空间，开始获取 getUploadStsToken");
                            getUploadStsToken(owner, requestOwner, requestFallback, photo, tokenCallback);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (tokenCallback != null) {
                            tokenCallback.onFailure("登录失效", 401);
                        }
                        LoginFastActivity.start(App.getContext());
                        ActivityTracker.getInstance().finishAllExcept(LoginFastActivity.class);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        if (tokenCallback != null) {
                            tokenCallback.onFailure(
                                    error.getErrorMsg(),
                                    ErrorInfo.normalizeCode(error.getErrorCode2(), error.getErrorMsg())
                            );
                        }
                        // Failures release the owner's request with a storage-check reason, and
                        // the result is not cached.
                        HttpClient.releaseOwnerRequest(owner, photo.getLiveId(),"检测照片存储空间失败" + error.getErrorMsg());
                    }
                });
    }

    /**
     * COS上传完成后保存照片信息，同时最多3个请求
     */
    @SuppressLint("DefaultLocale")
    public static void saveStsPhoto(LifecycleOwner owner, Scheduler requestOwner,
        Scheduler requestFallback, UploadPhoto photo, StsFileBean stsFileBean,
        UploadCallback uploadCallback) {
        // Blocks the calling thread for up to 60 seconds waiting for one of the three permits. A
        // timeout or interrupt fails with code -2 before any request is sent, and the interrupt
        // flag is restored so callers further up still see it.
        try {
            if (!PhotoUploader.SEMAPHORE.tryAcquire(60L, TimeUnit.SECONDS)) {
                uploadCallback.onFailure(new ErrorInfo(-2, "COS save 排队超时"));
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            uploadCallback.onFailure(new ErrorInfo(-2, "COS save 排队中断"));
            return;
        }
        // Videos save under the live id and album id, everything else under the album id alone.
        // Both URLs add sts=true plus the application id and version code.
        String saveUrl = photo.isVideo()
                ? String.format(Locale.US, "srv/photo/shortVideo/save/%d/%d?sts=true&isApp=1&applicationId=%s&versionCode=%d",
                photo.getLiveId(), photo.getAlbumId(), DebugConfig.getApplicationId(), DebugConfig.getVersionCode())
                : String.format(Locale.US, "srv/activityPhoto/save/%d?sts=true&isApp=1&applicationId=%s&versionCode=%d",
                photo.getAlbumId(), DebugConfig.getApplicationId(), DebugConfig.getVersionCode());
        KLog.debug("url = " + saveUrl);
        // The body forwards the fields of the matched credential entry, so the server can locate
        // the object that putCosObject stored under key.
        Map params = new HashMap<>();
        params.put("bucket", stsFileBean.getBucket());
        params.put("region", stsFileBean.getRegion());
        params.put("fileName", stsFileBean.getFileName());
        params.put("key", stsFileBean.getKey());
        params.put("size", stsFileBean.getSize());
        params.put("secret", stsFileBean.getSecret());
        HttpClient.post(owner, saveUrl, params, UploadImageInfoBean.class, requestOwner, requestFallback,
                new HttpClient.ResultCallback2<UploadImageInfoBean>() {

                    @Override
                    public void onStart() {
                        // Every callback path returns its permit before doing anything else, so a
                        // waiting save can start while this one is still reporting.
                        releasePermit();
                        uploadCallback.onFailure(new ErrorInfo(401, "登录失效"));
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        releasePermit();
                        // retryIfBusy may rewrite the error. The branches below read the rewritten
                        // error, except the -1 test, which reads the original.
                        ErrorInfo error = ErrorInfo.retryIfBusy(errorInfo);
                        KLog.warn(error.getErrorMsg() + "; code = " + error.getErrorCode2());
                        if (error.getErrorCode2() == -22) {
                            KLog.debug("照片已存在，不能上传重复照片！\n" + photo.toCustomerString());
                            // Code -22 means the file already exists. It is reported as a success
                            // with a placeholder bean carrying the live, album and photo ids, with
                            // empty strings for the first two fields.
                            uploadCallback.onSuccess(photo.getImagePath(),
                                    new UploadImageInfoBean("", "", photo.getLiveId(), photo.getAlbumId(), photo.getPhotoId()));
                            return;
                        }
                        // Code -3 means storage is full: the caller fails and the storage warning
                        // screen opens.
                        if (error.getErrorCode2() == -3) {
                            KLog.debug("照片容量不足，无法上传图片");
                            uploadCallback.onFailure(error);
                            StorageWarningActivity.start(App.getContext(), photo.getLiveId());
                            return;
                        }
                        // A -1 in the original errorInfo that is not a server-busy message pauses
                        // uploads. It sends the server text plus a suffix to the upload-count
                        // warning screen.
                        if (errorInfo.getErrorCode2() == -1 && !ErrorInfo.isServerBusy(errorInfo.getErrorMsg())) {
                            KLog.error(errorInfo.getErrorMsg());
                            uploadCallback.onFailure(errorInfo);
                            AllowUploadPhotoNumZeroWarningActivity.start(App.getContext(), photo.getLiveId(),
                                    errorInfo.getErrorMsg() + "，已暂停上传。");
                            return;
                        }
                        // Code -2 goes back as retryable and, unlike the generic branch below,
                        // does not release the owner's request.
                        if (error.getErrorCode2() == -2) {
                            KLog.warn("COS save 可重试失败: " + error.getErrorMsg());
                            uploadCallback.onFailure(error);
                            return;
                        }
                        uploadCallback.onFailure(error);
                        // Any other failure releases the owner's request unless the message names
                        // a duplicate photo.
                        if (!error.getErrorMsg().contains("照片已存在，不能上传重复照片")) {
                            String infoTable = "上传照片失败 code = " + error.getErrorCode2() + "; msg: " + error.getErrorMsg();
                            HttpClient.releaseOwnerRequest(owner, photo.getLiveId(), infoTable);
                        }
                    }

                    @Override
                    public void onSuccess(UploadImageInfoBean data) {
                        releasePermit();
                        KLog.debug("COS上传 回调成功");
                        uploadCallback.onSuccess(photo.getImagePath(), data);
                        // A success is also reported for this owner to TaskCompletionCache.
                        TaskCompletionCache.INSTANCE.reportPhotoUpload(owner);
                    }

                    public final void releasePermit() {
                        PhotoUploader.getSemaphore().release();
                    }
                });
    }

    /**
     * 腾讯云COS同步上传后保存照片信息，只能在子线程使用
     */
    public static void uploadByCos(Context context, LifecycleOwner owner, Scheduler requestOwner,
        Scheduler requestFallback, UploadPhoto photo,
        GetTokenModel getTokenModel, UploadCallback uploadCallback) {
        // Runs the COS put synchronously, so it must not be called on the main thread. Only after
        // the object is stored does it post the save through saveStsPhoto, which may also block
        // while waiting for a permit.
        KLog.info("腾讯云COS同步上传，只能在子线程使用");
        StsFileBean stsFileBean = putCosObject(context, photo.getImageCompressPath(), photo.getImageName(), getTokenModel,
                (complete, target) -> uploadCallback.onProgress((int) ((double) complete / target * 100.0)));
        if (stsFileBean != null) {
            saveStsPhoto(owner, requestOwner, requestFallback, photo, stsFileBean, uploadCallback);
            return;
        }
        // putCosObject returns null for a missing match and for every put failure, and both
        // surface here as code -1011.
        uploadCallback.onFailure(new ErrorInfo(-1011, "COS上传失败"));
    }

    /**
     * 上传单张图片
     * @param filePath        图片路径
     * @param getTokenModel          上传token
     * @param uploadCallback  上传回调
     */
    public static void uploadFileToStorage(LifecycleOwner owner, final String filePath,
                                 GetTokenModel getTokenModel, final UploadCallback uploadCallback) {
        try {
            KLog.debug("filePath = " + filePath);
            String name = PhotoStringUtils.getFileName(filePath);
            // The storage URL embeds the raw file name, and the whole URL is then encoded once as
            // the backend value. A name "a b.jpg" therefore appears as "a+b.jpg" inside the
            // encoded URL.
            String storageUrl = String.format(FILE_STORAGE_URL, ApiUrls.defaultDomain, name);
            String encodedStorageUrl = URLEncoder.encode(storageUrl, "UTF-8");
            // JSON 信息
            JSONObject jsonBody = new JSONObject();
            // isApp 2 is sent by all three direct-upload methods; this one and uploadPhoto also
            // send the name.
            jsonBody.put("name", name);
            jsonBody.put("isApp", 2);

            // Base64.DEFAULT wraps its output with line breaks, which a header value cannot carry,
            // so they are stripped below.
            String data = Base64.encodeToString(jsonBody.toString().getBytes(), Base64.DEFAULT);
            Map<String, String> headers = new HashMap<>(2);
            // A null token model sends an empty token header rather than failing here.
            headers.put("token", getTokenModel == null ? "" : getTokenModel.getToken());
            headers.put("data", data.trim().replaceAll("[\r\n]", ""));
            // 这里是文件上传
            HttpClient.uploadFile(owner, String.format(imageUploadUrl, encodedStorageUrl), headers,
                filePath, UploadImageInfoBean.class, Schedulers.io(),
                new HttpClient.ProgressCallback<UploadImageInfoBean>() {

                    @Override
                    public void onError(ErrorInfo error) {
                        uploadCallback.onFailure(error);
                    }

                    @Override
                    public void onSuccess(UploadImageInfoBean data) {
                        KLog.logJson(data);
                        uploadCallback.onSuccess(filePath, data);
                    }

                    @Override
                    public void onProgress(int progress) {
                        uploadCallback.onProgress(progress);
                    }
                });
        } catch (UnsupportedEncodingException e) {
            KLog.warn(e.getMessage());
            // UTF-8 support is required of every Java runtime, so the -1002 path is not expected;
            // JSON errors map to -1001, as in the other upload methods.
            uploadCallback.onFailure(new ErrorInfo(-1002, e.getMessage()));
        } catch (JSONException e) {
            KLog.warn(e.getMessage());
            uploadCallback.onFailure(new ErrorInfo(-1001, e.getMessage()));
        }
    }

    /**
     * STS-COS 文件临时授权上传，返回StsFileBean
     *
     * @param context  Context仅用于初始化
     * @param localPath       本地文件
     * @param fileName        文件名称，用于寻找临时密钥
     * @param getTokenModel   token临时密钥
     * @param progressListener COS上传进度
     */
    @Nullable
    public static StsFileBean putCosObject(@NonNull Context context,
                                     @NonNull final String localPath,
                                     @NonNull final String fileName,
                                     @NonNull GetTokenModel getTokenModel,
                                     @Nullable CosXmlProgressListener progressListener) {
        // These start empty so that a missing match leaves stsFileBean null and sends control to
        // the unmatched branch.
        StsFileBean stsFileBean = null;
        String cosRegion = "";
        String cosBucket = "";
        String cosPath = "";

        List<StsFileBean> stsFileBeans = getTokenModel.getFiles();
        if (stsFileBeans != null) {
            // Takes the first entry whose file name equals fileName exactly; its region, bucket
            // and key become the COS target.
            for (StsFileBean sts : stsFileBeans) {
                if (fileName.equals(sts.getFileName())) {
                    cosRegion = sts.getRegion();
                    cosBucket = sts.getBucket();
                    cosPath = sts.getKey();
                    stsFileBean = sts;
                    break;
                }
            }
        }
        // The temporary secret id, key, session token and start and expiry times all come from the
        // same response; without them no put is tried.
        if (stsFileBean != null
                && getTokenModel.getResponse() != null
                && getTokenModel.getResponse().getCredentials() != null) {
            String secretId = getTokenModel.getResponse().getCredentials().getTmpSecretId();
            String secretKey = getTokenModel.getResponse().getCredentials().getTmpSecretKey();
            String securityToken = getTokenModel.getResponse().getCredentials().getSessionToken();
            long expiredTime = getTokenModel.getResponse().getExpiredTime();
            long startTime = getTokenModel.getResponse().getStartTime();
            final SessionQCloudCredentials credentials = new SessionQCloudCredentials(secretId,
                    secretKey, securityToken, startTime, expiredTime);

            KLog.debug("临时授权获取成功, region = " + cosRegion + ",bucket = " + cosBucket
                    + ",cosPath = " + cosPath + ",srcPath = " + localPath + FileSizeFormatter.formatFileSizeWrapped(localPath));

            // A region of "accelerate" turns on global acceleration, and that same string is still
            // passed to setRegion.
            boolean isAcceleration = "accelerate".equals(cosRegion);
            // Every put carries a tagging header and asks the service not to overwrite an existing
            // object at the key, so a clash ends in an exception and the null path below.
            CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                    .setRegion(cosRegion)
                    // 使用全球加速
                    .setAccelerate(isAcceleration)
                    .addHeader("x-cos-tagging", "expire&1")
                    .addHeader("x-cos-forbid-overwrite", "true")
                    .setDebuggable(DebugConfig.isDebug())
                    // 使用 HTTPS
                    .isHttps(true)
                    .builder();
            // A new service is built for each call; the context is used only to construct it.
            CosXmlSimpleService cosXmlService = new CosXmlService(context, serviceConfig);
            PutObjectRequest putObjectRequest = new PutObjectRequest(cosBucket, cosPath, localPath);
            putObjectRequest.setCredential(credentials);
            if (progressListener != null) {
                // 有进度回调
                putObjectRequest.setProgressListener(progressListener);
            }
            try {
                // putObject blocks until the transfer ends. A blank access URL or either COS
                // exception yields null, and only a stored object returns the matched entry.
                CosXmlResult cosXmlResult = cosXmlService.putObject(putObjectRequest);
                if (!TextUtils.isEmpty(cosXmlResult.accessUrl)) {
                    KLog.debug("COS上传成功：" + cosXmlResult.accessUrl);
                } else {
                    KLog.error("COS accessUrl 为空: " + fileName);
                    return null;
                }
            } catch (CosXmlClientException e) {
                KLog.error("CosXmlClientException: " + e);
                return null;
            } catch (CosXmlServiceException e) {
                KLog.error("CosXmlServiceException: " + e);
                return null;
            }
        } else {
            KLog.error("COS 未匹配到文件信息: " + fileName);
            return null;
        }
        return stsFileBean;
    }

    /**
     * 批量上传中的单张图片上传
     * @param owner           owner
     * @param scopeDefault    线程
     * @param imagePath       图片路径
     * @param getTokenModel          上传token
     * @param uploadCallback  上传回调
     */
    public static void uploadBatchImage(LifecycleOwner owner, Scheduler scopeDefault,
                                 final String imagePath,
                                 GetTokenModel getTokenModel, final UploadCallback uploadCallback) {
        String charsetName = "UTF-8";
        try {
            KLog.debug("filePath = " + imagePath);
            // The name is encoded here and again inside encodedStorageUrl. For example, "a b.jpg" becomes
            // "a+b.jpg" in the name parameter and "a%2Bb.jpg" inside backend.
            String name = URLEncoder.encode(PhotoStringUtils.getFileName(imagePath), charsetName);
            String storageUrl = String.format(FILE_STORAGE_URL, ApiUrls.defaultDomain, name);
            String encodedStorageUrl = URLEncoder.encode(storageUrl, charsetName);
            // JSON 信息
            JSONObject jsonBody = new JSONObject();
            // Unlike uploadFileToStorage, the JSON carries no name, because the name travels in
            // the URL instead.
            jsonBody.put("isApp", 2);

            String data = Base64.encodeToString(jsonBody.toString().getBytes(), Base64.DEFAULT);
            Map<String, String> headers = new HashMap<>();
            headers.put("token", getTokenModel == null ? "" : getTokenModel.getToken());
            headers.put("data", data.trim().replaceAll("\r|\n", ""));
            // The backend goes first and the once-encoded name second, matching the two %s in
            // imageUploadNamedUrl.
            String urlString = String.format(
                imageUploadNamedUrl,
                encodedStorageUrl,
                name
            );
            // 这里是文件上传
            HttpClient.uploadFile(owner, urlString,headers,
                imagePath, UploadImageInfoBean.class, scopeDefault,
                new HttpClient.ProgressCallback<UploadImageInfoBean>() {

                    @Override
                    public void onSuccess(UploadImageInfoBean data) {
                        KLog.debug("上传成功:data = " + data.toString());
                        uploadCallback.onSuccess(imagePath, data);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // Code -20 passes through untouched. Other codes are rebuilt from the same
                        // code and message when a token was given, and passed through when it was
                        // not.
                        if (error.getErrorCode2() == -20) {
                            uploadCallback.onFailure(error);
                        } else {
                            if (getTokenModel != null) {
                                uploadCallback.onFailure(new ErrorInfo(error.getErrorCode2(), error.getErrorMsg()));
                            } else {
                                uploadCallback.onFailure(error);
                            }
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        uploadCallback.onProgress(progress);
                    }
                });
        } catch (UnsupportedEncodingException e) {
            KLog.warn(e.getMessage());
            uploadCallback.onFailure(new ErrorInfo(-1002, e.getMessage()));
        } catch (JSONException e) {
            KLog.warn(e.getMessage());
            uploadCallback.onFailure(new ErrorInfo(-1001, e.getMessage()));
        }
    }

    /**
     * 批量上传图片
     * @param images           图片列表
     * @param index            图片列表索引
     * @param getTokenModel          getTokenModel
     * @param batchUploadListener         批量上传监听器
     */
    public static void uploadImageAt(LifecycleOwner owner, final List<ImageBean> images,
            final List<String> keys, final int index,
            GetTokenModel getTokenModel, BatchUploadListener batchUploadListener) {
        // images.get(index) must exist, because the index is not range-checked here or by the
        // callers.
        uploadBatchImage(owner, Schedulers.io(), images.get(index).getPath(),
                getTokenModel,
                new UploadCallback() {

                    @Override
                    public void onSuccess(String filePath, UploadImageInfoBean data) {
                        // After each success the key is appended and the next item is chosen. An
                        // image continues the chain through compressAndUpload; anything else ends
                        // the batch early. With [image, image, video, image] the listener gets two
                        // keys and the last two items are never sent.
                        if (index < images.size() - 1) {
                            keys.add(data.getKey());
                            if (images.get(index + 1).isImage()) {
                                compressAndUpload(owner, images, keys, index + 1, getTokenModel, batchUploadListener);
                            } else {
                                batchUploadListener.onSuccess(keys);
                            }
                        } else {
                            keys.add(data.getKey());
                            batchUploadListener.onSuccess(keys);
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        // Any failure ends the batch, and the keys gathered so far are not
                        // reported.
                        batchUploadListener.onError(errorInfo);
                    }
                });
    }

    /**
     * 批量上传前检测图片大小，超过限制先压缩
     * @param images           图片列表
     * @param index            图片列表索引
     * @param getTokenModel          getTokenModel
     * @param batchUploadListener         批量上传监听器
     */
    public static void compressAndUpload(LifecycleOwner owner, final List<ImageBean> images,
            final List<String> keys, final int index,
            GetTokenModel getTokenModel, BatchUploadListener batchUploadListener) {
        File file = FileUtils.getFileByPath(images.get(index).getPath());
        // Files larger than MEDIUM_MAX_FILE_SIZE bytes are compressed first; smaller ones upload
        // as they are.
        if (file.length() > ImageCompressor.MEDIUM_MAX_FILE_SIZE) {
            // 图片压缩
            UploadPhoto photo = new UploadPhoto().setImageName(file.getName());
            ImageCompressor.compressImage(owner, Schedulers.io(), Schedulers.io(),
                    file, photo, ImageCompressor.ULTRA_MAX_DIMENSION, 98, ImageCompressor.MEDIUM_MAX_FILE_SIZE,
                    new ImageCompressor.CompressCallback() {

                        @Override
                        public void onSuccess(File outputFile, String outputPath) {
                            // Overwrites the path in the caller's list, so that ImageBean now
                            // points at the compressed file, and then uploads the same index.
                            images.get(index).setPath(outputFile.getAbsolutePath());
                            resumeBatchUpload(owner, images, keys, index, getTokenModel, batchUploadListener);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            // The compressor's error code and message are passed through unchanged
                            // and end the batch.
                            batchUploadListener.onError(new ErrorInfo(errorCode, errorMessage));
                        }
                    });
        } else {
            uploadImageAt(owner, images, keys, index, getTokenModel, batchUploadListener);
        }
    }

    /**
     * 上传照片到服务器
     * @param scopeDefault    线程
     * @param photo           UploadPhoto
     * @param imagePath       图片路径
     * @param getTokenModel          上传token
     * @param uploadCallback  上传回调
     */
    public static void uploadPhoto(LifecycleOwner owner, Scheduler scopeDefault,
            final UploadPhoto photo, final String imagePath,
            GetTokenModel getTokenModel, final UploadCallback uploadCallback) {
        // Captured before the URL and JSON are built, so the elapsed time in -2 messages includes
        // that setup as well as the transfer.
        final long startTime = System.currentTimeMillis();
        String charsetName = "UTF-8";
        final String encode;
        try {
            String name = PhotoStringUtils.getFileName(imagePath);
            // The save URL is chosen by overwrite: the photo URL by default, replaced for videos,
            // and replaced again for raw files. The chosen URL is encoded once and sent as the
            // backend of the upload URL.
            String saveUrl = String.format(Locale.US, PHOTO_SAVE_URL, ApiUrls.defaultDomain, photo.getAlbumId());
            // 视频单独保存地址
            if (photo.isVideo()) {
                KLog.debug(name+", isVideo = true");
                saveUrl = String.format(Locale.US, VIDEO_SAVE_URL, ApiUrls.defaultDomain, photo.getLiveId(),photo.getAlbumId());
            }
            // 原图上传标识(?raw=true)
            if (photo.isRaw()) {
                KLog.debug(name+", isRaw = true");
                saveUrl = String.format(Locale.US, RAW_SAVE_URL, ApiUrls.defaultDomain, photo.getAlbumId());
            }
            encode = URLEncoder.encode(saveUrl, charsetName);
            // JSON 信息
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("name", name);
            jsonBody.put("isApp", 2);

            if (photo.isRaw()) {
                if (DebugConfig.isLogEnabled()) {
                    KLog.debug(photo.getPhotoExif());
                }
                // Raw files add an exif object. A summary that is not valid JSON throws
                // JSONException, which is reported as -1001 before any upload.
                String rawExifStr = MediaFileUtils.extractRawExifSummary(imagePath);
                jsonBody.put("exif", new JSONObject(rawExifStr));
                KLog.debug("exif = " + rawExifStr);
            }
            jsonBody.put("applicationId", DebugConfig.getApplicationId());
            // versionCode goes into the body as a string, while saveStsPhoto puts it in the URL as
            // a number.
            jsonBody.put("versionCode", DebugConfig.getVersionCode()+"");
            String jsonStrBody = jsonBody.toString();
            String data = Base64.encodeToString(jsonStrBody.getBytes(), Base64.DEFAULT);

            Map<String, String> headers = new HashMap<>(2);
            headers.put("token", getTokenModel == null ? "" : getTokenModel.getToken());
            headers.put("data", data.trim().replaceAll("[\r\n]", ""));

            // The upload endpoint follows the same overwrite order: image by default, then the
            // video endpoint, then the generic file endpoint for raw.
            String urlParam = String.format(imageUploadUrl, encode);
            String uploadImageUrl = urlParam;
            // 视频单独上传路径
            if (photo.isVideo()) {
                uploadImageUrl = String.format(videoUploadUrl, encode);
            }
            if (photo.isRaw()) {
                uploadImageUrl = String.format(fileUploadUrl, encode);
            }
            KLog.info(photo.getPhotoInfo() + "("+imagePath+"), 开始上传, dataJsonStr = "+jsonStrBody);
            KLog.debug("上传文件: " + imagePath + FileSizeFormatter.formatFileSizeWrapped(imagePath));
            // 这里是文件上传
            HttpClient.ProgressCallback<UploadImageInfoBean> progressCallback = new HttpClient.ProgressCallback<UploadImageInfoBean>() {

                @Override
                public void onSuccess(UploadImageInfoBean data) {
                    uploadCallback.onSuccess(imagePath, data);
                    TaskCompletionCache.INSTANCE.reportPhotoUpload(owner);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    ErrorInfo error = ErrorInfo.retryIfBusy(errorInfo);
                    KLog.warn(error.getErrorMsg() + "; code = " + error.getErrorCode2());
                    // Code -20 drops the cached token for this live id and type, so the next
                    // getUploadToken requests a new one.
                    if (error.getErrorCode2() == -20) {
                        // 清除缓存的 token
                        Map<String, GetTokenModel> tokenMap = UserInfoManager.getInstance().getTokenCache();
                        tokenMap.remove(photo.getLiveId()+photo.getFileTypeName());
                        uploadCallback.onFailure(error);
                    } else if (error.getErrorCode2() == -22) {
                        KLog.debug("照片已存在，不能上传重复照片！\n"+photo.toCustomerString());
                        // A duplicate is reported as success with a placeholder bean, the same as
                        // in saveStsPhoto.
                        uploadCallback.onSuccess(imagePath, new UploadImageInfoBean("", "", photo.getLiveId(), photo.getAlbumId(), photo.getPhotoId()));
                    } else if (error.getErrorCode2() == -3) {
                        KLog.debug("照片容量不足，无法上传图片");
                        uploadCallback.onFailure(error);
                        StorageWarningActivity.start(App.getContext(), photo.getLiveId());
                    } else if (errorInfo.getErrorCode2() == -1 && !ErrorInfo.isServerBusy(errorInfo.getErrorMsg()) && !errorInfo.getErrorMsg().equals("添加失败")) {
                        KLog.debug("直播2小时前，超过上传限制20张");
                        uploadCallback.onFailure(errorInfo);
                        AllowUploadPhotoNumZeroWarningActivity.start(App.getContext(), photo.getLiveId(), errorInfo.getErrorMsg() + "，已暂停上传。");
                    } else if (error.getErrorCode2() == -2) {
                        // Code -2 rebuilds the message with the elapsed milliseconds; a message
                        // containing Client.Timeout becomes a timeout note. For example, a 3200 ms
                        // run reports "upload took = 3200ms". Unlike the -2 path in saveStsPhoto,
                        // it also releases the owner's request.
                        String CLIENT_TIMEOUT = "Client.Timeout";
                        String timeoutInfo;
                        if (error.getErrorMsg() != null && error.getErrorMsg().contains(CLIENT_TIMEOUT)) {
                            timeoutInfo = "请求超时;上传耗时 = " + (System.currentTimeMillis() - startTime) + "ms";
                        } else {
                            timeoutInfo = error.getErrorMsg() + ";上传耗时 = " + (System.currentTimeMillis() - startTime) + "ms";
                        }

                        KLog.warn("上传 CODE_2 可重试失败: " + timeoutInfo);
                        uploadCallback.onFailure(new ErrorInfo(error.getErrorCode2(), timeoutInfo));
                        HttpClient.releaseOwnerRequest(
                                owner,
                                photo.getLiveId(),
                                error.getErrorMsg()
                        );
                    } else {
                        // With a token, a failure whose message does not name a duplicate photo
                        // releases the owner's request with the code, message, token and a URL
                        // built from imageUploadUrl. Without a token, the caller gets a message
                        // prefixed to say the model was null.
                        if (getTokenModel != null) {
                            KLog.debug("token:" + getTokenModel);
                            uploadCallback.onFailure(error);
                            if (!error.getErrorMsg().contains("照片已存在，不能上传重复照片")) {
                                String infoTable = "上传照片失败 code = " + error.getErrorCode2() + "; msg: " + error.getErrorMsg() + "; token: " + getTokenModel.getToken() + "; Url: " + String.format(PhotoUploader.imageUploadUrl, encode);
                                HttpClient.releaseOwnerRequest(owner, photo.getLiveId(), infoTable);
                            }
                        } else {
                            uploadCallback.onFailure(new ErrorInfo(error.getErrorCode2(), "model对象为空" + error.getErrorMsg()).setErrorCode(error.getErrorCode2()));
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {
                    uploadCallback.onProgress(progress);
                }

            };

            // The transfer runs on the caller's scheduler, and progress is forwarded unchanged to
            // uploadCallback.
            HttpClient.uploadFile(owner, uploadImageUrl, headers,
                    imagePath, UploadImageInfoBean.class, scopeDefault,
                    progressCallback);
        } catch (UnsupportedEncodingException e) {
            KLog.warn(e.getMessage());
            uploadCallback.onFailure(new ErrorInfo(-1002, e.getMessage()));
        } catch (JSONException e) {
            KLog.warn(e.getMessage());
            uploadCallback.onFailure(new ErrorInfo(-1001, e.getMessage()));
        }
    }
}
