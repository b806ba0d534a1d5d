/*
 * Runs a camera session over Android's MtpDevice while isMtpConnect is true; otherwise each
 * overridden operation falls back to the PtpSession superclass. openMtpConnection opens the device
 * from the USB device and connection in UsbHolder. It then checks the first storage for JPEG
 * handles before it reports success through the callback on the main handler. After that,
 * retrieveStorage lists storages on a tagged background task, retrieveImageHandles enumerates
 * handles, loadPhotoInfo fills metadata and thumbnails, and importPhoto copies files to local
 * paths. mtpDevice, lastHandles, lastOkHandle and failStreak are shared across these calls, and
 * reopenDevice can replace mtpDevice when storage reads come back empty.
 */
package camera.mtp;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.mtp.MtpConstants;
import android.mtp.MtpDevice;
import android.mtp.MtpDeviceInfo;
import android.mtp.MtpObjectInfo;
import android.mtp.MtpStorageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.lorrolio.uphoto.ui.activity.work.CameraConnectStatusActivity;
import com.lorrolio.uphoto.ui.activity.work.CameraErrorActivity;
import com.lorrolio.uphoto.upload.PhotoCacheManager;
import com.lorrolio.uphoto.upload.PhotoRatingLock;
import com.lorrolio.uphoto.upload.been.StorageInfoBean;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.enums.OneClickUploadType;
import com.lorrolio.uphoto.upload.event.CameraErrorEvent;
import com.lorrolio.uphoto.upload.event.SonyUsbTypeEvent;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpUsbDevice;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.DialogHelper;
import com.lorrolio.uphoto.utils.TaggedThreadPool;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import app.photofiles.ActivityRunner;
import app.photofiles.CameraDiagnostics;
import app.photofiles.ExifDateUtils;
import app.photofiles.FileSizeFormatter;
import app.photofiles.PhotoFileUtils;
import app.photostate.PhotoStateUtils;

/**
 * The fields are public and mutable, and the photo state lives in the shared PhotoCacheManager
 * instance, so any change here affects every holder of that singleton.
 */
public abstract class MtpCamera extends PtpSession {
    /**
     * Replaced by openMtpConnection and reopenDevice and set to null when an open fails. Several
     * methods copy it into a local variable first, so a swap part-way through a call does not
     * change the device that call uses.
     */
    public MtpDevice mtpDevice;
    public LifecycleOwner owner;
    public CameraBrand brand;
    /**
     * Taken from PhotoCacheManager.getInstance2(); other methods also call getInstance2()
     * directly, and both refer to the same manager the constructor clears.
     */
    public PhotoCacheManager uploadManager;

    /**
     * Tag for the storage-listing task; stopBackgroundWork and release cancel tasks by this tag.
     */
    public static final String STORAGE_RETRIEVE_TAG = "MtpCamera_StorageRetrieve";
    /**
     * Tag for the background open started by setMtpMode; only release cancels it,
     * stopBackgroundWork does not.
     */
    public static final String OPEN_CAMERA_TAG = "MtpCamera_OpenCamera";

    /**
     * 当前 MTP 会话内最近一次枚举出来的句柄列表。
     */
    public volatile int[] lastHandles = new int[0];

    /** 最近一次成功读取的 ObjectInfo 的句柄 */
    public volatile int lastOkHandle = 0;

    /** 连续 ObjectInfo==null 失败次数（成功后归零） */
    public final AtomicInteger failStreak = new AtomicInteger();

    /**
     * Clears the manager's cached storage infos so storages from an earlier session are not
     * reused. Only in MTP mode does it start connect through ActivityRunner, bound to the given
     * LifecycleOwner.
     */
    public MtpCamera(LifecycleOwner owner, PtpUsbDevice device, CameraSession.CameraCallback callback,
                     boolean checkRating, boolean isMtpConnect, CameraBrand brand) {
        super(device, callback, checkRating, isMtpConnect);
        this.owner = owner;
        this.isMtpConnect = isMtpConnect;
        this.brand = brand;
        KLog.info("MtpCamera isMtpConnect = " + this.isMtpConnect);
        uploadManager = PhotoCacheManager.getInstance2();
        uploadManager.clearStorageInfos();
        if (this.isMtpConnect) {
            ActivityRunner.run(owner, this::connect);
        }
    }

    /**
     * Prefers the creation time and falls back to the modification time, returning 0 when info is
     * null or neither value is positive. Values below 1e12 are taken as seconds and scaled. For
     * example, 123_456_789 becomes 123_456_789_000, while a value that is already
     * 1_600_000_000_000 passes unchanged.
     */
    public static long getCaptureTime(MtpObjectInfo info) {
        if (info == null) {
            return 0;
        }

        // MtpObjectInfo 已解析 MTP 日期字段；这里统一毫秒，避免把秒级时间戳写进数据库。
        long createTime = info.getDateCreated();
        if (createTime > 0 && createTime < 1_000_000_000_000L) {
            createTime *= 1000L;
        }
        if (createTime > 0) {
            return createTime;
        }

        long modifiedTime = info.getDateModified();
        if (modifiedTime > 0 && modifiedTime < 1_000_000_000_000L) {
            modifiedTime *= 1000L;
        }
        if (modifiedTime > 0) {
            return modifiedTime;
        }
        return 0;
    }

