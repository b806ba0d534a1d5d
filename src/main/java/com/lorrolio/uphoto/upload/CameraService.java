/*
 * Runs as a foreground, wake-locked Android service that holds a USB camera connection, turns the
 * camera's callbacks into photo records in the shared UploadPipeline, and feeds photo downloads
 * through a bounded TaskQueue. onStartCommand saves the start intent and asks the PtpConnection to
 * connect, and the connection hands back a CameraCallback through onCallbackSet. Storage reads
 * then flow from onStorageInfo and onStorageChanged to readAllPhotoHandles, onStorageOperations,
 * the count and gate dialogs, and assemblePhotoList, whose per-handle requests come back in
 * onPhotoFinished. A periodic timer runs pollCameraState, which submits downloads or original-file
 * prefetches whose results return in onCompressProgress. The camera field is the shared sign of a
 * live connection: the error, soft-reconnect and detach paths clear it, and camera requests are
 * guarded by a null check.
 */
package com.lorrolio.uphoto.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.blankj.utilcode.util.FileUtils;
import com.lorrolio.uphoto.http.HttpClient;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths;
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline;
import com.lorrolio.uphoto.ui.dialog.ReadPhotosModelDialog;
import com.lorrolio.uphoto.upload.been.StorageInfoBean;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.event.CameraStateEvent;
import com.lorrolio.uphoto.upload.event.RatingLockEvent;
import com.lorrolio.uphoto.upload.event.ReadBigPhotoEvent;
import com.lorrolio.uphoto.upload.event.ReadCameraPhotoEvent;
import com.lorrolio.uphoto.upload.event.SdCardConnectedEvent;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpConnection;
import com.lorrolio.uphoto.upload.rycusboss.ptp.PtpDeviceChecker;
import com.lorrolio.uphoto.upload.rycusboss.ptp.UsbPtpService;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.TaggedThreadPool;
import com.lorrolio.uphoto.utils.ToastUtils;

import app.upload.OtgOfflinePrompts;
import app.upload.PhotoRatingLock;
import app.upload.UploadPipeline;

import app.ptp.CameraCallback;
import app.ptp.MtpCamera;

import app.dialog.ReadPhotosNumDialog;

import app.media.ActivityTracker;
import app.media.CameraConnectLogger;
import app.media.Debouncer;
import app.media.DeviceUtils;
import app.media.NotificationHelper;
import app.media.ThumbnailSaver;
import app.media.TimerManager;

import upload.listener.TaskCallback;

import app.queue.TaskQueue;

import org.greenrobot.eventbus.EventBus;

import config.DebugConfig;

import camera.upload.UploadStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the four camera callback interfaces so the CameraCallback can report state, photo
 * info, transfer results and storage data straight to this service, and LifecycleOwner so the
 * service itself can be handed to ptpConnection as its lifecycle owner.
 */
