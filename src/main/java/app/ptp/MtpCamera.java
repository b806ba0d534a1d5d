/*
 * Reads a USB camera over Android's MTP API when isMtpConnect is true, and otherwise hands each
 * overridden step to PtpCamera. supportsAppMode opens an MtpDevice on the existing USB connection
 * and reports success only once it can list JPEG handles. setStorageListener then runs
 * listStorages on a tagged pool, onStorageReady lists image handles, onPhotoQueued fills
 * thumbnails through loadThumbnailInfo, and onCompressRequested copies the full file in
 * downloadViaMtp. mtpDevice2 is shared by these paths and is replaced by supportsAppMode and
 * reopenDeviceQuietly. failStreak, lastOkHandle and lastHandles only feed the diagnostic log in
 * logMissingObjectInfo. Ratings and protection read back from the camera are stored per handle in
 * PhotoRatingLock and drive the one-click rating or protect upload bookkeeping.
 */
package app.ptp;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.mtp.MtpConstants;
import android.mtp.MtpDevice;
import android.mtp.MtpDeviceInfo;
import android.mtp.MtpObjectInfo;
import android.mtp.MtpStorageInfo;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.lorrolio.uphoto.ui.activity.work.CameraConnectStatusActivity;
import com.lorrolio.uphoto.ui.activity.work.CameraErrorActivity;
import com.lorrolio.uphoto.upload.been.StorageInfoBean;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.enums.OneClickUploadType;
import com.lorrolio.uphoto.upload.event.CameraStateEvent;
import com.lorrolio.uphoto.upload.event.SonyUsbTypeEvent;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpUsbDevice;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.DialogHelper;
import com.lorrolio.uphoto.utils.TaggedThreadPool;

import app.upload.PhotoRatingLock;
import app.upload.UploadPipeline;

import app.media.CameraConnectLogger;
import app.media.FileSizeFormatter;
import app.media.ImageUtils2;
import app.media.MediaFileUtils;
import app.media.ThumbnailSaver;