    /**
     * 本次检索结果中是否包含该句柄。
     */
    public static boolean containsHandle(int[] handles, int h) {
        if (handles == null) return false;
        for (int v : handles) {
            if (v == h) return true;
        }
        return false;
    }

    /**
     * Boxed wrapper around openMtpConnection(false) with a throws clause, in the shape
     * ActivityRunner.run receives from the constructor.
     */
    public final Boolean connect() throws Exception {
        return openMtpConnection(false);
    }

    /**
     * 静默重开 MTP 设备，成功返回 true。
     */
    public final boolean reopenDevice() {
        android.hardware.usb.UsbDevice usbDevice = UsbHolder.getDevice();
        android.hardware.usb.UsbDeviceConnection connection = UsbHolder.getConnection();
        if (usbDevice == null || connection == null) {
            KLog.error("reopenMtpDeviceQuiet fail: usbDevice=" + (usbDevice == null ? "null" : "ok")
                    + " connection=" + (connection == null ? "null" : "ok"));
            return false;
        }
        // fd<0 时不可 open，先校验再开
        if (connection.getFileDescriptor() < 0) {
            KLog.error("reopenMtpDeviceQuiet skip: connection fd<0");
            return false;
        }
        // The old instance is closed and cleared before the new open. Close errors are swallowed
        // so a broken old session cannot stop the reopen.
        if (mtpDevice != null) {
            try {
                mtpDevice.close();
            } catch (Exception ignore) {
            }
            mtpDevice = null;
        }
        mtpDevice = new MtpDevice(usbDevice);
        boolean open = mtpDevice.open(connection);
        KLog.info("reopenMtpDeviceQuiet open=" + open + " fd=" + connection.getFileDescriptor());
        if (open) {
            uploadManager.clearSuspect();
            failStreak.set(0);
            return true;
        }
        // On a failed open the field is left null, so later callers take their device-null
        // branches instead of using a half-opened device.
        mtpDevice = null;
        return false;
    }

    /**
     * 读取 ObjectInfo 失败时的诊断输出。
     *
     * @param prefetch 是否为预取下载
     */
    public final void logNullObjectInfo(UploadPhoto photo, boolean prefetch) {
        int h = photo.getHandler();
        int streak = failStreak.incrementAndGet();
        int[] handles = lastHandles;
        boolean inLast = containsHandle(handles, h);
        KLog.error("MTP ObjectInfo null name=" + photo.getImageName() + " h=" + h
                + " prefetch=" + prefetch
                + " inLastHandles=" + inLast
                + " lastHandlesN=" + (handles == null ? 0 : handles.length)
                + " deviceNull=" + (mtpDevice == null)
                + " streak=" + streak
                + " lastOkH=" + lastOkHandle
                + " inFlight=" + uploadManager.inFlightCount()
                + " photos=" + uploadManager.photoCount());
    }

    /**
     * Returns silently, with no listener callback, when retrieval is off, a stop was requested,
     * the device is null, or ObjectInfo stays null after the retry. Only an exception reaches
     * onLoadFailed, and it also removes the photo from the manager.
     */
    public final void loadPhotoInfo(UploadPhoto photo, CameraSession.CameraImageListener listener) {
        if (!PhotoCacheManager.getInstance2().isRetrieving() || PhotoCacheManager.getInstance2().isStopRequested()) {
            KLog.info("停止读取Mtp相机的照片名称");
            return;
        }
        MtpDevice device = mtpDevice;
        if (device == null) {
            return;
        }
        try {
            // getObjectInfo 返回 null 时重试一次
            MtpObjectInfo info = device.getObjectInfo(photo.getHandler());
            // One immediate retry before the null case is logged and counted in failStreak.
            if (info == null) {
                info = device.getObjectInfo(photo.getHandler());
            }
            if (info == null) {
                logNullObjectInfo(photo, false);
                KLog.info("info == null, photo.getHandler() = " + photo.getHandler());
                return;
            }
            // A successful read ends the null streak and records this handle for later
            // diagnostics.
            failStreak.set(0);
            lastOkHandle = photo.getHandler();
            // The thumbnail can decode to null; onInfoLoaded still fires, but onThumbnailLoaded is
            // skipped in that case.
            byte[] thumByte = device.getThumbnail(photo.getHandler());
            Bitmap thumbnail = ImageUtils.bytes2Bitmap(thumByte);
            long captureDate = getCaptureTime(info);
            photo.setImageName(info.getName());
            photo.setBitmap(thumbnail);
            photo.setCaptureDate(captureDate);
            // The name, date and size now come from the camera, so the photo is no longer flagged
            // as pending identity.
            photo.setIdentityPending(false);
            photo.setFileSize(info.getCompressedSizeLong());
            photo.setImageHeight(info.getImagePixHeight());
            photo.setImageWidth(info.getImagePixWidth());
            int protectionStatus = info.getProtectionStatus();
            photo.setProtectionStatus(protectionStatus);
            // Protection is pushed into PhotoRatingLock before the listener runs, so its handlers
            // see the stored value.
            PhotoRatingLock.saveProtection(photo, protectionStatus);
            PhotoRatingLock.syncPhoto(photo);

            // 回调通知更新
            listener.onInfoLoaded(photo, false);
            if (thumbnail != null) {
                listener.onThumbnailLoaded(photo, false);
            }
        } catch (Exception e) {
            KLog.warn(e.getMessage());
            KLog.info("获取缩略图信息异常后要及时清理数据,handle = " + photo.getHandler());
            // The handle is dropped from the manager so a photo whose info read threw does not
            // stay listed.
            uploadManager.removePhoto(photo.getHandler());
            listener.onLoadFailed(photo, false, false);
        }
    }