public class CameraService extends Service implements CameraCallback.CameraStateListener,
        CameraCallback.PhotoCallback, CameraCallback.CompressCallback, CameraCallback.StorageCallback, LifecycleOwner {

    /**
     * Static, so it is shared across instances; onBind and onRebind set it and onUnbind clears it.
     */
    public static boolean serviceBound;//是否绑定到了当前的组件上
    public static final String WAKE_LOCK_TAG = "camera";
    /**
     * 前台通知 ID
     */
    public static final int FOREGROUND_NOTIFICATION_ID = 1017;

    /**
     * Four hours, 4 × 60 × 60 × 1000 = 14,400,000 ms; onCreate acquires with this timeout, and
     * onStartCommand acquires again if the lock has lapsed.
     */
    public static final long WAKE_LOCK_TIMEOUT_MS = 4 * 60 * 60 * 1000L;
    /** USB 会话异常后的静默重连（与用户手动拔插分离） */
    public static final String SOFT_RECONNECT_TAG = "tag_usb_soft_reconnect";
    /**
     * Tag for the readOtherStorageAsync task, so ServiceBinder.stop, onUnbind and onDestroy can
     * cancel it through TaggedThreadPool.
     */
    public static final String READ_OTHER_STORAGE_TAG = "tag_read_other_storage";
    /**
     * 线程池
     */
    public TaskQueue taskQueue;
    /**
     * Null whenever no usable camera session exists; set in onCallbackSet and cleared by release,
     * onCameraMessage, the soft-reconnect path and handleUsbDetached.
     */
    public CameraCallback camera;//相机对象
    /**
     * Intent from the latest onStartCommand; connectCamera and rescanOtgUsb refuse to connect
     * while it is null.
     */
    public Intent pendingIntent;
    public PtpConnection ptpConnection;
    public ServiceBinder binder;
    /**
     * The singleton from UploadPipeline.getInstance3, the same object the file reaches elsewhere
     * through getInstance3 directly; it owns the photo lists, queues and mode flags.
     */
    public UploadPipeline cameraManager;//相机管理业务逻辑类
    public BroadcastReceiver usbReceiver;
    /**
     * Created with reference counting off in onCreate, so one release frees it no matter how many
     * times acquire ran.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Moved to ON_CREATE, ON_START and ON_DESTROY by the service callbacks; it backs getLifecycle,
     * which ptpConnection reads after setLifecycleOwner(this).
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Set by startReadCameraStorage and cleared by markCameraStorageUnread; while true,
     * onCallbackSet starts a storage read as soon as a camera arrives.
     */
    public boolean readingCameraStorage = false;
    /**
     * Monitor for onPhotoFinished, which serialises the per-second counters and the photo cache
     * updates.
     */
    public final Object lock = new Object();
    /**
     * Concurrent set of handles flagged by onRatingLockChanged; onPhotoCompleted removes a handle
     * and posts a RatingLockEvent only for flagged ones.
     */
    public final Set<Integer> ratingLockedHandles = ConcurrentHashMap.newKeySet();
    /**
     * True from scheduleSoftReconnect until onCallbackSet; while set, onCameraMessage shows no
     * disconnect toast and does not start another soft reconnect.
     */
    public boolean reconnectPending = false;
    /**
     * Last handle from onPhotoFinished that was not a new shot; getThumbnailHandle returns it as
     * the debounce key.
     */
    public int readThumbnailHandle = 0;
    /**
     * callbackCount and callbackSecond log how many onPhotoFinished calls land in one wall-clock
     * second.
     */
    public int callbackCount = 0;
    public long callbackSecond = 0L; // 记录回调的时间戳（精确到秒）

    /**
     * 生命周期注册
     **/
    @NonNull
    @NotNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * 用于连接相机
     */
    public class ServiceBinder extends Binder {

        public void requestPhotoTransfer(UploadPhoto upInfo) {
            // Only acts in fast upload mode, sending the request straight to the camera with true
            // as the fourth argument instead of going through taskQueue.
            if (camera != null & cameraManager.isFastUploadMode()) {
                camera.onCompressRequested(CameraService.this, cameraManager.getCompressSize(), upInfo, true, false);
            }
        }

        public void rereadStorageCards() {
            KLog.info("重新读取存储卡照片");
            // Clears the pipeline's shutdown flag before readOtherStorage, which re-lists photo
            // handles on a background thread.
            cameraManager.setPipelineShutdown(false);
            readOtherStorage();
        }

        public void requestPhotoInfo(UploadPhoto upInfo) {
            fetchPhotoInfo(upInfo);
        }

        public void requestPhotoThumbnail(UploadPhoto upInfo) {
            fetchPhotoThumbnail(upInfo);
        }

        public void startOtgScan() {
            rescanOtgUsb();
        }

        public void stopDownloadPool() {
            // Cancels queued downloads; the log line then reports whether a worker slot has become
            // free.
            taskQueue.cancelAll();
            KLog.debug("downloadThreadPool.isHadFreeThread() = " + taskQueue.hasFreeThread());
        }

        public void stopCameraStorageRead() {
            markCameraStorageUnread();
        }

        public void startCameraStorageRead() {
            startReadCameraStorage();
        }

        /**
         * The OTG screen closes: the download polling, the queued downloads, a pending soft
         * reconnect and the storage reads stop.
         */
        public void stop() {
            // Cancels the periodic pollCameraState timer, which shares this class's simple name as
            // its tag; within this class only onCreate schedules it, so polling stays off for the
            // rest of this service instance.
            TimerManager.cancelTimer(CameraService.class.getSimpleName());
            cancelSoftReconnect();
            taskQueue.cancelAll();
            markCameraStorageUnread();
            TaggedThreadPool.cancelByTag(READ_OTHER_STORAGE_TAG);
        }

        /**
         * The screen gives up the camera (it closes, or an MTP camera delivers its shots itself):
         * the PTP connection and the wake lock are released.
         */
        public void release() {
            // Drops the camera reference first, so later guarded calls skip the camera, then
            // releases the connection and the wake lock if it is held.
            camera = null;
            ptpConnection.release();
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * 创建时注册USB广播接收器
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate() {
        KLog.info("CameraService -> onCreate");
        super.onCreate();

        // cameraManager has to be set before registerUsbReceiver and startForegroundNotification,
        // since the receiver and the notification text both read it.
        cameraManager = UploadPipeline.getInstance3();

        registerUsbReceiver();
        // 生命周期注册表
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        startForegroundNotification();

        // The binder exists before any onBind, which returns this same instance.
        binder = new ServiceBinder();
        // 初始化PTP连接对象
        ptpConnection = PtpConnection.PtpConnectionFactory.create(this);
        // Hands this service to the connection; it is the object later passed to callbacks such as
        // onCallbackSet and onCameraMessage.
        ptpConnection.attach(this);

        // Worker count for the download queue: 3 on MediaTek CPUs, otherwise 6; pollCameraState
        // submits only while hasFreeThread reports a free slot.
        if (DeviceUtils.isMediaTekCpu()) {
            KLog.debug("联发科处理器");
            taskQueue = new TaskQueue(3);

        } else {
            taskQueue = new TaskQueue(6);
        }

        // Runs after taskQueue is built, because each pollCameraState tick reads it.
        scheduleUsbCheck();

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        // Reference counting is turned off so the single release calls in onDestroy and
        // ServiceBinder.release free the lock after repeated acquires.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
    }

    /**
     * 服务启动时触发，执行相机连接逻辑
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KLog.info("onStartCommand 开启相机服务");
        // Stored before connectCamera, which passes it to ptpConnection.connect; with START_STICKY
        // the system may restart the service with a null intent, and connectCamera then logs and
        // skips.
        pendingIntent = intent;
        startForegroundNotification();
        // A wake lock acquired with a timeout may already have lapsed, so it is taken again for
        // another WAKE_LOCK_TIMEOUT_MS.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
        }
        connectCamera();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        return START_STICKY;
    }

    /**
     * 绑定到Activity上时生成
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        serviceBound = true;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        serviceBound = true;
        super.onRebind(intent);
    }

    /**
     * 解绑USB广播接收器
     */
    @Override
    public void onDestroy() {
        KLog.debug("CameraService - >onDestroy 解绑USB广播服务");
        // Soft-reconnect timers are cancelled before teardown so no delayed retry calls
        // ptpConnection after it has been released below.
        cancelSoftReconnect();
        unregisterReceiver(usbReceiver);
        super.onDestroy();

        // 服务销毁时，销毁当前服务的生命周期
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (ptpConnection != null) {
            ptpConnection.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        // Stops a background handle listing started by readOtherStorage.
        TaggedThreadPool.cancelByTag(READ_OTHER_STORAGE_TAG); // 强制关闭任务
    }

    @Override
    public boolean onUnbind(Intent intent) {
        KLog.debug("解绑服务");
        serviceBound = false;
        // A screen unbinding also cancels the storage listing, since its results feed dialogs on
        // that screen.
        TaggedThreadPool.cancelByTag(READ_OTHER_STORAGE_TAG); // 强制关闭任务
        return super.onUnbind(intent);
    }

    /**
     * 注册USB设备插入/拔出广播
     */
    public void registerUsbReceiver() {
        usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Reads the extra under the key "device", the value of UsbManager.EXTRA_DEVICE;
                // broadcasts without a device are logged and dropped.
                UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
                if (device == null) {
                    CameraConnectLogger.logWarning("USB 广播 | device 为 null, action=" + action);
                    return;
                }
                CameraConnectLogger.logDeviceInfo("USB 广播 " + action, device);
                // Devices that UsbPtpService ignores are left out of both the attach and the
                // detach handling.
                if (UsbPtpService.isIgnoredDevice(device)) {
                    CameraConnectLogger.logWarning("USB 广播忽略 | productName=" + device.getProductName() + ", VID=0x"
                            + Integer.toHexString(device.getVendorId()));
                    return;
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    KLog.debug("USB插入");
                    CameraConnectLogger.logInfo("USB 设备插入 | 开始连接相机");
                    // Attaching cancels the two USB permission timers before connecting again, and
                    // refuseCount is reset after the connect call.
                    TimerManager.cancelTimer("usb_permission_01");
                    TimerManager.cancelTimer("usb_permission_02");
                    connectCamera();
                    UsbPtpService.refuseCount = 0;
                    return;
                }
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    // While a card reader is marked connected, a detach is taken as the reader
                    // leaving: the flag is cleared, the UI is told and the method returns without
                    // touching the camera state in handleUsbDetached.
                    if (cameraManager.isCardReaderConnected()) {
                        cameraManager.setCardReaderConnected(false);
                        cameraManager.notifyCardReaderMessage("读卡器已拔出");
                        UploadPipeline.getInstance3().setCardReaderRemoved(true);
                        EventBus.getDefault().post(new SdCardConnectedEvent(false, 0, "", ""));
                        return;
                    }
                    KLog.info("USB设备拔出，发送USB断开消息");
                    handleUsbDetached();
                    return;
                }
                KLog.debug(action);
            }
        };
        KLog.info("注册USB设备连接广播");
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(usbReceiver, filter);
    }

    /**
     * 连接设备（PTP 层）
     */
    public final void connectCamera() {
        CameraConnectLogger.logAppInfo("connectCamera");
        CameraConnectLogger.logUsbDevices((UsbManager) getSystemService(Context.USB_SERVICE), "connectCamera");
        // Three cases: not in fast upload mode with a saved intent connects; fast upload mode
        // counts as already connected and skips; otherwise the intent is missing and the call is
        // skipped.
        if (!cameraManager.isFastUploadMode() && pendingIntent != null) {
            ptpConnection.setLifecycleOwner(this);
            ptpConnection.connect(this, pendingIntent);
        } else if (cameraManager.isFastUploadMode()) {
            CameraConnectLogger.logInfo("connectCamera 跳过 | 相机已连接");
        } else {
            CameraConnectLogger.logWarning("connectCamera 跳过 | intent 为 null");
        }
    }

    public final void startForegroundNotification() {
        // Failures from NotificationHelper are caught and logged, so onCreate and onStartCommand
        // carry on without the notification.
        try {
            NotificationHelper.showForegroundNotification(this, FOREGROUND_NOTIFICATION_ID,
                    cameraManager.getWaitingMessage());
        } catch (Exception e) {
            KLog.warn("ensureForegroundService failed: " + e.getMessage());
        }
    }

    public final void scheduleUsbCheck() {
        // Starts with delay 0 and period 50 under this class's simple name, the tag
        // ServiceBinder.stop cancels.
        TimerManager.startPeriodicTimer(this, 0, 50, CameraService.class.getSimpleName(), this::pollCameraState);
    }

    /**
     * 定时检查下载队列，有空闲线程时下发照片下载或原图预缓存任务
     */
    public final void pollCameraState(long executionTime) {
        // Recomputed on every tick: the stop flag is set while any pending task or an edit pause
        // exists, and the prefetch branch below reads it.
        cameraManager.setStopRequested(cameraManager.hasAnyPendingTask() || cameraManager.hasEditPause());
        boolean pendingDownloadAvailable =
                cameraManager.hasPendingPrimaryPhotos() || cameraManager.hasPendingSecondaryPhotos();
        // Regular downloads win; at most one task is submitted per tick.
        if (pendingDownloadAvailable && this.taskQueue.hasFreeThread()) {
            this.taskQueue.submit(this::processNextDownload);
        } else if (cameraManager.isOriginPrefetchEnabled() && !cameraManager.isStopRequested()
                && cameraManager.getInFlightCount() < 1
                && cameraManager.hasPendingOriginPrefetch() && this.taskQueue.hasFreeThread()) {
            UploadPhoto prefetchPhoto = cameraManager.pollOriginPrefetch();
            if (prefetchPhoto != null) {
                // The handle is marked in flight before submitting, so processNextDownload puts
                // the same photo back while the prefetch runs and onCompressProgress treats the
                // result as a prefetch.
                cameraManager.addOriginInFlightHandle(prefetchPhoto.getHandler());
                this.taskQueue.submit(() -> processPhotoDownload(prefetchPhoto));
            }
        }
    }

    /**
     * 从下载队列取出下一张照片并请求下载
     */
    public final void processNextDownload() {
        // The Boolean in the pair travels with the photo into enqueueFirstPhoto and
        // onCompressRequested; a null photo means nothing was queued, and the slot is released at
        // once.
        Pair<UploadPhoto, Boolean> dequeued = cameraManager.pollNextAnyPhoto();
        UploadPhoto photo = dequeued.first;
        if (photo == null) {
            this.taskQueue.onTaskFinished();
            return;
        }
        // 相机暂不可下载时放回队列头部
        if (camera != null && !camera.isEnabled()) {
            cameraManager.enqueueFirstPhoto(photo, dequeued.second);
            this.taskQueue.onTaskFinished();
            return;
        }
        if (cameraManager.isOriginInFlight(photo.getHandler())) {
            // 原图预缓存进行中：放回队列头部等待
            cameraManager.enqueueFirstPhoto(photo, dequeued.second);
            this.taskQueue.onTaskFinished();
            return;
        }
        // An excluded handle is not downloaded; retryPhotoDownload only finishes it and removes it
        // from the pending set.
        if (cameraManager.isHandleExcluded(photo.getHandler())) {
            retryPhotoDownload(photo.getHandler());
        } else {
            // setPhotoState returns the photo, so the state is set and stored in one call; the
            // slot stays taken until onCompressProgress reports the result.
            cameraManager.updatePhotoState(photo.setPhotoState(2));
            if (camera != null) {
                camera.onCompressRequested(this, cameraManager.getCompressSize(), photo, false, dequeued.second);
            } else {
                // 相机断开：标记失败
                cameraManager.updatePhotoState(photo.setPhotoState(6));
                // With no camera the handle is finished but left in the pending set (removePending
                // is false).
                finishPhotoDownload(photo.getHandler(), false);
            }
        }
    }

    /**
     * 原图预缓存下载
     */
    public final void processPhotoDownload(UploadPhoto upPhoto) {
        // Checks run in order: paused, camera disabled, excluded handle, already queued or already
        // on disk, then the request; every branch but the request clears the in-flight mark
        // itself.
        if (cameraManager.isStopRequested() || cameraManager.hasEditPause()) {
            // 预缓存暂停，放回预缓存队列
            cameraManager.removeOriginInFlight(upPhoto.getHandler());
            cameraManager.enqueueOriginPrefetchFirst(upPhoto);
            taskQueue.onTaskFinished();
        } else if (camera != null && !camera.isEnabled()) {
            // 相机暂不可下载，放回预缓存队列
            cameraManager.removeOriginInFlight(upPhoto.getHandler());
            cameraManager.enqueueOriginPrefetchFirst(upPhoto);
            taskQueue.onTaskFinished();
        } else if (cameraManager.isHandleExcluded(upPhoto.getHandler())) {
            cameraManager.removeOriginInFlight(upPhoto.getHandler());
            retryPhotoDownload(upPhoto.getHandler());
        } else if (cameraManager.isHandleQueued(upPhoto.getHandler())
                || PhotoEditPaths.INSTANCE.hasOriginalPath(upPhoto)) {
            cameraManager.removeOriginInFlight(upPhoto.getHandler());
            taskQueue.onTaskFinished();
        } else if (camera != null) {
            // The in-flight mark is kept here so onCompressProgress can recognise the finished
            // transfer as a prefetch.
            camera.onCompressRequested(this, cameraManager.getCompressSize(), upPhoto, false, false);
        } else {
            cameraManager.removeOriginInFlight(upPhoto.getHandler());
            retryPhotoDownload(upPhoto.getHandler());
        }
    }

    // 照片下载结果
    @SuppressLint("DefaultLocale")
    @Override
    public void onCompressProgress(int handle, CompressSize compressSize, UploadPhoto photo, boolean fastMode) {
        // An empty image path marks a failed transfer; for a failed prefetch, a handle still
        // queued normally or one that dropPhotoForHandle keeps is only released here, otherwise
        // the failure is handled like a regular download.
        if (TextUtils.isEmpty(photo.getImagePath())) {
            if (cameraManager.isOriginInFlight(handle)) {
                cameraManager.removeOriginInFlight(handle);
                if (cameraManager.isHandleQueued(handle)) {
                    taskQueue.onTaskFinished();
                    return;
                }
                if (!cameraManager.dropPhotoForHandle(handle)) {
                    taskQueue.onTaskFinished();
                    return;
                }
            }
            // Prefers the stored record for the handle and falls back to the callback's copy.
            UploadPhoto failedPhoto = cameraManager.getPhotoInfo(handle);
            if (failedPhoto == null) {
                failedPhoto = photo;
            }
            boolean canRecover = PhotoEditPaths.INSTANCE.restoreOriginalPath(failedPhoto);
            // If restoring fails but an original path is known, getSaveFilePath runs first and the
            // restore is tried again.
            if (!canRecover && PhotoEditPaths.INSTANCE.hasOriginalPath(failedPhoto)) {
                cameraManager.getSaveFilePath(failedPhoto);
                canRecover = PhotoEditPaths.INSTANCE.restoreOriginalPath(failedPhoto);
            }
            // A recoverable failure ends with state 3 and the handle removed from pending; the
            // edit pipeline gets the photo only when its image path is non-empty.
            if (canRecover) {
                PhotoEditPaths.INSTANCE.restoreOriginalPath(failedPhoto);
                KLog.info("下载失败但原图仍在，保留缓存并改等待上传: " + failedPhoto.getImageName() + " path=" + failedPhoto.getImagePath());
                if (TextUtils.isEmpty(failedPhoto.getImagePath())) {
                    KLog.warn("原图判定可读但 imagePath 仍空，跳过压缩入队: " + failedPhoto.getImageName());
                    failedPhoto.setPhotoState(3);
                    cameraManager.updatePhotoState(failedPhoto);
                    finishPhotoDownload(handle, true);
                    return;
                }
                failedPhoto.setPhotoState(3);
                cameraManager.updatePhotoState(failedPhoto);
                PhotoEditPipeline.INSTANCE.enqueue(failedPhoto);
                finishPhotoDownload(handle, true);
            } else {
                // An unrecoverable failure sets state 6, releases this owner's HTTP request for
                // the photo's live id, and keeps the handle in the pending set.
                KLog.warn("下载失败: " + photo.getImageName());
                cameraManager.updatePhotoState(photo.setPhotoState(6));
                HttpClient.releaseOwnerRequest(this, photo.getLiveId(), photo.getError());
                finishPhotoDownload(handle, false);
            }
            return;
        }

        // A successful prefetch writes its path onto the stored record; if the record already
        // points at an edit result or is uploaded, the path goes into the uri so the current image
        // path is not overwritten.
        if (cameraManager.isOriginInFlight(handle)) {
            UploadPhoto canonical = cameraManager.getPhotoInfo(handle);
            if (canonical != null) {
                String compressedPath = photo.getImagePath();
                PhotoEditPaths pathsHelper = PhotoEditPaths.INSTANCE;
                boolean editOutputCompressed = pathsHelper.isResultPath(canonical.getImagePath())
                        || UploadStatus.isUploaded(cameraManager.getPhotoStateByName(canonical));
                if (editOutputCompressed) {
                    canonical.setUri(compressedPath);
                } else {
                    canonical.setImagePath(compressedPath);
                }
                cameraManager.getSaveFilePath(canonical);
                // For Sony and Fujifilm bodies the rating is applied to the downloaded file, and
                // the record is saved again only when applyFileRating reports true.
                if (PhotoRatingLock.isSonyOrFujifilm(cameraManager.getCameraBrand())
                        && PhotoRatingLock.applyFileRating(canonical)) {
                    cameraManager.updatePhotoState(canonical);
                }
            }
            cameraManager.removeOriginInFlight(handle);
            // When dropPhotoForHandle returns false the prefetch ends here: the state is saved and
            // the slot freed without entering the edit pipeline; otherwise the result continues
            // below as a regular download.
            if (!cameraManager.dropPhotoForHandle(handle)) {
                KLog.info("OtgOriginCache prefetchDone name=" + photo.getImageName() + " h=" + handle
                        + " path=" + photo.getImagePath());
                UploadPhoto fallbackCanonical = canonical != null ? canonical : photo;
                cameraManager.updatePhotoState(fallbackCanonical);
                taskQueue.onTaskFinished();
                return;
            }
        }
        if (cameraManager.isHandleExcluded(handle)) {
            retryPhotoDownload(handle);
        } else {
            UploadPhoto canonical = cameraManager.getPhotoInfo(handle);
            //图片-》图片，Raw-》Raw，视频-》视频
            boolean matched = (cameraManager.getFileType() == FileType.IMAGE && photo.isImage()) || (cameraManager.getFileType() == FileType.RAW && photo.isRaw()) || (cameraManager.getFileType() == FileType.VIDEO && photo.isVideo());
            if (canonical != null) {
                // The stored record gets the new path too, since later lookups by handle return
                // that record rather than this callback object.
                canonical.setImagePath(photo.getImagePath());
                cameraManager.getSaveFilePath(canonical);
                if (PhotoRatingLock.isSonyOrFujifilm(cameraManager.getCameraBrand())) {
                    PhotoRatingLock.applyFileRating(canonical);
                }
            } else {
                KLog.warn("photo空：" + photo.getImageName() + "(" + photo.getHandler() + ")");
            }
            cameraManager.removeHandleFromPending(handle);
            photo.setPhotoState(!matched ? 0 : 3);
            cameraManager.updatePhotoState(photo);
            // 原图已就绪，送入编辑管线
            PhotoEditPipeline.INSTANCE.enqueue(photo);
            // This success path frees the slot directly and does not call markHandleDone, unlike
            // the failure paths through finishPhotoDownload.
            taskQueue.onTaskFinished();
        }
    }

    /**
     * Supplies the debounce key for the thumbnail event in onPhotoFinished.
     */
    public final Integer getThumbnailHandle() throws Exception {
        return readThumbnailHandle;
    }

    // 大图下载完成
    @Override
    public void onCompressDone(UploadPhoto upPhoto) {
        // An empty preview path is reported as a ReadBigPhotoEvent with handle 0 and a null path.
        if (TextUtils.isEmpty(upPhoto.getImagePreviewPath())) {
            EventBus.getDefault().post(new ReadBigPhotoEvent(0, null));
            return;
        }
        KLog.debug("查看大图下载完成, imagePreviewPath: " + upPhoto.getImagePreviewPath() + "(" + FileUtils.getSize(upPhoto.getImagePreviewPath()) + ")");
        EventBus.getDefault().post(new ReadBigPhotoEvent(upPhoto.getHandler(), upPhoto.getImagePreviewPath()));
    }

    @Override
    public void onPhotoSent(UploadPhoto upinfo) {
        applyPhotoProtection(upinfo);
    }

    @Override
    public void onPhotoStatus(UploadPhoto upPhoto, boolean isSend) {
        // Only while the class-two screen check passes: the thumbnail is saved, then event 107 is
        // posted through a 1500 fixed-window debounce keyed by the photo's handle.
        if (cameraManager.isRegisteredClassesTwoAvailable()) {
            ThumbnailSaver.saveThumbnail(upPhoto.getBitmap(), upPhoto);
            Debouncer.fixedWindowDebounce(this, "CameraService_readBitmap", 1500, upPhoto::getHandler, handle -> {
               EventBus.getDefault().post(new ReadCameraPhotoEvent(upPhoto, 107));
            });
        }
    }

    // 设置相机以及相机操作的回调
    @Override
    public void onCallbackSet(CameraCallback callback) {
        // A delivered camera ends any soft reconnect: the flag is cleared and both retry timers
        // are cancelled, so checkReconnectAfterDelay cannot report failure afterwards.
        reconnectPending = false;
        cancelSoftReconnect();
        EventBus.getDefault().post(new CameraStateEvent(0));
        camera = callback;
        // Honours a storage read requested before the camera arrived.
        if (readingCameraStorage) {
            readCameraStorage();
        }
    }

    @Override
    public void onPhotoFinished(UploadPhoto upPhoto, boolean shotTake) {
        synchronized (lock) {
            // Counter example: calls at 100.2 s, 100.7 s and 101.1 s; the third sees second 101,
            // logs count 2 for second 100, resets, then counts itself as 1.
            long currentSecond = System.currentTimeMillis() / 1000;
            // 首次记录
            if (callbackSecond == 0) {
                callbackSecond = currentSecond;
            }

            // 如果当前秒和之前记录的秒不同，输出并重置
            if (currentSecond != callbackSecond) {
                KLog.debug("onImageInfoRetrieved 每秒回调次数: " + callbackCount + " (第" + callbackSecond + "秒)");
                callbackCount = 0;
                callbackSecond = currentSecond;
            }

            // 累加调用次数
            callbackCount++;

            int key = upPhoto.getHandler();

            // Canon and Nikon bodies are sent notifyPhotoDone for each finished photo.
            if (camera != null && PhotoRatingLock.isCanonOrNikon(cameraManager.getCameraBrand())) {
                camera.notifyPhotoDone(CameraService.this, upPhoto);
            }

            // A null from putPhotoInfo means the handle was not cached: a new shot goes to index 0
            // and is marked as new, anything else is appended.
            if (cameraManager.putPhotoInfo(key, upPhoto) == null) {
                // 如果缓存中没有照片
                if (shotTake) {// 是否是刚拍的照片
                    cameraManager.addPhotoAt(0, upPhoto);
                    cameraManager.addNewShotHandle(key);
                } else {
                    cameraManager.addPhoto(upPhoto);
                }
            } else {// 缓存中存在该照片
                // 找到相同照片的位置
                int duplicatePosition = cameraManager.indexOfPhoto(key);

                if (duplicatePosition >= 0) {
                    KLog.debug("index = " + duplicatePosition + ", 修改新拍照片：" + upPhoto.getImageName());
                    cameraManager.setPhotoAt(duplicatePosition, upPhoto);
                } else {
                    cameraManager.addPhoto(upPhoto);

                    if (shotTake) {// 是否是刚拍的照片
                        cameraManager.addNewShotHandle(key);
                    }
                }

            }

            // UI updates: a new shot posts event 101 at once; other photos post 103 through a 1000
            // debounce keyed by readThumbnailHandle, so a burst of listing results yields few
            // events.
            if (cameraManager.isRegisteredClassesTwoAvailable()) {
                // 如果是新拍的照片
                if (shotTake) {// 是否是刚拍的照片
                    if (DebugConfig.isDebug()) {
                        KLog.debug("检索到新拍的照片:" + upPhoto.getPhotoExif());
                    }
                    EventBus.getDefault().post(new ReadCameraPhotoEvent(upPhoto, 101));
                } else {
                    readThumbnailHandle = key;
                    // 处理照片信息 使用防抖封装
                    Debouncer.fixedWindowDebounce(this, "CameraService_readThumbnail", 1000, this::getThumbnailHandle, handle -> EventBus.getDefault().post(new ReadCameraPhotoEvent(upPhoto, 103)));
                }
            }
        }
    }

    /**
     * 获取到照片评级
     */
    @Override
    public void onPhotoCompleted(UploadPhoto upinfo) {
        // The rating is saved first; remove runs first in the condition, so a flagged handle is
        // cleared even when no event follows, and the event needs the class-four check and a
        // rating above 0.
        applyPhotoRating(upinfo);
        int handle = upinfo.getHandler();
        if (ratingLockedHandles.remove(handle) && cameraManager.isRegisteredClassesFourAvailable()
                && upinfo.getRating() > 0) {
            EventBus.getDefault().post(new RatingLockEvent(upinfo, false));
        }
    }


    /**
     * 获取到照片评级
     */
    @Override
    public void onPhotoCancelled(UploadPhoto upinfo) {
        // Unlike onPhotoCompleted, this posts without checking ratingLockedHandles, with true as
        // the event's second argument.
        applyPhotoRating(upinfo);
        if (cameraManager.isRegisteredClassesFourAvailable() && upinfo.getRating() > 0) {
            EventBus.getDefault().post(new RatingLockEvent(upinfo, true));
        }
    }

    /**
     * 获取到照片加锁状态
     */
    @Override
    public void onPhotoError(UploadPhoto upinfo) {
        // Posts when the protection status is non-zero and the class-four check passes.
        applyPhotoProtection(upinfo);
        if (cameraManager.isRegisteredClassesFourAvailable() && upinfo.getProtectionStatus() != 0) {
            EventBus.getDefault().post(new RatingLockEvent(upinfo, true));
        }
    }

    /**
     * 相机内手动修改了评级/加锁，重新读取该照片的评级与加锁状态
     */
    @Override
    public void onRatingLockChanged(int handle) {
        // A handle with no cached record is ignored; otherwise it is flagged, and with a camera
        // present the photo is re-read so onPhotoCompleted can report the change.
        KLog.info("相机内手动评级/加锁发生改变,handle = " + handle);
        UploadPhoto photo = cameraManager.getPhotoInfo(handle);
        if (photo == null) {
            KLog.info("未找到照片索引，handle=" + handle + "，无法同步评级/加锁");
            return;
        }
        ratingLockedHandles.add(handle);
        if (camera != null) {
            camera.notifyPhotoDone(this, photo);
            camera.requestRatingLock(this, photo);
        }
    }

    /** 持久化加锁状态并更新照片 */
    public final void applyPhotoProtection(UploadPhoto upinfo) {
        KLog.debug(upinfo.getImageName() + ", 获取到照片加锁状态 protectionStatus = " + upinfo.getProtectionStatus());
        // Saved by handle first, then copied onto the stored record; updatePhotoState gets the
        // callback's object, not the stored one.
        PhotoRatingLock.saveProtection(upinfo.getHandler(), upinfo.getProtectionStatus());
        UploadPhoto canonical = cameraManager.getPhotoInfo(upinfo.getHandler());
        if (canonical != null) {
            canonical.setProtectionStatus(upinfo.getProtectionStatus());
        }
        cameraManager.updatePhotoState(upinfo);
    }

    /** 持久化评级并更新照片 */
    public final void applyPhotoRating(UploadPhoto upinfo) {
        KLog.debug("获取到照片评级 rating = " + upinfo.getRating());
        // Same pattern as applyPhotoProtection, for the rating.
        PhotoRatingLock.saveRating(upinfo.getHandler(), upinfo.getRating());
        UploadPhoto canonical = cameraManager.getPhotoInfo(upinfo.getHandler());
        if (canonical != null) {
            canonical.setRating(upinfo.getRating());
        }
        cameraManager.updatePhotoState(upinfo);
    }

    /**
     * 获取存储卡信息
     *
     * @param storageInfoBean 存储卡 信息
     */
    @Override
    public void onStorageInfo(StorageInfoBean storageInfoBean) {
        KLog.debug("检索到相机存储卡-StorageId = " + storageInfoBean.getStorageId() + "; StorageLabel: " + storageInfoBean.getStorageLabel());
        // Entries accumulate until onStorageChanged; readCameraStorage empties the list before a
        // new read.
        cameraManager.addStorageInfo(storageInfoBean);
    }

    /**
     * 存储卡检索完毕
     */
    @Override
    public void onStorageChanged() {
        KLog.debug("检索相机存储卡完毕01");
        KLog.debug("StorageInfoListSize() = " + cameraManager.getStorageInfoCount());

        // No card posts -102 and stops; otherwise a card is chosen and handle listing starts.
        if (cameraManager.isStorageListEmpty()) {
            //未发现相机存储卡
            KLog.info("发送消息 读取相机存储卡失败，未检索到相机存储卡");
            if (cameraManager.isRegisteredClassesFourAvailable()) {
                EventBus.getDefault().post(new ReadCameraPhotoEvent(new UploadPhoto(0), -102));
            }

        } else {
            // The second card is used only when more than one exists and index 1 is selected; one
            // card with index 1 selected falls back to the first.
            if (cameraManager.getStorageInfoCount() > 1 && cameraManager.getSelectedPhotoIndex() == 1) {
                KLog.debug("读取卡槽2数据");
                cameraManager.setStorageInfo(cameraManager.getStorageInfoAt(1));

            } else {
                KLog.debug("读取卡槽1数据");
                cameraManager.setStorageInfo(cameraManager.getStorageInfoAt(0));

            }

            if (cameraManager.isRegisteredClassesTwoAvailable()) {
                EventBus.getDefault().post(new ReadCameraPhotoEvent(new UploadPhoto(0), 105));
            }

            readAllPhotoHandles(false);
        }
    }

    /**
     * 相机繁忙状态
     */
    @Override
    public void onBusyChanged(boolean busy) {
        // The busy value itself is not read; any change posts -106 when the class-four check
        // passes.
        if (cameraManager.isRegisteredClassesFourAvailable()) {
            EventBus.getDefault().post(new ReadCameraPhotoEvent(new UploadPhoto(0), -106));
        }

    }

    /**
     * 检索到相机全部照片句柄
     *
     * @param handles 相机全部照片句柄
     */
    @Override
    public void onStorageOperations(int[] handles, boolean isCleanListEmpty, boolean readOther) {
        // An empty listing posts -104; both branches call finishHandleRetrieval.
        if (handles.length == 0) {

            // 发送普通消息 读取相机存储卡失败
            if (cameraManager.isRegisteredClassesFourAvailable()) {
                EventBus.getDefault().post(new ReadCameraPhotoEvent(new UploadPhoto(0), -104));
            }

            cameraManager.finishHandleRetrieval();
        } else {
            List<UploadPhoto> cachedPhotos = cameraManager.loadCachedPhotos();

            KLog.info("检索到相机全部照片句柄 = " + handles.length + ", 缓存的照片句柄 cachedPhotos = " + cachedPhotos.size());
            cameraManager.finishHandleRetrieval();

            // Needs the OTG upload screen as a BaseActivity to host the dialogs; otherwise the
            // listing is only logged.
            Activity activity = ActivityTracker.getInstance().findOtgUploadActivity();
            if (activity instanceof BaseActivity) {
                BaseActivity<?> baseActivity = (BaseActivity<?>) activity;
                KLog.debug("mCameraManager.isShowReadPhotoModelDialog() = " + cameraManager.isAllowPartialUpload());
                // With partial upload allowed, the dialog's choice becomes the boolean passed on;
                // otherwise isSkipOriginalDirectory decides it.
                if (cameraManager.isAllowPartialUpload()) {
                    ReadPhotosModelDialog.show(baseActivity.getSupportFragmentManager(), readPartial -> readPhotosForDialog(baseActivity, cachedPhotos, handles, readPartial));
                } else {
                    loadPhotosAsync(baseActivity, cachedPhotos, handles, cameraManager.isSkipOriginalDirectory());
                }
            } else {
                KLog.warn("读取照片句柄失败：上传页面不存在或类型异常");
            }
        }
    }

    public final void readPhotosForDialog(BaseActivity<?> activity, List<UploadPhoto> cachedPhotos, int[] handles, boolean readPartial) {
        // The boolean passes unchanged through loadPhotosAsync, readPhotosWithDialog,
        // readPhotosWithGate, readPhotosInBackground and readPhotosCallable, and ends up as
        // assemblePhotoList's isFinish, which decides whether cached records are reused.
        loadPhotosAsync(activity, cachedPhotos, handles, readPartial);
    }

    public final void loadPhotosAsync(BaseActivity<?> activity, List<UploadPhoto> cachedPhotos, int[] handles, boolean skipOriginal) {
        // The cache lookup runs in the background, and the result is handed to
        // readPhotosWithDialog through onResult.
        ThumbnailSaver.runInBackground(activity, new TaskCallback<Map<Integer, UploadPhoto>>() {
            @Override
            public Map<Integer, UploadPhoto> execute() {
                KLog.debug("快速读取 = " + skipOriginal);
                return findCachedPhotos(cachedPhotos, handles);
            }

            @Override
            public void onResult(Map<Integer, UploadPhoto> existingPhotos) {
                readPhotosWithDialog(activity, existingPhotos, handles, skipOriginal);
            }
        });
    }

    /**
     * 取出句柄仍在相机中的缓存照片
     */
    @NonNull
    public static Map<Integer, UploadPhoto> findCachedPhotos(List<UploadPhoto> cachedPhotos, int[] handles) {
        // Keeps cached photos whose handle still exists on the camera; cached [5, 7, 9] with
        // handles [7, 9, 11] gives {7, 9}. With duplicate cached handles the later photo wins, and
        // the HashMap result has no order.
        Set<Integer> needLoadHandleSet = new LinkedHashSet<>();
        Map<Integer, UploadPhoto> existingPhotos = new HashMap<>();
        Map<Integer, UploadPhoto> sortedResult = new HashMap<>();
        for (UploadPhoto photo : cachedPhotos) {
            int handle = photo.getHandler();
            existingPhotos.put(handle, photo);
            needLoadHandleSet.add(handle);
        }
        for (int handle : handles) {
            if (needLoadHandleSet.contains(handle)) {
                sortedResult.put(handle, existingPhotos.get(handle));
            }
        }
        return sortedResult;
    }

    /**
     * 检索相机内全部照片句柄
     */
    public void readAllPhotoHandles(boolean dialog) {
        if (camera != null) {
            KLog.debug("开始读取相机全部照片句柄");
            // Expects getStorageInfo to be set already, as onStorageChanged does before calling
            // this; with no camera, state 1 is posted.
            camera.onStorageReady(CameraService.this, cameraManager.getStorageInfo().getStorageId(), cameraManager.getFileType(), dialog);
        } else {
            KLog.debug("没找到相机");
            // 没找到相机
            EventBus.getDefault().post(new CameraStateEvent(1));
        }
    }

    /**
     * 读取相机端照片
     */
    public final void readPhotosWithDialog(BaseActivity<?> activity, Map<Integer, UploadPhoto> needLoadPhotoMap, int[] handles, boolean dialog) {
        KLog.debug("mCameraManager.isShowReadPhotoNumDialog() = " + cameraManager.isAllowBackgroundUpload());

        // When background upload is allowed the user picks a count in a dialog showing the total
        // and cached counts; otherwise the stored limit is used.
        if (cameraManager.isAllowBackgroundUpload()) {
            new ReadPhotosNumDialog.ReadPhotosNumBuilder(activity)
                    .setPhotoCounts(handles.length, needLoadPhotoMap.size())
                    .setListener((photoNum) -> {
                        KLog.debug("选择了：" + photoNum + "张");
                        readPhotosWithGate(activity, needLoadPhotoMap, photoNum, handles, dialog);
                    })
                    .show();
        } else {
            int num = cameraManager.getMaxConcurrentUploads();
            KLog.debug("获取保存的需要读取照片的数量 num = " + num);
            readPhotosWithGate(activity, needLoadPhotoMap, num, handles, dialog);
        }
    }

    public final void readPhotosWithGate(BaseActivity<?> activity, Map<Integer, UploadPhoto> needLoadPhotoMap, int num, int[] handles, boolean dialog) {
        // A missing or finishing activity stops the read with no callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Without a pending upload that could start, reading begins at once; otherwise the user
        // confirms first, and confirming cancels the pending upload before reading.
        if (!cameraManager.canStartPendingUpload()) {
            readPhotosInBackground(activity, needLoadPhotoMap, num, handles, dialog);
            return;
        }
        // 有未完成的上传时先弹窗确认是否重新读取
        boolean shown = OtgOfflinePrompts.showOtgOfflinePrompt(activity,
                cameraManager.getPendingUploadCount(),
                () -> readPhotosAfterGate(activity, needLoadPhotoMap, num, handles, dialog),
                () -> {
                    KLog.info("reread gate: continue upload, skip load num=" + num);
                });
        // If the prompt cannot be shown, nothing is read.
        if (!shown) {
            KLog.info("reread gate dialog not shown (busy), skip load");
        }
    }

    public final void readPhotosAfterGate(BaseActivity<?> activity, Map<Integer, UploadPhoto> needLoadPhotoMap, int num, int[] handles, boolean dialog) {
        if (activity.isFinishing()) {
            return;
        }
        cameraManager.cancelPendingUpload();
        readPhotosInBackground(activity, needLoadPhotoMap, num, handles, dialog);
    }

    public final void readPhotosInBackground(BaseActivity<?> activity, Map<Integer, UploadPhoto> needLoadPhotoMap, int num, int[] handles, boolean dialog) {
        // Runs the list assembly tied to the activity's lifecycle through ThumbnailSaver.
        ThumbnailSaver.runOnLifecycle(activity, () -> readPhotosCallable(needLoadPhotoMap, num, handles, dialog));
    }

    /**
     * 组装待读取的照片数据列表
     *
     * @param needLoadPhotoMap 缓存照片
     * @param tempCount        设定读取的照片数量
     * @param handles          照片句柄
     * @return 始终返回 true
     */
    public final Boolean readPhotosCallable(Map<Integer, UploadPhoto> needLoadPhotoMap, int tempCount, int[] handles, boolean dialog) throws Exception {
        assemblePhotoList(needLoadPhotoMap, tempCount, handles, dialog);
        return true;
    }

    /**
     * 开始缓存当前目录下的照片
     *
     * @param needLoadPhotoMap 缓存照片
     * @param tempCount        设定读取的照片数量
     * @param handles          检索到的句柄
     */
    public final void assemblePhotoList(Map<Integer, UploadPhoto> needLoadPhotoMap, int tempCount, int[] handles, boolean isFinish) {
        KLog.info("开始组装数据");
        cameraManager.clearPhotoData();
        // Imports the newest photos: with 100 handles and tempCount 30, count is 30 and start is
        // 70, so handles[99] down to handles[70] are offered.
        int count = Math.min(tempCount, handles.length);// 取要求导入的数量和检索到的数量的最小数，从最后一张开始导入
        int start = handles.length - count;
        // 填入 pendingHandleQueue
        for (int i = handles.length - 1; i >= start; i--) {
            cameraManager.offerPendingHandle(handles[i]);
        }

        // Walks the pending queue from its tail; the queue is read back from the singleton rather
        // than from the array above.
        Iterator<Integer> queueTempDownloadIterator = UploadPipeline.getInstance3().getPendingHandleQueue().descendingIterator();
        List<UploadPhoto> remainingFetch = new ArrayList<>();
        List<UploadPhoto> pendingFetch = new ArrayList<>();
        while (queueTempDownloadIterator.hasNext()) {
            Integer handle = queueTempDownloadIterator.next();

            // 缓存已存在时直接使用缓存
            if (isFinish && needLoadPhotoMap.containsKey(handle)) {
                UploadPhoto upInfo = needLoadPhotoMap.get(handle);
                PhotoRatingLock.restoreFromPrefs(upInfo);
                cameraManager.putPhotoInfo(handle, upInfo);
                cameraManager.addPhoto(upInfo);
                continue;
            }
            UploadPhoto upInfo = new UploadPhoto(handle.intValue());
            PhotoRatingLock.restoreFromPrefs(upInfo);
            pendingFetch.add(upInfo);
        }

        // 重置导入进度
        EventBus.getDefault().post(new ReadCameraPhotoEvent(new UploadPhoto(0), 100));

        // Event 100 resets the import progress, and the current time is stored as the expiry
        // override before fetching starts.
        cameraManager.setExpireOverrideMillis(System.currentTimeMillis());
        KLog.info("需要检索" + pendingFetch.size() + "张，startTme = " + System.currentTimeMillis());

        int priorityReadLimit = 40;
        for (int i = 0; i < pendingFetch.size(); i++) {
            UploadPhoto upInfo = pendingFetch.get(i);
            // requestPhotoImage runs for every pending photo; only the first 40 also get
            // readPhotoData with firstLoad true inside this loop. With 100 pending, indices 0–39
            // are read here and 60 follow in the loop below with false.
            requestPhotoImage(upInfo);
            // 前40张优先读取
            if (i < priorityReadLimit) {
                readPhotoData(upInfo, true);
            } else {
                remainingFetch.add(upInfo);
            }
        }

        for (int i = 0; i < remainingFetch.size(); i++) {
            readPhotoData(remainingFetch.get(i), false);
        }

    }

    /**
     * 读取照片信息
     */
    public final void requestPhotoImage(UploadPhoto upInfo) {
        //判断当前照片是否已经读取
        if (cameraManager.containsPhotoInfo(upInfo.getHandler()) &&
                !TextUtils.isEmpty(cameraManager.getPhotoInfo(upInfo.getHandler()).getImageName())) {
            // Already cached with a name means the info was read before, so no request is sent.
            return;
        }

        if (camera != null) {
            // The false marks this as a listed photo; onCameraEvent passes true for a new shot.
            camera.onPhotoQueued(upInfo, false, CameraService.this);
        } else {
            //没找到相机
            EventBus.getDefault().post(new CameraStateEvent(1));
        }
    }

    /**
     * 快速读取照片信息
     */
    public final void fetchPhotoInfo(UploadPhoto upInfo) {
        if (camera != null) {
            // Silent when there is no camera, unlike requestPhotoImage, which posts state 1.
            camera.onPhotoAborted(CameraService.this, upInfo);
        }
    }

    /**
     * 快速读取照片缩略图
     */
    public final void fetchPhotoThumbnail(UploadPhoto upInfo) {
        if (camera != null) {
            camera.onPhotoUploaded(CameraService.this, upInfo);
        }
    }

    /**
     * 读取照片数据（MTP 方式不读取）
     */
    public final void readPhotoData(UploadPhoto upInfo, boolean firstLoad) {
        // MtpCamera instances are skipped, as are calls with no camera.
        if (camera != null && !(camera instanceof MtpCamera)) {
            camera.onPhotoProgress(CameraService.this, upInfo, firstLoad);
        }
    }

    /**
     * 读取相机存储卡信息
     */
    public void readCameraStorage() {
        // Cleared before the listener is set, so onStorageInfo fills the list with fresh entries
        // only.
        cameraManager.clearStorageInfoList();

        if (camera != null) {
            KLog.info("开始读取相机存储卡、照片信息；");
            camera.setStorageListener(this);
        }
    }

    /**
     * 重新选择存储卡
     */
    public final void readOtherStorage() {
        KLog.debug("读取其他存储卡");
        // Goes ahead with no camera if the brand is Sony or Fujifilm; readAllPhotoHandles then
        // posts state 1 from the background thread when the camera is still null.
        if (camera != null || cameraManager.getCameraBrand() == CameraBrand.SONY || cameraManager.getCameraBrand() == CameraBrand.FUJIFILM) {
            if (camera != null) {
                // The current camera is told to finish before the new listing is queued on
                // READ_OTHER_STORAGE_TAG.
                camera.onFinished();
            }
            TaggedThreadPool.execute(READ_OTHER_STORAGE_TAG, this::readOtherStorageAsync);
        } else {
            // 没找到相机
            KLog.debug("没找到相机");
            EventBus.getDefault().post(new CameraStateEvent(1));
        }
    }

    public final void readOtherStorageAsync() {
        readAllPhotoHandles(true);
    }

    public void markCameraStorageUnread() {
        readingCameraStorage = false;
        KLog.info("isReadCameraStorage = false");
    }

    public void startReadCameraStorage() {
        // Reads at once only in fast upload mode, but the flag is set either way, so a camera
        // delivered later triggers the read in onCallbackSet.
        if (UploadPipeline.getInstance3().isFastUploadMode()) {
            readCameraStorage();
        }
        readingCameraStorage = true;
    }

    public void rescanOtgUsb() {
        CameraConnectLogger.logAppInfo("OTG 页面 USB 重扫");
        CameraConnectLogger.logUsbDevices((UsbManager) getSystemService(Context.USB_SERVICE), "OTG 页面 USB 重扫");
        if (pendingIntent == null) {
            CameraConnectLogger.logWarning("OTG 页面 USB 重扫中止 | intent 为 null");
            return;
        }
        // Unlike connectCamera, the lifecycle owner is set even when fast upload mode skips the
        // connect.
        ptpConnection.setLifecycleOwner(this);
        if (!cameraManager.isFastUploadMode()) {
            ptpConnection.connect(this, pendingIntent);
        } else {
            CameraConnectLogger.logInfo("OTG 页面 USB 重扫 | 相机已连接，跳过重扫");
        }
    }

    /**
     * 相机上有新照片生成时触发
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onCameraEvent(int storageId, int handle, int format) {
        // 如果相机上的照片文件格式不对
        if (format != 14337 && cameraManager.getFileType() == FileType.IMAGE) {
            // In image mode any format other than 14337 is dropped; the other file types accept
            // every format.
            KLog.debug("文件格式不对~");
        } else {
            // A new object is read only when it is on the selected card; other cards just show a
            // toast.
            if (cameraManager.getStorageInfo() == null) {
                KLog.debug("mCameraManager.getStorageInfo()==null");
            } else if (cameraManager.getStorageInfo().getStorageId() == storageId) {
                // 检测到当前存储卡内有新的照片生成
                if (camera != null) {
                    UploadPhoto upInfo = new UploadPhoto(handle);
                    camera.onPhotoQueued(upInfo, true, CameraService.this);
                } else {
                    //没找到相机
                    EventBus.getDefault().post(new CameraStateEvent(1));
                }
            } else {
                // 存储卡id不一致
                ToastUtils.showTextToast("检测到您其他存储卡有新增照片");
            }
        }
    }

    @Override
    public void onCameraError(int index) {
        KLog.debug("onPermissionAuth:" + index);
    }

    public final void scheduleSoftReconnect(String reason, boolean usbStillAttached) {
        // The camera and in-flight prefetch marks are cleared first, so polling stops sending
        // requests; old timers are cancelled before a fresh attempt.
        camera = null;
        cameraManager.clearOriginInFlight();
        reconnectPending = true;
        cancelSoftReconnect();
        // An immediate reconnect is tried; if it fails while the USB device is attached, one retry
        // runs after 400, and if the device is gone no timer starts and reconnectPending stays set
        // until onCallbackSet.
        if (!ptpConnection.reconnect(this) && usbStillAttached) {
            TimerManager.startTimerAfter(this, 400, SOFT_RECONNECT_TAG, delay -> retryUsbReconnect(reason));
        }
    }

    public final void cancelSoftReconnect() {
        TimerManager.cancelTimer(SOFT_RECONNECT_TAG);
        TimerManager.cancelTimer("tag_usb_soft_reconnect_2");
    }

    public final void retryUsbReconnect(String reason) {
        // A camera delivered in the meantime ends the retry chain; a missing device fails at once.
        if (camera != null) {
            return;
        }
        if (!isUsbDevicePresent()) {
            onSoftReconnectFailed("设备已不在");
            return;
        }
        KLog.info("USB 静默重连延迟再试: " + reason);
        boolean ok = ptpConnection.reconnect(this);
        if (!ok) {
            // If this retry also fails, checkReconnectAfterDelay runs after 600 and gives up when
            // the camera is still null.
            TimerManager.startTimerAfter(this, 600, "tag_usb_soft_reconnect_2", delay -> checkReconnectAfterDelay());
        }
    }

    public final void checkReconnectAfterDelay() {
        if (camera != null) {
            return;
        }
        onSoftReconnectFailed("延迟重连仍失败");
    }

    /**
     * 当出现异常时回调
     */
    @Override
    public void onCameraMessage(String text, String command) {
        // Toasts only for a lost session with no retry pending and no camera device attached; with
        // the device still present it logs and reconnects silently.
        boolean usbSessionLost = isUsbConnectionError(text);
        boolean usbStillAttached = isUsbDevicePresent();
        if (usbSessionLost && !reconnectPending && !usbStillAttached) {
            ToastUtils.showTextToast("相机已断开");
        } else if (usbSessionLost && !reconnectPending && usbStillAttached) {
            KLog.info("USB 会话异常但设备仍在，静默重连不 toast: " + text);
        }

        // In fast upload mode with no retry pending, brands other than Sony and Fujifilm get a
        // soft reconnect, unless the text reports an incompatible camera; either way the method
        // returns here.
        if (cameraManager.isFastUploadMode() && !reconnectPending
                && cameraManager.getCameraBrand() != CameraBrand.SONY
                && cameraManager.getCameraBrand() != CameraBrand.FUJIFILM) {
            KLog.debug("如果未拔出USB设备，则尝试重连一次: " + text);
            if (!text.contains("未找到可兼容的相机")) {
                scheduleSoftReconnect(text, usbStillAttached);
            }
            return;
        }
        KLog.debug("CameraService -> onError: " + text);
        // Every other message fully tears down: fast mode off, brand reset, camera cleared and
        // queued downloads cancelled, before the message-specific notice.
        cameraManager.setFastUploadMode(false);
        cameraManager.setCameraBrand(CameraBrand.NONE);
        KLog.debug("camera = null");
        camera = null;
        taskQueue.cancelAll();
        // The Sony and Fujifilm session messages are reported as notice 1001 or 1002 only in auto
        // upload mode.
        if ((text.contains("Couldn't open SONY CAMERA!-1") || text.contains("Couldn't initialize session! ")) && UploadPipeline.getInstance3().isAutoUploadMode()) {
            KLog.debug("CameraService -> onError: 当前App为边拍边传模式");
            cameraManager.notifyUploadProgress(1001, "1、连接模式不匹配，请将索尼相机USB连接设置为电脑控制模式，并断开数据线重新连接。");
            return;
        }
        if (text.contains("富士相机边拍边传模式不匹配") && UploadPipeline.getInstance3().isAutoUploadMode()) {
            KLog.debug("CameraService -> onError: 当前App为边拍边传模式");
            cameraManager.notifyUploadProgress(1002, "1、连接模式不匹配，请将富士相机USB连接模式设置为USB TETHER自动拍摄模式，并断开数据线重新连接。");
            return;
        }
        if (text.contains("内存不足，无法分配缓冲区")) {
            cameraManager.notifyCacheChanged(this, "1.执行" + command + "指令时系统内存不足，请清理手机内存，重启相机和App以解决此问题！");
            return;
        }
        // A lost session with the class-two screen present refreshes the cached photos unless only
        // originals are used, then posts 7; anything else posts 3.
        if (cameraManager.isRegisteredClassesTwoAvailable() && usbSessionLost) {
            if (!cameraManager.shouldUseOriginalOnly()) {
                cameraManager.refreshCachedPhotos();
            }
            EventBus.getDefault().post(new CameraStateEvent(7));
            return;
        }
        EventBus.getDefault().post(new CameraStateEvent(3));
    }

    /** 是否为 USB 通讯中断类错误 */
    public final boolean isUsbConnectionError(String text) {
        // Matches by substring, so messages with extra text around these phrases still count.
        return text.contains("USB 通讯错误")
                || text.contains("1.索尼相机关机；2.其他相机可能已关闭/断开连接/在任务界面删除了App")
                || text.contains("Code CP bulkOutput=");
    }

    public final boolean isUsbDevicePresent() {
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return false;
        }
        // True if any attached USB device has a vendor ID that PtpDeviceChecker accepts as a
        // camera vendor.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (PtpDeviceChecker.isCameraVendor(device.getVendorId())) {
                return true;
            }
        }
        return false;
    }

    public final void onSoftReconnectFailed(String reason) {
        // Same teardown as onCameraMessage; the UI is notified only when the class-two screen
        // check passes, and the toast only when no camera device is attached.
        KLog.info("softReconnect fail: " + reason + ", attached=" + isUsbDevicePresent());
        cameraManager.setFastUploadMode(false);
        cameraManager.setCameraBrand(CameraBrand.NONE);
        camera = null;
        if (taskQueue != null) {
            taskQueue.cancelAll();
        }
        if (cameraManager.isRegisteredClassesTwoAvailable()) {
            if (!cameraManager.shouldUseOriginalOnly()) {
                cameraManager.refreshCachedPhotos();
            }
            if (!isUsbDevicePresent()) {
                ToastUtils.showTextToast("相机已断开");
            }
            EventBus.getDefault().post(new CameraStateEvent(7));
        }
    }

    public final void retryPhotoDownload(int handle) {
        // Requests nothing again; it only finishes the handle with removePending true.
        finishPhotoDownload(handle, true);
    }

    public final void finishPhotoDownload(int handle, boolean removePending) {
        // Frees the worker slot, removes the handle from the pending set when asked, and marks it
        // done.
        taskQueue.onTaskFinished();
        if (removePending) {
            cameraManager.removeHandleFromPending(handle);
        }
        cameraManager.markHandleDone(handle);
    }

    /**
     * 拔出USB设备
     */
    public final void handleUsbDetached() {
        KLog.debug("拔出USB设备 camera == null ? " + (camera == null));

        // Timers are cancelled and the camera dropped before the connection is released, so no
        // retry or request reaches a released connection.
        cancelSoftReconnect();
        camera = null;

        cameraManager.setFastUploadMode(false);
        ptpConnection.release();
        cameraManager.setUploadLocked(false);
        cameraManager.setConnectionReady(false);
        cameraManager.setCameraModel("");
        // Uploads stop, offline upload is marked pending, queued downloads are cancelled, and
        // pipeline occupancy is reset before the UI is told.
        cameraManager.stopUpload(true, false, true);

        cameraManager.markPendingOfflineUpload();
        this.taskQueue.cancelAll();

        cameraManager.resetPipelineOccupancyWith(false);
        TimerManager.cancelTimer("usb_permission_01");

        //存在OTG传图界面时发送消息
        if (UploadPipeline.getInstance3().isRegisteredClassesTwoAvailable()) {
            KLog.debug("OTG传图界面 -> 发送USB断开的消息");
            if (!cameraManager.shouldUseOriginalOnly()) {
                cameraManager.refreshCachedPhotos();
            }
            EventBus.getDefault().post(new CameraStateEvent(7));
            return;
        }

        cameraManager.setCameraBrand(CameraBrand.NONE);
    }

}