import camera.upload.UploadStatus;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MtpCamera extends PtpCamera {

    /**
     * Tag for background storage listing; shutdown and shutdownHard both cancel pool tasks under
     * this tag.
     */
    public static final String STORAGE_RETRIEVE_TAG = "MtpCamera_StorageRetrieve";
    /**
     * Tag for background opens started by switchConnectMode; only shutdownHard cancels these, so a
     * plain shutdown leaves a queued open running.
     */
    public static final String OPEN_CAMERA_TAG = "MtpCamera_OpenCamera";
    /**
     * Counts consecutive missing-object-info events: logMissingObjectInfo increments it, and a
     * good getObjectInfo, a successful reopen or a fresh handle listing sets it back to 0. It is
     * only logged, never checked.
     */
    public final AtomicInteger failStreak = new AtomicInteger();
    public LifecycleOwner lifecycleOwner;
    public UploadPipeline photoStore;
    /**
     * Null until an open succeeds, and set back to null when an open fails. Most readers copy it
     * into a local first, so a reopen on another thread cannot swap the device in the middle of a
     * call.
     */
    public MtpDevice mtpDevice2;
    /**
     * Handle of the last photo whose object info was read; volatile because download and thumbnail
     * threads write it while other threads log it.
     */
    public volatile int lastOkHandle;
    /**
     * Latest handle list from onStorageReady. It starts as an empty array and is never set to
     * null, because null results are replaced with an empty array first.
     */
    public volatile int[] lastHandles = new int[0];
    public CameraBrand cameraBrand;
    public boolean isMtpConnect;
    public MtpCamera(LifecycleOwner lifecycleOwner, PtpUsbDevice usbDevice, CameraCallback.CameraStateListener listener, boolean isCopyEnabled, boolean isMtpConnect, CameraBrand cameraBrand) {
        super(usbDevice, listener, isCopyEnabled, isMtpConnect);
        this.lifecycleOwner = lifecycleOwner;
        this.isMtpConnect = isMtpConnect;
        this.cameraBrand = cameraBrand;
        KLog.debug("MtpCamera isMtpConnect = " + isMtpConnect);
        // The pipeline is a shared singleton, so its storage list is cleared here before this
        // camera reports its own cards.
        this.photoStore = UploadPipeline.getInstance3();
        this.photoStore.clearStorageInfoList();

        // Only MTP mode opens the device at construction, through reconnect run under the
        // lifecycle owner; PTP mode leaves opening to the superclass.
        if (isMtpConnect) {
            ThumbnailSaver.runOnLifecycle(lifecycleOwner, this::reconnect);
        }
    }

    /**
     * Linear scan; a null array counts as not found, so callers can pass lastHandles without
     * checking it.
     */
    public static boolean containsHandle(int[] arr, int h) {
        if (arr == null) return false;
        for (int x : arr) {
            if (x == h) return true;
        }
        return false;
    }

    /**
     * Returns a boxed Boolean and declares Exception so it can be passed as a method reference to
     * ThumbnailSaver.runOnLifecycle in the constructor.
     */
    public final Boolean reconnect() throws Exception {
        return supportsAppMode(false);
    }

    /**
     * Posted to mainHandler by supportsAppMode after a good open, so the listener gets this camera
     * on that handler's thread and not on the thread that opened the device.
     */
    public final void notifyConnected2() {
        if (listener != null) {
            listener.onCallbackSet(this);
        }
    }

    /**
     * Thin wrapper so the lambda queued under STORAGE_RETRIEVE_TAG has one call to make.
     */
    public final void runRetrieveStorage(CameraCallback.StorageCallback storageCallback) {
        listStorages(storageCallback);
    }

    /**
     * Runs under OPEN_CAMERA_TAG from switchConnectMode, where the result is not needed; failures
     * are still logged and shown by supportsAppMode.
     */
    public final void openCamera() {
        supportsAppMode(false);
    }

    /**
     * Logging has a side effect: each call adds one to failStreak. lastHandles is read once into a
     * local so the membership test and the count come from the same array. Example: lastHandles
     * {5, 9, 12} and handle 7 log inLastHandles=false and lastHandlesN=3, which shows that handle
     * 7 was not in the latest listing.
     */
    public final void logMissingObjectInfo(UploadPhoto photo, boolean prefetch) {
        int handle = photo.getHandler();
        int streak = failStreak.incrementAndGet();
        int[] lh = lastHandles;
        boolean inLast = containsHandle(lh, handle);
        int n = lh == null ? 0 : lh.length;
        KLog.warn("MTP ObjectInfo null name=" + photo.getImageName()
                + " h=" + handle
                + " prefetch=" + prefetch
                + " inLastHandles=" + inLast
                + " lastHandlesN=" + n
                + " deviceNull=" + (mtpDevice2 == null)
                + " streak=" + streak
                + " lastOkH=" + lastOkHandle
                + " inFlight=" + photoStore.getInFlightCount()
                + " photos=" + photoStore.getPhotoListSize());
    }

    /**
     * Builds a new MtpDevice on the USB connection already held, without asking for permission
     * again. It returns false and leaves mtpDevice2 untouched when the device or connection is
     * missing or the descriptor is negative. On a good open it clears the pipeline's suspect flag
     * and failStreak. On a failed open mtpDevice2 stays null, so later readers see that there is
     * no device.
     */
    public final boolean reopenDeviceQuietly() {
        UsbDevice device = usbDevice.getDevice();
        UsbDeviceConnection connection = usbDevice.getConnection();
        if (device == null || connection == null) {
            KLog.warn("reopenMtpDeviceQuiet fail: usbDevice=" + (device == null ? "null" : "ok")
                    + " connection=" + (connection == null ? "null" : "ok"));
            return false;
        }
        // A negative descriptor gives MtpDevice.open nothing usable to work with, so the old
        // device is kept instead of being closed.
        if (connection.getFileDescriptor() < 0) {
            KLog.warn("reopenMtpDeviceQuiet skip: connection fd<0");
            return false;
        }
        if (mtpDevice2 != null) {
            // The old device is thrown away either way, so errors from close are ignored and do
            // not stop the reopen.
            try {
                mtpDevice2.close();
            } catch (Exception ignored) {
            }
            mtpDevice2 = null;
        }
        mtpDevice2 = new MtpDevice(device);
        boolean open = mtpDevice2.open(connection);
        KLog.debug("reopenMtpDeviceQuiet open=" + open + " fd=" + connection.getFileDescriptor());
        if (open) {
            photoStore.clearMtpSuspect();
            failStreak.set(0);
            return true;
        }
        mtpDevice2 = null;
        return false;
    }

    /**
     * Fills the photo's name, thumbnail, date, size, dimensions and protection from the camera,
     * then reports it through onPhotoFinished(photo, false). If the pipeline is unavailable or
     * shut down, or there is no device, it returns with no callback at all. Object info that is
     * still null after two tries is only logged, with no callback. Any exception, including one
     * from the thumbnail fetch, takes the catch branch instead.
     */
    public final void loadThumbnailInfo(UploadPhoto photo,
                                        CameraCallback.PhotoCallback callback) {
        if (!UploadPipeline.getInstance3().isRegisteredClassesTwoAvailable() || UploadPipeline.getInstance3().isPipelineShutdown()) {
            KLog.debug("停止读取Mtp相机的照片名称");
            return;
        }
        // A local copy, so both getObjectInfo tries and getThumbnail use the same device even if a
        // reopen replaces the field meanwhile.
        MtpDevice device = mtpDevice2;
        if (device != null) {
            try {
                MtpObjectInfo info = device.getObjectInfo(photo.getHandler());
                // 获取不到时尝试二次获取
                if (info == null) {
                    info = device.getObjectInfo(photo.getHandler());
                }
                if (info != null) {
                    // A hit resets the miss count and records this handle, both of which
                    // logMissingObjectInfo reports on the next failure.
                    failStreak.set(0);
                    lastOkHandle = photo.getHandler();
                    // The thumbnail is fetched only after object info succeeded; an exception here
                    // still lands in the catch block below.
                    Bitmap thumbBitmap = ImageUtils.bytes2Bitmap(device.getThumbnail(photo.getHandler()));
                    long date = info.getDateCreated();
                    photo.setImageName(info.getName());
                    photo.setBitmap(thumbBitmap);
                    photo.setCaptureDate(date);
                    photo.setFileSize(info.getCompressedSizeLong());
                    photo.setImageHeight(info.getImagePixHeight());
                    photo.setImageWidth(info.getImagePixWidth());
                    int protectionStatus = info.getProtectionStatus();
                    photo.setProtectionStatus(protectionStatus);
                    // Protection is stored by handle so that later calls for the same handle can
                    // read it without asking the device again.
                    PhotoRatingLock.saveProtection(photo.getHandler(), protectionStatus);
                    PhotoRatingLock.restoreRating(photo);
                    ThumbnailSaver.saveThumbnail(thumbBitmap, photo);
                    callback.onPhotoFinished(photo, false);
                } else {
                    // This also increments failStreak; the caller gets no callback for this photo.
                    logMissingObjectInfo(photo, false);
                    KLog.debug("info == null, photo.getHandler() = " + photo.getHandler());
                }
            } catch (Exception e) {
                KLog.error(e.getMessage());
                KLog.debug("获取缩略图信息异常后要及时清理数据,handle = " + photo.getHandler());
                // On any error the per-handle entries are dropped and a failed result is sent, so
                // the photo is not left with half-filled metadata.
                photoStore.removePhotoInfoMapsByHandle(photo.getHandler());
                callback.onPhotoResult(photo, false, false);
            }
        }
    }

    /**
     * Lists storage cards, reopening the device once if the current one returns no ids. If the
     * reopen fails it posts CameraStateEvent(-102) and returns before onStorageChanged. Otherwise
     * it calls onStorageChanged even when no card was found, so listeners always get a final
     * signal after a listing attempt.
     */
    public final void listStorages(CameraCallback.StorageCallback storageCallback) {
        KLog.debug("Mtp相机，开始检索存储卡 suspect=" + photoStore.isMtpSessionSuspect());
        int[] storageIds = null;
        MtpDevice device = mtpDevice2;
        if (device != null) {
            try {
                storageIds = device.getStorageIds();
            } catch (Exception e) {
                KLog.warn("getStorageIds ex=" + e.getMessage());
            }
            // Getting any ids back proves the session still works, so a suspect flag set elsewhere
            // is cleared here without paying for a reopen.
            if (storageIds != null && storageIds.length > 0 && photoStore.isMtpSessionSuspect()) {
                photoStore.clearMtpSuspect();
                KLog.info("MTP suspect cleared: storageIds still ok, skip reopen");
            }
        }
        if (storageIds == null || storageIds.length == 0) {

            KLog.warn("retrieveStorage need reopen deviceNull=" + (mtpDevice2 == null)
                    + " ids=" + (storageIds == null ? "null" : "[]"));
            if (!reopenDeviceQuietly()) {
                EventBus.getDefault().post(new CameraStateEvent(-102));
                return;
            }
            device = mtpDevice2;
            // This second getStorageIds call has no try/catch, so an exception here leaves the
            // method without calling onStorageChanged.
            storageIds = device != null ? device.getStorageIds() : null;
        }

        if (storageIds != null && storageIds.length > 0) {
            KLog.debug("storageIds " + Arrays.toString((storageIds)));
            // In this loop device is never null, because non-empty ids only come from a non-null
            // device on either path. Labels count from 1 in list order: two ids give 卡1 and 卡2.
            for (int i = 0; i < storageIds.length; i++) {
                int id = storageIds[i];
                MtpStorageInfo tempInfo = device.getStorageInfo(id);
                if (tempInfo != null) {
                    // When storage info is available its own id replaces the listed one; otherwise
                    // the listed id is used as it stands.
                    id = tempInfo.getStorageId();
                }
                storageCallback.onStorageInfo(new StorageInfoBean(id, "卡" + (i + 1)));
            }
        } else {
            KLog.warn("Mtp相机重试后仍无存储卡 storageIds=" + (storageIds == null ? "null" : "[]"));
        }
        storageCallback.onStorageChanged();
    }


    /**
     * 切换相机连接模式
     */
    public void switchConnectMode(boolean isPreferOriginalFiles) {
        // Switching to MTP drops photo entries gathered while originals were not preferred, sets
        // the preference, queues openCamera, then calls shutdown. The queued open survives because
        // shutdown cancels only STORAGE_RETRIEVE_TAG. Switching away from MTP only flips the flag
        // and posts the event; no device is closed here.
        CameraConnectLogger.logInfo("切换连接模式 | isMtpConnect: " + isMtpConnect + " -> " + isPreferOriginalFiles + ", brand=" + cameraBrand.name());
        isMtpConnect = isPreferOriginalFiles;
        if (isMtpConnect) {
            if (!photoStore.isPreferOriginalFiles()) {
                KLog.info("从PTP转为MTP模式，需要清除照片信息");
                photoStore.clearPhotoInfoMap();
            }
            UploadPipeline.getInstance3().setPreferOriginalFiles(true);
            TaggedThreadPool.execute(OPEN_CAMERA_TAG, this::openCamera);
            EventBus.getDefault().post(new SonyUsbTypeEvent(true));
            shutdown();
        } else {
            UploadPipeline.getInstance3().setPreferOriginalFiles(false);
            EventBus.getDefault().post(new SonyUsbTypeEvent(false));
        }
    }

    @Override
    public void onPhotoAborted(CameraCallback.PhotoCallback ptpActions, UploadPhoto photoInfo) {
        // Acts only while the pipeline has pending upload handles. A single getObjectInfo try is
        // made here, with no retry.
        if (UploadPipeline.getInstance3().isRegisteredClassesTwoAvailable() && photoStore.hasPendingUploadHandles()) {
            int handler = photoInfo.getHandler();
            MtpDevice device = mtpDevice2;
            if (device == null) return;
            MtpObjectInfo info = device.getObjectInfo(handler);
            if (info != null) {
                int protectionStatus = info.getProtectionStatus();
                photoInfo.setProtectionStatus(protectionStatus);
                PhotoRatingLock.saveProtection(handler, protectionStatus);
                // A protected photo (status above 0) is passed to onPhotoError. An unprotected one
                // counts as finished for a rating-or-protect run: it is removed from the reserved
                // and pending sets, and the last one removed shows the protect result dialog and
                // ends the one-click upload.
                if (protectionStatus > 0) {
                    ptpActions.onPhotoError(photoInfo);
                } else {
                    if (photoStore.getOneClickUploadType().isRatingOrProtect()) {
                        photoStore.removeReservedHandle(handler);
                        photoStore.removeHandleFromPending(handler);
                        if (photoStore.isPendingHandlesEmpty()) {
                            KLog.info("照片检索完毕，被保护（加锁）照片都已上传");
                            DialogHelper.showOneClickUploadResult(OneClickUploadType.PHOTOS_PROTECT);
                            photoStore.setOneClickUploading(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * synchronized, so compress or download requests on the same camera object run one at a time;
     * in MTP mode the compressSize argument is not used.
     */
    @Override
    public synchronized void onCompressRequested(CameraCallback.CompressCallback compressCallback,
                                                 CompressSize compressSize,
                                                 UploadPhoto photoInfo,
                                                 boolean isPreviewMode,
                                                 boolean enablePreview) {
        if (isMtpConnect) {
            downloadViaMtp(compressCallback, photoInfo, isPreviewMode, enablePreview);
        } else {
            super.onCompressRequested(compressCallback, compressSize, photoInfo, isPreviewMode, enablePreview);
        }
    }

    /**
     * A negative rating from the device is clamped to 0 (for example -1 becomes 0) before it is
     * stored by handle. A missing device or photo returns without calling onPhotoCompleted.
     */
    @Override
    public void notifyPhotoDone(CameraCallback.PhotoCallback ptpActions,
                                UploadPhoto photoInfo) {
        if (mtpDevice2 == null || photoInfo == null) return;
        int once = photoInfo.getHandler();
        int rating = ImageUtils2.readRatingFromMtp(mtpDevice2, once);
        if (rating < 0) rating = 0;
        photoInfo.setRating(rating);
        PhotoRatingLock.saveRating(once, rating);
        if (ptpActions != null) {
            ptpActions.onPhotoCompleted(photoInfo);
        }
    }

    /**
     * The mirror of onPhotoAborted for ratings. A rated photo (rating above 0) goes to
     * onPhotoCancelled. An unrated one is removed from the reserved and pending sets in a
     * rating-or-protect run, and the last removal shows the rating result dialog and ends the
     * one-click upload.
     */
    @Override
    public void onPhotoUploaded(CameraCallback.PhotoCallback ptpActions, UploadPhoto photoInfo) {
        if (UploadPipeline.getInstance3().isRegisteredClassesTwoAvailable() && photoStore.hasPendingUploadHandles()) {
            int once = photoInfo.getHandler();
            int rating = ImageUtils2.readRatingFromMtp(mtpDevice2, once);
            if (rating < 0) {
                rating = 0;
            }
            photoInfo.setRating(rating);
            PhotoRatingLock.saveRating(once, rating);
            if (rating > 0) {
                KLog.debug(photoInfo.getImageName() + ", 评级 = " + rating);
                ptpActions.onPhotoCancelled(photoInfo);
            } else {
                if (photoStore.getOneClickUploadType().isRatingOrProtect()) {
                    photoStore.removeReservedHandle(once);
                    photoStore.removeHandleFromPending(once);
                    if (photoStore.isPendingHandlesEmpty()) {
                        KLog.info("照片检索完毕，被标星（评级）照片都已上传");
                        DialogHelper.showOneClickUploadResult(OneClickUploadType.PHOTOS_RATING);
                        photoStore.setOneClickUploading(false);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the protection status from the device and stores it before onPhotoSent. If object
     * info is missing it returns with no callback.
     */
    @Override
    public void notifyPhotoFailed(CameraCallback.PhotoCallback photoCallback,
                                  UploadPhoto uploadPhoto) {
        if (mtpDevice2 == null || uploadPhoto == null) return;
        int handle = uploadPhoto.getHandler();
        MtpObjectInfo objectInfo = mtpDevice2.getObjectInfo(handle);
        if (null == objectInfo) return;
        int protectionStatus = objectInfo.getProtectionStatus();
        uploadPhoto.setProtectionStatus(protectionStatus);
        PhotoRatingLock.saveProtection(handle, protectionStatus);
        if (photoCallback != null) {
            photoCallback.onPhotoSent(uploadPhoto);
        }
    }

    /**
     * In MTP mode the listing runs on the tagged pool and not on the caller's thread, so shutdown
     * can cancel it.
     */
    @Override
    public void setStorageListener(CameraCallback.StorageCallback storageCallback) {
        KLog.debug("retrieveStorage isMtpConnect = " + isMtpConnect);
        if (isMtpConnect) {
            TaggedThreadPool.execute(STORAGE_RETRIEVE_TAG, () -> this.runRetrieveStorage(storageCallback));
        } else {
            super.setStorageListener(storageCallback);
        }
    }

    /**
     * In MTP mode the thumbnail load runs on the caller's thread and preferOriginalFiles is not
     * consulted.
     */
    @Override
    public void onPhotoQueued(UploadPhoto photo, boolean preferOriginalFiles, CameraCallback.PhotoCallback callback) {
        if (isMtpConnect) {
            loadThumbnailInfo(photo, callback);
        } else {
            super.onPhotoQueued(photo, preferOriginalFiles, callback);
        }
    }

    /**
     * Opens MTP on the current USB connection. It returns true only when open works, storage ids
     * are non-empty, and the EXIF JPEG handle query on the first storage returns a non-null array.
     * failStep and failDetail record the stage that failed for the log and the connect logger.
     * isMtpConnect is set to true before any check, so it stays true even when the open fails.
     */
    @Override
    public boolean supportsAppMode(boolean isOverrideByViewIdPackage) {
        isMtpConnect = true;
        UsbDevice ctrlDevice = usbDevice.getDevice();
        UsbDeviceConnection connection = usbDevice.getConnection();
        CameraConnectLogger.logAppInfo("MTP 连接开始");
        CameraConnectLogger.logDeviceInfo("MTP 连接开始", ctrlDevice);
        boolean ok = false;
        String failStep = "unknown";
        String failDetail = "";
        String productName = "";
        // Stays "unknown" when the first storage gives no info; that case still counts as a
        // success.
        String storageType = "unknown";

        KLog.info("Mtp相机点传");

        if (ctrlDevice == null) {
            failStep = "usbDevice_null";
            failDetail = "UsbDevice 为 null";
        } else if (connection == null) {
            failStep = "connection_null";
            failDetail = "UsbDeviceConnection 为 null，USB 可能未授权或 openDevice 失败";
        }

        // The old device is closed and cleared even when device or connection is null, so a failed
        // attempt always leaves mtpDevice2 null.
        if (mtpDevice2 != null) {
            KLog.debug("mtpDevice != null, mtpDevice.close()");
            mtpDevice2.close();
            mtpDevice2 = null;
        }

        if (connection != null && ctrlDevice != null) {
            mtpDevice2 = new MtpDevice(ctrlDevice);
            boolean opened = mtpDevice2.open(connection);
            CameraConnectLogger.logInfo("mtpDevice.open()=" + opened + ", connectionFd=" + connection.getFileDescriptor());
            if (opened) {
                KLog.debug("Mtp相机点传 open success");
                MtpDeviceInfo info = mtpDevice2.getDeviceInfo();
                if (info != null) {
                    productName = info.getModel();
                    CameraConnectLogger.logInfo("MtpDeviceInfo"
                            + " | 制造商=" + info.getManufacturer()
                            + ", 型号=" + info.getModel()
                            + ", 序列号=" + info.getSerialNumber()
                            + ", 版本=" + info.getVersion()
                            + ", 支持操作数=" + (info.getOperationsSupported() == null ? "null" : info.getOperationsSupported().length)
                            + ", 支持事件数=" + (info.getEventsSupported() == null ? "null" : info.getEventsSupported().length));
                } else {
                    CameraConnectLogger.logWarning("MtpDeviceInfo 为 null");
                    // A missing device info is recorded but does not stop the attempt; a later
                    // success sets ok and the recorded step is then not reported.
                    failStep = "deviceInfo_null";
                    failDetail = "mtpDevice.getDeviceInfo() 返回 null";
                }
                // Falls back to the USB product name when MTP gives no model or no device info.
                if (TextUtils.isEmpty(productName)) {
                    productName = ctrlDevice.getProductName();
                }
                String deviceName = ctrlDevice.getDeviceName();
                KLog.debug("mProductName = " + productName + ", mDeviceName = " + deviceName);
                int[] ids = mtpDevice2.getStorageIds();
                if (ids != null && ids.length != 0) {
                    KLog.debug("mtpDevice.getStorageIds() = " + Arrays.toString(ids));
                    CameraConnectLogger.logInfo("getStorageIds=" + Arrays.toString(ids)
                            + " | 即将 getObjectHandles(EXIF_JPEG, parent=0)");
                    long tOh = System.currentTimeMillis();
                    // Only the first storage id is checked, and the call is timed because its cost
                    // appears in both the success and failure logs.
                    int[] handles = mtpDevice2.getObjectHandles(ids[0], MtpConstants.FORMAT_EXIF_JPEG, 0);
                    long costOh = System.currentTimeMillis() - tOh;
                    KLog.debug("getObjectHandles(EXIF_JPEG,parent=0) cost=" + costOh + "ms jpeg=" + (handles == null ? "null" : handles.length));
                    CameraConnectLogger.logInfo("对象句柄 | format=EXIF_JPEG, parent=0"
                            + ", cost=" + costOh + "ms"
                            + ", count=" + (handles == null ? "null" : handles.length));
                    // Any non-null array counts as success, so an empty array still connects and
                    // logs jpegCount=0; only null fails.
                    if (handles != null) {
                        MtpStorageInfo ctrlInfo = mtpDevice2.getStorageInfo(ids[0]);
                        if (ctrlInfo != null) {
                            storageType = ctrlInfo.getDescription();
                        }
                        if (ctrlInfo != null) {
                            CameraConnectLogger.logInfo("存储卡 | id=" + ids[0]
                                    + ", 描述=" + storageType
                                    + ", 最大容量=" + ctrlInfo.getMaxCapacity()
                                    + ", 剩余=" + ctrlInfo.getFreeSpace());
                        } else {
                            CameraConnectLogger.logWarning("getStorageInfo 返回 null"
                                    + " | id=" + ids[0] + "（句柄已成功，可忽略）");
                        }
                        KLog.debug("Mtp相机连接成功，存储卡类型: " + storageType + ", getProductName = " + productName + ", jpegCount=" + handles.length);
                        photoStore.setCameraModel(productName);
                        CameraConnectStatusActivity.start(UploadPipeline.getInstance3().getApplication(),
                                cameraBrand, "相机连接成功");

                        // The listener is told only after the model is stored and the status
                        // screen has started.
                        mainHandler.post(this::notifyConnected2);
                        ok = true;
                        CameraConnectLogger.logMtpConnectResult(cameraBrand, true, null, "model=" + productName + ", jpegCount=" + handles.length);
                    } else {
                        // Diagnostics only: format 0 asks for objects of every format, and each
                        // storage is probed. Their results go into failDetail, and exceptions are
                        // swallowed so the failure reporting below still runs.
                        int[] allHandles = null;
                        boolean foundStorageInfo = false;
                        try {
                            long tOh2 = System.currentTimeMillis();
                            allHandles = mtpDevice2.getObjectHandles(ids[0], 0, 0);
                            CameraConnectLogger.logWarning("失败诊断 getObjectHandles(format=0,parent=0)"
                                    + " cost=" + (System.currentTimeMillis() - tOh2) + "ms"
                                    + ", count=" + (allHandles == null ? "null" : allHandles.length));
                            for (int id : ids) {
                                MtpStorageInfo s = mtpDevice2.getStorageInfo(id);
                                if (s == null) {
                                    CameraConnectLogger.logWarning("失败诊断 getStorageInfo null | id=" + id);
                                } else {
                                    foundStorageInfo = true;
                                    CameraConnectLogger.logWarning("失败诊断 存储卡 | id=" + id
                                            + ", 描述=" + s.getDescription()
                                            + ", 最大容量=" + s.getMaxCapacity()
                                            + ", 剩余=" + s.getFreeSpace());
                                }
                            }
                        } catch (Exception e) {
                            CameraConnectLogger.logDebug("失败诊断异常 | " + e.getMessage());
                        }
                        failStep = "jpeg_handles_null";
                        failDetail = "getObjectHandles(EXIF_JPEG,parent=0) 返回 null"
                                + ", cost=" + costOh + "ms"
                                + ", 诊断全部对象数=" + (allHandles != null ? allHandles.length : "null")
                                + ", anyStorageInfo=" + foundStorageInfo
                                + ", storageIds=" + Arrays.toString(ids);
                    }
                } else {
                    failStep = "storageIds_empty";
                    failDetail = "getStorageIds()=" + (ids == null ? "null" : "[]")
                            + "，可能无存储卡或相机未以 MTP 暴露存储";
                    KLog.warn("MTP open fail step=" + failStep + " | " + failDetail);
                    CameraConnectLogger.logDebug("存储卡列表为空 | " + failDetail);
                }
            } else {
                failStep = "mtp_open_failed";
                failDetail = "mtpDevice.open(connection) 返回 false，手机 MTP 驱动或 USB 接口可能被占用";
            }
        }

        // Every failure is logged. Only SONY and FUJIFILM also get an error screen with
        // brand-specific USB mode advice; other brands see nothing on screen.
        if (!ok) {
            KLog.warn("MTP 打开失败 step=" + failStep + " | " + failDetail
                    + " | tip=不完全等同相机 USB 模式错误；成功路径应为先 handles(EXIF_JPEG,0) 再 storageInfo");
            CameraConnectLogger.logMtpConnectResult(cameraBrand, false, failStep, failDetail);
            if (cameraBrand == CameraBrand.SONY) {
                CameraErrorActivity.start(UploadPipeline.getInstance3().getApplication(),
                        "1、连接模式不匹配，请将索尼相机USB连接设置为MTP模式，并断开数据线重新连接；\n" +
                                "2、相机可能未安装内存卡；");
            } else if (cameraBrand == CameraBrand.FUJIFILM) {
                CameraErrorActivity.start(UploadPipeline.getInstance3().getApplication(),
                        "1、连接模式不匹配，请将富士相机USB连接设置为USB读卡器，并断开数据线重新连接；\n" +
                                "2、相机可能未安装内存卡；");
            }
        }
        return ok;
    }

    @Override
    public void onStorageReady(CameraCallback.StorageCallback storageCallback, int storageId, FileType fileType, boolean refresh) {
        if (isMtpConnect) {
            // The object format comes from the file type together with the USB vendor and product
            // ids, so different models can be queried for different formats.
            int objectFormat = MediaFileUtils.getRawDecodeMode(fileType, getDeviceId(), getProductId());
            KLog.info("MTP模式读取相机全部照片句柄" + ", storageId = " + storageId + ", objectFormat = " + objectFormat + ", parent=0");
            long t1 = System.currentTimeMillis();
            int[] handlers = mtpDevice2.getObjectHandles(storageId, objectFormat, 0);
            long costMs = System.currentTimeMillis() - t1;
            KLog.debug("retrieveImageHandles cost=" + costMs + "ms, count="
                    + (handlers == null ? "null" : handlers.length));
            CameraConnectLogger.logInfo("retrieveImageHandles | storageId=" + storageId
                    + ", format=" + objectFormat
                    + ", parent=0"
                    + ", cost=" + costMs + "ms"
                    + ", count=" + (handlers != null ? handlers.length : "null"));
            // A null listing is replaced with an empty array, so lastHandles and the callback
            // always get an array; failStreak resets because the listing is new.
            if (null == handlers) {
                KLog.debug("handlers = null");
                handlers = new int[0];
            }
            lastHandles = handlers;
            failStreak.set(0);
            storageCallback.onStorageOperations(handlers,
                    true, false);
        } else {
            super.onStorageReady(storageCallback, storageId, fileType, refresh);
        }
    }

    @Override
    public void shutdown() {
        // Only storage listing is cancelled, so a pending open from switchConnectMode still runs.
        TaggedThreadPool.cancelByTag(STORAGE_RETRIEVE_TAG);
        super.shutdown();
    }

    @Override
    public void shutdownHard() {
        TaggedThreadPool.cancelByTag(STORAGE_RETRIEVE_TAG);
        // Both tagged task kinds are cancelled before the superclass tears down.
        TaggedThreadPool.cancelByTag(OPEN_CAMERA_TAG);
        super.shutdownHard();
    }

    /**
     * Copies the original file from the camera into the live's origin directory and reports it
     * through exactly one callback: onCompressDone with the preview path in preview mode, or
     * onCompressProgress with the image path otherwise. Every failure reports an empty path. If
     * the pipeline is unavailable it returns with no callback. For a prefetch, meaning this
     * handle's origin is already in flight, a failure never changes the photo state.
     */
    public final void downloadViaMtp(CameraCallback.CompressCallback compressCallback, UploadPhoto photoInfo, boolean isPreviewMode, boolean enablePreview) {
        if (UploadPipeline.getInstance3().isRegisteredClassesTwoAvailable()) {
            String originPath;
            final String photoPath;
            boolean prefetch = photoStore.isOriginInFlight(photoInfo.getHandler());
            MtpDevice device = mtpDevice2;
            if (device == null) {
                KLog.warn("MTP download abort: mtpDevice==null name=" + photoInfo.getImageName()
                        + " h=" + photoInfo.getHandler() + " prefetch=" + prefetch);
                logMissingObjectInfo(photoInfo, prefetch);
                // State 6 is set only for a normal download; prefetch and preview failures leave
                // the stored state as it was.
                if (!prefetch && !isPreviewMode) {
                    photoStore.updatePhotoState(photoInfo.setPhotoState(6));
                }
                if (isPreviewMode) {
                    compressCallback.onCompressDone(photoInfo.setImagePreviewPath(""));
                } else {
                    compressCallback.onCompressProgress(photoInfo.getHandler(), photoStore.getCompressSize(), photoInfo.setImagePath(""), enablePreview);
                }
                return;
            }
            // Same two-try lookup as loadThumbnailInfo; if it still fails, the failure is logged
            // and an empty path is reported below.
            MtpObjectInfo info = device.getObjectInfo(photoInfo.getHandler());
            if (info == null) {
                info = device.getObjectInfo(photoInfo.getHandler());
            }
            if (info == null) {
                logMissingObjectInfo(photoInfo, prefetch);
                if (!prefetch && !isPreviewMode) {
                    photoStore.updatePhotoState(photoInfo.setPhotoState(6));
                }
                if (isPreviewMode) {
                    compressCallback.onCompressDone(photoInfo.setImagePreviewPath(""));
                } else {
                    compressCallback.onCompressProgress(photoInfo.getHandler(), photoStore.getCompressSize(), photoInfo.setImagePath(""), enablePreview);
                }
                return;
            }
            failStreak.set(0);
            lastOkHandle = photoInfo.getHandler();
            originPath = photoInfo.getImagePath();
            long startTime = System.currentTimeMillis();
            // The path depends only on live id and file name, so the same photo always maps to the
            // same file, which allows the reuse check below.
            photoPath = photoStore.getOriginDirPath(photoInfo.getLiveId()) + photoInfo.getFileName();
            KLog.debug("MTP模式, 开始下载文件: " + photoInfo.getImageName() + ", handler = " + photoInfo.getHandler() + ", filePath = " + photoPath);
            File spaceFile = new File(photoPath);
            // An existing file is reused without importing again unless this is a re-upload or the
            // file fails MediaFileUtils.isLargeFile.
            if (spaceFile.exists() && !photoInfo.isReUpload() && MediaFileUtils.isLargeFile(spaceFile)) {
                if (isPreviewMode) {
                    compressCallback.onCompressDone(photoInfo.setImagePreviewPath(photoPath));
                } else {
                    compressCallback.onCompressProgress(photoInfo.getHandler(), photoStore.getCompressSize(), photoInfo.setImagePath(photoPath), enablePreview);
                }
                return;
            }
            boolean isImportFinished = device.importFile(photoInfo.getHandler(), photoPath);
            if (isImportFinished) {
                // The old copy is deleted only for re-uploads or revoked photos, when it still
                // exists and is not the file just written, so the new download is never removed.
                if ((photoInfo.isReUpload() || UploadStatus.isRevoked(photoStore.getPhotoStateByName(photoInfo))) &&
                        originPath != null && FileUtils.isFileExists(originPath) && !originPath.equals(spaceFile.getAbsolutePath())) {
                    if (FileUtils.delete(originPath)) {
                        KLog.info("重传、撤回照片旧文件删除成功: " + originPath);
                    } else {
                        KLog.error("重传、撤回照片旧文件删除失败: " + originPath);
                    }
                }
                photoInfo.setImagePath(photoPath);
                KLog.debug("MTP 文件下载完成: " + photoInfo.getImageName() + ", handler = " + photoInfo.getHandler() + ", filePath = " + photoPath +
                        FileSizeFormatter.formatFileSizeWrapped(photoPath) + "，下载耗时：" + (System.currentTimeMillis() - startTime) + "ms");
            } else {
                // A failed import removes any partial file so the reuse check cannot pick it up
                // later.
                if (spaceFile.exists()) {
                    spaceFile.delete();
                }
                photoInfo.setImagePath("");
                if (!prefetch) {
                    // The state goes through a new UploadPhoto that carries only the handle and
                    // state 6.
                    photoStore.updatePhotoState(new UploadPhoto(photoInfo.getHandler(), 6));
                } else {
                    KLog.debug("MTP prefetch import 失败，跳过不改状态: " + photoInfo.getImageName());
                }
            }
            if (isPreviewMode) {
                compressCallback.onCompressDone(photoInfo.setImagePreviewPath(isImportFinished ? photoPath : ""));
            } else {
                // Here photoInfo carries photoPath after a good import, or the empty path set
                // above after a failure.
                compressCallback.onCompressProgress(photoInfo.getHandler(), photoStore.getCompressSize(), photoInfo, enablePreview);
            }
        }
    }
}