    /**
     * Switching to MTP clears the cached photos only when the manager does not already hold MTP
     * data. It then schedules openCameraInBackground and calls stopBackgroundWork, whose override
     * here cancels only the storage-listing tag, so the open task queued just before it keeps
     * running.
     */
    public void setMtpMode(boolean isMtpMode) {
        CameraDiagnostics.log("切换连接模式 | isMtpConnect: "
                + this.isMtpConnect + " -> " + isMtpMode + ", brand=" + brand.name());
        this.isMtpConnect = isMtpMode;
        if (isMtpMode) {
            // 从PTP切到MTP时，需要清除照片信息
            if (!uploadManager.isMtpData()) {
                KLog.info("从PTP转为MTP模式，需要清除照片信息");
                uploadManager.clearPhotos();
            }
            PhotoCacheManager.getInstance2().setMtpConnected(true);
            TaggedThreadPool.execute(OPEN_CAMERA_TAG, this::openCameraInBackground);
            // Hands a SonyUsbTypeEvent carrying the new mode to bn.c_2.f().q, as the PTP branch
            // below does with false.
            bn.c_2.f().q(new SonyUsbTypeEvent(true));

            stopBackgroundWork();
        } else {
            PhotoCacheManager.getInstance2().setMtpConnected(false);
            bn.c_2.f().q(new SonyUsbTypeEvent(false));
        }
    }

    /**
     * Runs only while retrieving with a filter active. A positive protection status goes to
     * onProtected. An unprotected photo in a rating-or-protect one-click run is dropped and marked
     * handled, and if that was the last one the result dialog is shown and one-click uploading
     * ends. A null ObjectInfo does nothing.
     */
    @Override
    public void checkProtection(@NonNull CameraSession.CameraImageListener listener, @NonNull UploadPhoto photo) {
        if (!PhotoCacheManager.getInstance2().isRetrieving() || !uploadManager.isFilterActive()) {
            return;
        }
        int hander = photo.getHandler();
        MtpDevice device = mtpDevice;
        if (device == null) {
            return;
        }
        MtpObjectInfo mObjectIno = device.getObjectInfo(hander);
        if (mObjectIno != null) {
            int protectionStatus = mObjectIno.getProtectionStatus();
            photo.setProtectionStatus(protectionStatus);
            PhotoRatingLock.saveProtection(photo, protectionStatus);
            if (protectionStatus > 0) {
                listener.onProtected(photo);
            } else {
                if (uploadManager.getOneClickType().isRatingOrProtect()) {
                    uploadManager.removeHandle(hander);
                    uploadManager.markHandled(hander);
                    if (uploadManager.isAllUploaded()) {
                        KLog.info("照片检索完毕，被保护（加锁）照片都已上传");
                        DialogHelper.showOneClickUploadResult(OneClickUploadType.PHOTOS_PROTECT);
                        uploadManager.setOneClickUploading(false);
                    }

                }
            }
        }
    }

    /**
     * synchronized on this session, so only one download runs at a time per camera. In MTP mode
     * compressSize is not used, because importPhoto copies the file as stored.
     */
    @Override
    public synchronized void downloadPhoto(@NonNull CameraSession.CameraRatingListener listener, CompressSize compressSize, @NonNull UploadPhoto photo, boolean isAdd, boolean coverRestore) {
        if (isMtpConnect) {
            importPhoto(listener, photo, isAdd, coverRestore);
        } else {
            super.downloadPhoto(listener, compressSize, photo, isAdd, coverRestore);
        }
    }

    /**
     * A negative rating from ExifDateUtils is stored as 0; for example, -1 becomes 0, so callers
     * never see a negative value.
     */
    @Override
    public void loadRating(@Nullable CameraSession.CameraImageListener listener, @Nullable UploadPhoto photo) {
        if (mtpDevice == null ||  photo == null){
            return;
        }
        int handler = photo.getHandler();
        int rating = ExifDateUtils.getRating(mtpDevice, handler);
        if (rating < 0) {
            rating = 0;
        }
        photo.setRating(rating);
        PhotoRatingLock.saveRating(photo, rating);

        if (listener != null) {
            listener.onRatingLoaded(photo);
        }
    }

    /**
     * Same gate and one-click bookkeeping as checkProtection, but keyed on rating: any rating
     * above 0, after clamping negatives to 0, counts as rated.
     */
    @Override
    public void checkRating(@NonNull CameraSession.CameraImageListener listener, @NonNull UploadPhoto photo) {
        if (!PhotoCacheManager.getInstance2().isRetrieving() || !uploadManager.isFilterActive()) {
            return;
        }
        int hander = photo.getHandler();
        int rating = ExifDateUtils.getRating(mtpDevice, hander);
        if (rating < 0) {
            rating = 0;
        }
        photo.setRating(rating);
        PhotoRatingLock.saveRating(photo, rating);
        if (rating > 0) {
            KLog.info(photo.getImageName() + ", 评级 = " + rating);
            listener.onRated(photo);
        } else {
            if (uploadManager.getOneClickType().isRatingOrProtect()) {
                uploadManager.removeHandle(hander);
                uploadManager.markHandled(hander);
                if (uploadManager.isAllUploaded()) {
                    KLog.info("照片检索完毕，被标星（评级）照片都已上传");
                    DialogHelper.showOneClickUploadResult(OneClickUploadType.PHOTOS_RATING);
                    uploadManager.setOneClickUploading(false);
                }
            }
        }
    }

    /**
     * When ObjectInfo is null the photo keeps its previous protection status and the listener is
     * not called.
     */
    @Override
    public void loadProtection(@Nullable CameraSession.CameraImageListener listener, @Nullable UploadPhoto photo) {
        if (mtpDevice == null ||  photo == null){
            return;
        }
        int handler = photo.getHandler();
        MtpObjectInfo info = mtpDevice.getObjectInfo(handler);
        if (info != null) {
            int protectionStatus = info.getProtectionStatus();
            photo.setProtectionStatus(protectionStatus);
            PhotoRatingLock.saveProtection(photo, protectionStatus);

            if (listener != null) {
                listener.onProtectionLoaded(photo);
            }
        }
    }

    /**
     * Entry point for the tagged pool task that retrieveStorage schedules.
     */
    public final void retrieveStorageInBackground(CameraSession.CameraFileListener listener) {
        retrieveStorages(listener);
    }

    /**
     * 检索存储卡；读不到存储卡时先重开设备再重试一次。
     */
    public final void retrieveStorages(CameraSession.CameraFileListener listener) {
        KLog.info("Mtp相机，开始检索存储卡 suspect=" + uploadManager.isSuspect());
        MtpDevice device = mtpDevice;
        int[] storageIds;
        if (device != null) {
            try {
                storageIds = device.getStorageIds();
            } catch (Exception e) {
                KLog.error("getStorageIds ex=" + e.getMessage());
                storageIds = null;
            }
            // The device still answered with storages, so an earlier suspicion is dropped instead
            // of forcing a reopen.
            if (storageIds != null && storageIds.length > 0 && uploadManager.isSuspect()) {
                uploadManager.clearSuspect();
                KLog.info("MTP suspect cleared: storageIds still ok, skip reopen");
            }
        } else {
            storageIds = null;
        }
        if (storageIds == null || storageIds.length == 0) {
            KLog.error("retrieveStorage need reopen deviceNull=" + (mtpDevice == null)
                    + " ids=" + (storageIds == null ? "null" : "[]"));
            if (!reopenDevice()) {
                bn.c_2.f().q(new CameraErrorEvent(-102));
                return;
            }
            device = mtpDevice;
            storageIds = device != null ? device.getStorageIds() : null;
        }
        if (storageIds != null && storageIds.length > 0) {
            KLog.info("storageIds " + Arrays.toString(storageIds));
            int index = 0;
            while (index < storageIds.length) {
                int storageId = storageIds[index];
                // The ID from StorageInfo replaces the listed one when available; otherwise the
                // listed ID is kept.
                MtpStorageInfo storageInfo = device.getStorageInfo(storageId);
                if (storageInfo != null) {
                    storageId = storageInfo.getStorageId();
                }
                // The pre-increment numbers the labels from 1: IDs [10, 20] become "卡1" and "卡2"
                // in that order.
                listener.onStorageFound(new StorageInfoBean(storageId, "卡" + ++index));
            }
        } else {
            KLog.error("Mtp相机重试后仍无存储卡 storageIds=" + (storageIds == null ? "null" : "[]"));
        }
        // Reached both when storages were found and when the retry still found none, so the
        // listener always learns that listing ended, except after a failed reopen.
        listener.onStoragesDone();
    }

    /**
     * In MTP mode the work runs asynchronously under STORAGE_RETRIEVE_TAG, so results arrive
     * through the listener after this method returns.
     */
    @Override
    public void retrieveStorage(@NonNull CameraSession.CameraFileListener listener) {
        KLog.info("retrieveStorage isMtpConnect = " + this.isMtpConnect);
        if (isMtpConnect) {
            TaggedThreadPool.execute(STORAGE_RETRIEVE_TAG, () -> retrieveStorageInBackground(listener));
        } else {
            super.retrieveStorage(listener);
        }
    }

    /**
     * In MTP mode deepCheck is not passed on; loadPhotoInfo always reads ObjectInfo and the
     * thumbnail.
     */
    @Override
    public void loadPhoto(@NonNull UploadPhoto photo, boolean deepCheck, @NonNull CameraSession.CameraImageListener listener) {
        if (isMtpConnect) {
            loadPhotoInfo(photo, listener);
        } else {
            super.loadPhoto(photo, deepCheck, listener);
        }
    }

    /**
     * 连接MTP相机；返回 true 表示连接成功。
     */
    @Override
    public boolean openMtpConnection(boolean isPortrait) {
        isMtpConnect = true; // MTP连接时设置

        // 从UsbHolder获取USB设备与连接
        android.hardware.usb.UsbDevice usbDevice = UsbHolder.getDevice();
        android.hardware.usb.UsbDeviceConnection uc = UsbHolder.getConnection();
        CameraDiagnostics.start("MTP 连接开始");
        CameraDiagnostics.logDevice("MTP 连接开始", usbDevice);

        KLog.info("Mtp相机点传");
        // Stays true unless every stage succeeds; only the branch that finds non-null JPEG handles
        // clears it.
        boolean modeError = true;
        String productName = "";
        // Holds the latest failing stage; a later stage overwrites an earlier one, so the reported
        // step is the last check that failed.
        String mtpFailStep = "unknown";
        String mtpFailDetail = "";
        if (usbDevice == null) {
            mtpFailStep = "usbDevice_null";
            mtpFailDetail = "UsbDevice 为 null";
        } else if (uc == null) {
            mtpFailStep = "connection_null";
            mtpFailDetail = "UsbDeviceConnection 为 null，USB 可能未授权或 openDevice 失败";
        }
        // Any earlier instance is closed before a new one is created, so each call starts a fresh
        // MTP session.
        if (mtpDevice != null) {
            KLog.info("mtpDevice != null, mtpDevice.close()");
            mtpDevice.close();
            mtpDevice = null;
        }
        if (uc != null && usbDevice != null) {
            mtpDevice = new MtpDevice(usbDevice);
            boolean openSuccess = mtpDevice.open(uc);
            CameraDiagnostics.log(
                    "mtpDevice.open()=" + openSuccess
                            + ", connectionFd=" + uc.getFileDescriptor());
            if (!openSuccess) {
                mtpFailStep = "mtp_open_failed";
                mtpFailDetail =
                        "mtpDevice.open(connection) 返回 false，手机 MTP 驱动或 USB 接口可能被占用";
            }
            if (openSuccess) {
                KLog.info("Mtp相机点传 open success");
                MtpDeviceInfo info = mtpDevice.getDeviceInfo();
                // A null DeviceInfo does not stop the connect; the model name then falls back to
                // the USB product name below.
                if (info != null) {
                    productName = info.getModel();
                    // MtpDeviceInfo 关键字段
                    CameraDiagnostics.log(
                            "MtpDeviceInfo | 制造商=" + info.getManufacturer()
                                    + ", 型号=" + info.getModel()
                                    + ", 序列号=" + info.getSerialNumber()
                                    + ", 版本=" + info.getVersion()
                                    + ", 支持操作数=" + info.getOperationsSupported().length
                                    + ", 支持事件数=" + info.getEventsSupported().length);
                } else {
                    CameraDiagnostics.warn("MtpDeviceInfo 为 null");
                    mtpFailStep = "deviceInfo_null";
                    mtpFailDetail = "mtpDevice.getDeviceInfo() 返回 null";
                }
                if (TextUtils.isEmpty(productName)) {
                    productName = usbDevice.getProductName();
                }
                KLog.info("mProductName = " + productName + ", mDeviceName = " + usbDevice.getDeviceName());
                // 获取存储卡列表
                int[] storageIds = mtpDevice.getStorageIds();
                // No storage IDs counts as a failed connect, and the JPEG check is skipped.
                if (storageIds == null || storageIds.length == 0) {
                    mtpFailStep = "storageIds_empty";
                    mtpFailDetail =
                            "getStorageIds()=" + (storageIds == null ? "null" : "[]") +
                                    "，可能无存储卡或相机未以 MTP 暴露存储";
                    KLog.error("MTP open fail step=" + mtpFailStep + " | " + mtpFailDetail);
                    CameraDiagnostics.error("存储卡列表为空 | " + mtpFailDetail);
                } else {
                    KLog.info("mtpDevice.getStorageIds() = " + Arrays.toString(storageIds));
                    CameraDiagnostics.log(
                            "getStorageIds=" + Arrays.toString(storageIds)
                                    + " | 即将 getObjectHandles(EXIF_JPEG, parent=0)");
                    // 验证JPEG图片是否存在
                    long handlesT0 = System.currentTimeMillis();
                    // Only the first storage is probed. Success depends on this call returning
                    // non-null.
                    int[] tempHandlers = mtpDevice.getObjectHandles(storageIds[0],
                            MtpConstants.FORMAT_EXIF_JPEG, 0);
                    long handlesCost = System.currentTimeMillis() - handlesT0;
                    KLog.info("getObjectHandles(EXIF_JPEG,parent=0) cost=" + handlesCost
                            + "ms jpeg=" + (tempHandlers == null ? "null" : tempHandlers.length));
                    CameraDiagnostics.log(
                            "对象句柄 | format=EXIF_JPEG, parent=0, cost=" + handlesCost + "ms"
                                    + ", count=" + (tempHandlers == null ? "null" : tempHandlers.length));
                    // Only null is treated as failure; an empty array, meaning a card without
                    // JPEGs, still counts as a successful connect.
                    if (tempHandlers == null) {
                        // 失败诊断：读取全部格式的对象句柄和各存储卡信息
                        int[] allHandles = null;
                        boolean anyStorageInfo = false;
                        // The diagnostics are wrapped so an exception in them cannot escape and
                        // turn the failure into a thrown error; their results only feed the logs
                        // and mtpFailDetail.
                        try {
                            long allHandlesT0 = System.currentTimeMillis();
                            allHandles = mtpDevice.getObjectHandles(storageIds[0], 0, 0);
                            CameraDiagnostics.warn(
                                    "失败诊断 getObjectHandles(format=0,parent=0) cost="
                                            + (System.currentTimeMillis() - allHandlesT0) + "ms, count="
                                            + (allHandles == null ? "null" : allHandles.length));
                            for (int storageId : storageIds) {
                                MtpStorageInfo storageInfo = mtpDevice.getStorageInfo(storageId);
                                if (storageInfo == null) {
                                    CameraDiagnostics.warn("失败诊断 getStorageInfo null | id=" + storageId);
                                    continue;
                                }
                                anyStorageInfo = true;
                                CameraDiagnostics.warn(
                                        "失败诊断 存储卡 | id=" + storageId
                                                + ", 描述=" + storageInfo.getDescription()
                                                + ", 最大容量=" + storageInfo.getMaxCapacity()
                                                + ", 剩余=" + storageInfo.getFreeSpace());
                            }
                        } catch (Exception e) {
                            CameraDiagnostics.error("失败诊断异常 | " + e.getMessage());
                        }
                        mtpFailStep = "jpeg_handles_null";
                        mtpFailDetail =
                                "getObjectHandles(EXIF_JPEG,parent=0) 返回 null, cost=" + handlesCost
                                        + "ms, 诊断全部对象数=" + (allHandles != null ? allHandles.length : "null")
                                        + ", anyStorageInfo=" + anyStorageInfo
                                        + ", storageIds=" + Arrays.toString(storageIds);
                    } else {
                        // The storage description is used only for logging; a null StorageInfo
                        // leaves it as "unknown".
                        MtpStorageInfo mtpStorage = mtpDevice.getStorageInfo(storageIds[0]);
                        String storageName = "unknown";
                        if (mtpStorage != null) {
                            storageName = mtpStorage.getDescription();
                            CameraDiagnostics.log(
                                    "存储卡 | id=" + storageIds[0] + ", 描述=" + storageName
                                            + ", 最大容量=" + mtpStorage.getMaxCapacity()
                                            + ", 剩余=" + mtpStorage.getFreeSpace());
                        } else {
                            // 句柄已成功时 getStorageInfo 返回 null 不视为连接失败
                            CameraDiagnostics.warn(
                                    "getStorageInfo 返回 null | id=" + storageIds[0]
                                            + "（句柄已成功，可忽略）");
                        }
                        KLog.info("Mtp相机连接成功，存储卡类型: " + storageName +
                                ", getProductName = " + productName + ", jpegCount=" + tempHandlers.length);
                        // Success side effects in order: store the product name, open the status
                        // screen on the top activity, post notifyConnected to the main thread,
                        // report, and clear modeError.
                        uploadManager.setProductName(productName);
                        CameraConnectStatusActivity.start(PhotoCacheManager.getInstance2().getTopActivity(), brand, "相机连接成功");

                        // 通知连接成功
                        mainHandler.post(this::notifyConnected);
                        CameraDiagnostics.report(
                                brand, true, null, "model=" + productName + ", jpegCount=" + tempHandlers.length);
                        modeError = false;
                    }
                }
            }
        }
        // Every failure is reported with its last step. A user-facing warning is shown only for
        // the two brands checked below; other brands get logs and the report only.
        if (modeError) {
            KLog.error("MTP 打开失败 step=" + mtpFailStep + " | " + mtpFailDetail
                    + " | tip=不完全等同相机 USB 模式错误；成功路径应为先 handles(EXIF_JPEG,0) 再 storageInfo");
            CameraDiagnostics.report(brand, false, mtpFailStep, mtpFailDetail);
            // 用户提示：将相机的USB连接模式设置正确
            if (brand == CameraBrand.SONY) {
                CameraErrorActivity.showWarning(PhotoCacheManager.getInstance2().getTopActivity(),
                        "1、连接模式不匹配，请将索尼相机USB连接设置为MTP模式，并断开数据线重新连接；\n" +
                                "2、相机可能未安装内存卡；");
            } else if (brand == CameraBrand.FUJIFILM) {
                CameraErrorActivity.showWarning(PhotoCacheManager.getInstance2().getTopActivity(),
                        "1、连接模式不匹配，请将富士相机USB连接设置为USB读卡器，并断开数据线重新连接；\n" +
                                "2、相机可能未安装内存卡；");
            }
        }
        // Connect succeeded exactly when the JPEG handle query returned non-null.
        return !modeError;
    }
    /**
     * Posted through mainHandler, so onConnected runs on the main thread; a null callback is
     * skipped.
     */
    public final void notifyConnected() {
        if (callback != null) {
            callback.onConnected(this);
        }
    }

    /**
     * Wrapper that lets setMtpMode queue the open on the pool under OPEN_CAMERA_TAG.
     */
    public final void openCameraInBackground() {
        openMtpConnection(false);
    }


    /**
     * In MTP mode refreshCache is not used: each call queries the camera again. The object format
     * comes from PhotoFileUtils for the file type, model and brand.
     */
    @Override
    public void retrieveImageHandles(@NonNull CameraSession.CameraFileListener listener, int storageId, FileType imageType, boolean refreshCache) {
        if (isMtpConnect) {
            int imageCode = PhotoFileUtils.getCameraModelCode(imageType, getModelName(), getBrandType());
            KLog.info("MTP模式读取相机全部照片句柄, storageId = " + storageId + ", objectFormat = " + imageCode + ", parent=0");
            long handlesT0 = System.currentTimeMillis();
            int[] handlers = mtpDevice.getObjectHandles(storageId, imageCode, 0);
            long handlesCost = System.currentTimeMillis() - handlesT0;
            KLog.info("retrieveImageHandles cost=" + handlesCost + "ms, count="
                    + (handlers == null ? "null" : handlers.length));
            CameraDiagnostics.log(
                    "retrieveImageHandles | storageId=" + storageId
                            + ", format=" + imageCode + ", parent=0, cost=" + handlesCost + "ms"
                            + ", count=" + (handlers == null ? "null" : handlers.length));
            // A null result is turned into an empty array, so lastHandles and the listener never
            // receive null from this method.
            if (handlers == null) {
                KLog.info("handlers = null");
                handlers = new int[0];
            }
            // 记录本次枚举返回的句柄
            lastHandles = handlers;
            // A new enumeration resets the null-info streak, so streaks are counted against the
            // current handle list.
            failStreak.set(0);
            listener.onHandlesLoaded(handlers, true, false);
        }else{
            super.retrieveImageHandles(listener, storageId, imageType, refreshCache);
        }
    }

    @Override
    public void stopBackgroundWork() {
        // Cancels storage listing before the superclass stops its own work; the open task is left
        // running.
        TaggedThreadPool.cancelByTag(STORAGE_RETRIEVE_TAG);
        super.stopBackgroundWork();
    }

    @Override
    public void release() {
        // Cancels both tagged tasks before the superclass releases the session, so no queued open
        // or listing runs afterwards.
        TaggedThreadPool.cancelByTag(STORAGE_RETRIEVE_TAG);
        TaggedThreadPool.cancelByTag(OPEN_CAMERA_TAG);
        super.release();
    }

    /**
     * Copies the camera file to the photo directory for its liveId. isAdd picks onPreviewReady
     * over onDownloaded, and prefetch runs never change the main photo state. A failure still
     * fires the callback with an empty path, except when retrieval is off, where it returns with
     * no callback.
     */
    public final void importPhoto(@NonNull CameraSession.CameraRatingListener listener,
                             @NonNull UploadPhoto photo, boolean isAdd, boolean coverRestore) {
        if (!PhotoCacheManager.getInstance2().isRetrieving()) {
            return; // MTP读取卡线程没有停止
        }
        // 预取下载失败时不改主状态
        boolean prefetch = uploadManager.isPrefetch(photo.getHandler());

        MtpDevice device = mtpDevice;
        // 设备为空时也通过回调返回空路径
        if (device == null) {
            KLog.error("MTP download abort: mtpDevice==null name=" + photo.getImageName()
                    + " h=" + photo.getHandler() + " prefetch=" + prefetch);
            logNullObjectInfo(photo, prefetch);
            // State 6 is written only for a main, non-add download; prefetch and add failures
            // leave the stored state alone.
            if (!prefetch && !isAdd) {
                uploadManager.updatePhoto(photo.setPhotoState(6));
            }
            if (isAdd) {
                listener.onPreviewReady(photo.setImagePreviewPath(""));
            } else {
                listener.onDownloaded(photo.getHandler(), uploadManager.getCompressSize(), photo.setImagePath(""), coverRestore);
            }
            return;
        }

        // getObjectInfo 返回 null 时重试一次
        MtpObjectInfo mObjectInfo = device.getObjectInfo(photo.getHandler());
        if (mObjectInfo == null) {
            mObjectInfo = device.getObjectInfo(photo.getHandler());
        }
        if (mObjectInfo == null) {
            logNullObjectInfo(photo, prefetch);
            // prefetch 失败不改主状态
            if (!prefetch && !isAdd) {
                uploadManager.updatePhoto(photo.setPhotoState(6));
            }
            if (isAdd) {
                listener.onPreviewReady(photo.setImagePreviewPath(""));
            } else {
                listener.onDownloaded(photo.getHandler(), uploadManager.getCompressSize(), photo.setImagePath(""), coverRestore);
            }
            return;
        }
        // 成功：清零连续失败，记录最近一次成功句柄
        failStreak.set(0);
        lastOkHandle = photo.getHandler();
        // The previous path is captured before any change so that a stale file can be deleted
        // after a successful re-import.
        String lastImagePath = photo.getImagePath();
        // 照片下载处理
        long downloadStartTime = System.currentTimeMillis();

        String imageName = photo.getFileName();
        String liveId = photo.getLiveId();
        // The target path is the photo directory string from the manager followed directly by the
        // file name, with no separator added here.
        String imagePreviewName = uploadManager.getPhotoDir(liveId) + imageName;
        KLog.info("MTP模式, 开始下载文件: " + photo.getImageName() + ", handler = " + photo.getHandler() + ", filePath = " + imagePreviewName);
        // 判断文件是否存在
        File previewFile = new File(imagePreviewName);
        // A valid existing file is reused unless a re-upload is requested, and then no camera
        // transfer happens.
        if (previewFile.exists()
                && !photo.isReUpload()
                && PhotoFileUtils.isValidFile(previewFile)) {
            // 存在直接返回
            if (isAdd) {
                listener.onPreviewReady(photo.setImagePreviewPath(imagePreviewName));
            } else {
                listener.onDownloaded(photo.getHandler(), uploadManager.getCompressSize(), photo.setImagePath(imagePreviewName), coverRestore);
            }
            return;
        }
        // 调用相机端的方法进行文件导出
        boolean result = device.importFile(photo.getHandler(), imagePreviewName);
        if (result) {
            //重传、撤回的照片如果存在的话就删掉
            if ((photo.isReUpload() || PhotoStateUtils.isRevoked(uploadManager.getPhotoState(photo)))
                    && lastImagePath != null && FileUtils.isFileExists(lastImagePath)
                    && !lastImagePath.equals(previewFile.getAbsolutePath())) {
                if (FileUtils.delete(lastImagePath)) {
                    KLog.info("重传、撤回照片旧文件删除成功: " + lastImagePath);
                } else {
                    KLog.warn("重传、撤回照片旧文件删除失败: " + lastImagePath);
                }
            }
            photo.setImagePath(imagePreviewName);
            KLog.info("MTP 文件下载完成: " + photo.getImageName() + ", handler = " + photo.getHandler()
                    + ", filePath = " + imagePreviewName + FileSizeFormatter.format(imagePreviewName) +
                    "，下载耗时：" + (System.currentTimeMillis() - downloadStartTime) + "ms");
        } else {
            // 失败
            if (previewFile.exists()) {
                // 删除下载失败的文件
                previewFile.delete();
            }
            // The empty path tells onDownloaded that nothing was fetched.
            photo.setImagePath("");
            if (!prefetch) {
                // Writes state 6 through a new UploadPhoto for this handle. Unlike the earlier
                // failure branches, this one also runs when isAdd is true; only prefetch skips it.
                uploadManager.updatePhoto(new UploadPhoto(photo.getHandler(), 6));
            } else {
                KLog.info("MTP prefetch import 失败，跳过不改状态: " + photo.getImageName());
            }
        }

        // 通知下载
        if (isAdd) {
            listener.onPreviewReady(photo.setImagePreviewPath(result ? imagePreviewName : ""));
        } else {
            listener.onDownloaded(photo.getHandler(), uploadManager.getCompressSize(), photo, coverRestore);
        }
    }

}
