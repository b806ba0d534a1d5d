/*
 * Finds the first attached USB device, gets the user's USB permission, and opens a PTP or MTP
 * session chosen by brand; card readers are handed to the business layer through an event instead.
 * initialize finds and filters the device, registers the permission receiver, and then either
 * connects at once or schedules repeated permission requests. The receiver sends a grant to
 * handleDeviceGranted, and answers a denial first with one delayed retry and then with a callback
 * event. connectDevice picks the session class from the vendor id and stores the brand in
 * PhotoCacheManager, which initialize reads on later runs. Scheduled tasks and new sessions take
 * whatever lifecycleOwner and callback hold at that moment, and shutdown releases the session and
 * the receiver.
 */
package com.lorrolio.uphoto.upload.rycusboss.ptp;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import camera.mtp.CameraSession;
import camera.mtp.FujifilmSession;
import camera.mtp.LumixSession;
import camera.mtp.NikonSession;
import camera.mtp.CanonSession;
import camera.mtp.PtpSession;
import camera.SonySession;

import com.lorrolio.uphoto.upload.PhotoCacheManager;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.event.SdCardConnectedEvent;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.DeviceUtils;
import com.lorrolio.uphoto.utils.ToastUtils;

import app.photofiles.CameraDiagnostics;
import app.photofiles.DelayedTaskQueue;

import java.util.Map;

public class UsbCameraConnector implements CameraConnector {

    /**
     * Used in two places: as the repeat interval of the scheduled permission tasks, and as the
     * minimum gap before requestUsbPermission resets the dialog-shown flag.
     */
    public static final long RETRY_INTERVAL_MS = 4000L;
    public static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";

    /**
     * Static, so every instance shares it. initialize resets it to 0, and the receiver reads it to
     * tell a first denial from a later one.
     */
    public static int rejectCount = 0;

    public Context context;
    public LifecycleOwner lifecycleOwner;
    /**
     * Holds at most one live session. connectDevice shuts down and releases the old one before it
     * creates another, and shutdown does the same.
     */
    public PtpSession ptpSession;
    public CameraSession.CameraCallback callback;
    /**
     * Set by initialize and read by requestUsbPermission. The receiver and connect2 look the
     * device up again rather than use this field.
     */
    public UsbDevice device;
    public final UsbManager usbManager;
    public boolean receiverRegistered = false;

    /**
     * Handles the permission result broadcast that requestUsbPermission asks for.
     */
    public final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                synchronized (this) {
                    // A result of either kind cancels both the periodic request started by
                    // initialize and the retry scheduled after a denial, so requests stop while
                    // the result is handled.
                    DelayedTaskQueue.cancel("usb_permission_01");
                    DelayedTaskQueue.cancel("usb_permission_02");

                    // If no device is attached any more, the result is dropped: the reject count
                    // is not changed and the dialog flag is not reset.
                    UsbDevice usbDevice = findDevice(usbManager);
                    if (usbDevice != null) {
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            CameraDiagnostics.logInfo("USB 授权结果 | granted=true");
                            handleDeviceGranted(usbDevice);
                        } else {
                            // 第1次被拒 → 稍后重新申请授权；第2次 → 通过回调通知
                            if (rejectCount < 1) {
                                KLog.warn("用户拒绝次数 = " + rejectCount);
                                CameraDiagnostics.logError("USB 授权结果 | granted=false, 将在 " + (RETRY_INTERVAL_MS / 1000) + "s 后重试");
                                // Scheduled under a tag so that the next permission result can
                                // cancel it at the start of this method.
                                DelayedTaskQueue.schedule(lifecycleOwner, 0L, RETRY_INTERVAL_MS, "usb_permission_01",
                                        now -> requestUsbPermission(context));
                            } else {
                                // 已连续拒绝 2 次
                                KLog.warn("用户拒绝授权2次");
                                CameraDiagnostics.logDebug("USB 授权结果 | granted=false, 用户已拒绝 2 次");
                                // Example: the first denial sees rejectCount 0, schedules a retry
                                // and raises the count to 1. The second denial sees 1 and lands
                                // here, and the count becomes 2.
                                callback.onEvent(1);
                            }
                            rejectCount++;
                        }
                        // Clearing the flag lets the next requestUsbPermission call take its first
                        // branch and show the dialog again.
                        PhotoCacheManager.getInstance2().resetUsbPermissionDialogShown();
                    }
                }
            }
        }
    };


    /**
     * 授权通过后处理USB设备：区分读卡器和相机
     */
    public final void handleDeviceGranted(UsbDevice usbDevice) {
        // A card reader gets no PTP session; it only updates the connection status and posts an
        // event.
        if (PtpUsbDevice.getConnectionRole(usbDevice) == PtpUsbDevice.ConnectionRole.SDCARD_READER) {
            onSdCardConnected(usbDevice);
            return;
        }
        connectDevice(usbDevice);
    }

    /**
     * The context is used only to get the UsbManager. The context field stays null until
     * initialize stores one.
     */
    public UsbCameraConnector(Context context) {
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    @Override
    public boolean connect2(Context context) {
        // Connects the first device in the system list. The stored device field is not used here.
        UsbDevice usbDevice = findDevice(usbManager);
        KLog.info("connect(device)");
        return connectDevice(usbDevice);
    }

    @Override
    public void initialize(Context context, android.content.Intent intent) {
        this.context = context;
        // Resetting the count means each initialize run allows one retry before the callback is
        // told of a refusal.
        rejectCount = 0;

        CameraDiagnostics.logAppEnvironment("USB 服务初始化");
        CameraDiagnostics.logUsbDevices(usbManager, "USB 服务初始化");

        device = findDevice(usbManager);
        if (device == null) {
            CameraDiagnostics.logError("USB 初始化中止 | 未找到兼容设备");
            return;
        }
        // 若检测到的设备被判定为非相机设备（如充电线），也中止初始化，不注册广播
        if (isFilteredDevice(device)) {
            CameraDiagnostics.logError("USB 初始化中止 | 设备被过滤, productName=" + device.getProductName() + "（可能仅为充电线/供电设备）");
            return;
        }

        CameraDiagnostics.logDeviceInfo("USB 初始化", device);
        KLog.debug("注册USB广播 getDeviceName = " + device.getDeviceName() + "; getProductName = " + device.getProductName());
        registerPermissionReceiver(context);

        boolean hasPermission = usbManager.hasPermission(device);
        CameraDiagnostics.logInfo("USB 权限状态 | hasPermission=" + hasPermission
                + ", cameraBrand=" + PhotoCacheManager.getInstance2().getCameraBrand().name()
                + ", isAutoUpload=" + PhotoCacheManager.getInstance2().isAutoUploadMode());

        // The brand comes from an earlier connectDevice run through notifyCameraBrand. Any other
        // case, including a device that already has permission but is not the stored brand, falls
        // through to the scheduled permission request.
        if (hasPermission && PhotoCacheManager.getInstance2().getCameraBrand() == CameraBrand.SONY) {
            KLog.info("索尼相机，并且已经授权");
            if (PhotoCacheManager.getInstance2().isAutoUploadMode()) {
                connectDevice(device);
            }
        } else {
            DelayedTaskQueue.schedule(lifecycleOwner, 0L, RETRY_INTERVAL_MS, "usb_permission_02",
                    now -> retryPermissionRequest(context, now));
        }
    }

    @Override
    public void shutdown() {
        KLog.info("ptpCamera == null ? " + (ptpSession == null));
        if (ptpSession != null) {
            KLog.info("PtpUsbService -> shutdownAll");
            ptpSession.shutdown();
            ptpSession.release();
            ptpSession = null;
        }
        if (device != null) {
            device = null;
        }
        // The context is only dereferenced while a receiver is registered, and registration
        // happens only after initialize has stored the context.
        unregisterPermissionReceiver(context);
    }

    @Override
    public void setCallback(CameraSession.CameraCallback cb) {
        // Kept for sessions created later and also forwarded to the live session. Each session
        // also receives the callback when it is constructed.
        this.callback = cb;
        if (ptpSession != null) {
            ptpSession.setCallback(cb);
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    // ==================== 内部方法 ====================

    public final boolean connectDevice(UsbDevice usbDevice) {
        KLog.info("connect(UsbDevice device)");
        if (usbDevice == null) {
            KLog.warn("connect(UsbDevice device): device == null");
            CameraDiagnostics.logDebug("USB 建连中止 | device == null");
            return false;
        }
        CameraDiagnostics.logDeviceInfo("USB 建连", usbDevice);

        // 若上次 PTP 会话未释放，先关闭并置空，再在下方重新 new 一次
        if (ptpSession != null) {
            KLog.warn("connect: 先释放旧 PTP 会话再建连，避免 USB 接口未释放导致 claim 失败");
            ptpSession.shutdown();
            ptpSession.release();
            ptpSession = null;
        }
        UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
        // openDevice gives null when the app lacks permission for the device or the device cannot
        // be opened.
        if (connection == null) {
            KLog.debug("connection == null");
            CameraDiagnostics.logDebug("USB 建连失败 | openDevice 返回 null，请检查 USB 授权或线缆");
            return false;
        }

        // 非自动上传模式时为 true，传给富士/松下会话
        boolean defaultSuppress = !PhotoCacheManager.getInstance2().isAutoUploadMode();

        KLog.info("device.getVendorId() = " + usbDevice.getVendorId()
                + "; device.getProductId() = " + usbDevice.getProductId());
        // The vendor id picks the session class. Each branch stores the brand before it builds the
        // session, so the brand is saved even if construction throws.
        switch (usbDevice.getVendorId()) {
            case 0x054C:
                notifyCameraBrand(CameraBrand.SONY);
                KLog.debug("new 索尼相机");
                // 索尼：文件类型为视频时以 MTP 建连
                boolean sonyMtpMode = PhotoCacheManager.getInstance2().getFileType() == FileType.VIDEO;
                CameraDiagnostics.logInfo("索尼建连参数 | fileType=" + PhotoCacheManager.getInstance2().getFileType().name()
                        + ", uploadMode=" + PhotoCacheManager.getInstance2().getUploadMode().getTitle()
                        + ", 初始isMtpConnect=" + sonyMtpMode + "（照片点传会先走 PTP 探测再切 MTP）");
                // Only this branch passes a MTP flag, true when the configured file type is VIDEO.
                ptpSession = new SonySession(lifecycleOwner, new PtpUsbDevice(usbDevice, connection), callback, sonyMtpMode);
                break;
            case 0x04B0:
                notifyCameraBrand(CameraBrand.NIKON);
                KLog.debug("new 尼康相机");
                ptpSession = new NikonSession(new PtpUsbDevice(usbDevice, connection), callback);
                break;
            case 0x04A9:
                notifyCameraBrand(CameraBrand.CANON);
                ptpSession = new CanonSession(new PtpUsbDevice(usbDevice, connection), callback);
                break;
            case 0x04CB:
                notifyCameraBrand(CameraBrand.FUJIFILM);
                KLog.debug("new 富士相机");
                ptpSession = new FujifilmSession(lifecycleOwner, new PtpUsbDevice(usbDevice, connection), callback, defaultSuppress);
                break;
            case 0x04DA:
                notifyCameraBrand(CameraBrand.LUMIX);
                KLog.debug("new 松下相机");
                ptpSession = new LumixSession(lifecycleOwner, new PtpUsbDevice(usbDevice, connection), callback, defaultSuppress);
                break;
            default:
                // ptpSession was cleared above, so this branch leaves it null and the method
                // returns false.
                connection.close();
                ToastUtils.show("相机不兼容");
                break;
        }
        // 相机不兼容、未创建会话时返回 false
        return ptpSession != null;
    }

    /**
     * 申请USB授权重试
     */
    public final void retryPermissionRequest(Context context, long time) {
        // The time argument from the scheduler is not used; every tick simply runs the request
        // logic again.
        requestUsbPermission(context);
    }

    /**
     * 查找第一个USB设备
     */
    public final UsbDevice findDevice(UsbManager usbManager) {
        // Returns the first entry of the device list as it comes back, so with several devices
        // attached the choice depends on that order.
        for (Map.Entry<String, UsbDevice> stringUsbDeviceEntry : usbManager.getDeviceList().entrySet()) {
            UsbDevice value = stringUsbDeviceEntry.getValue();
            value.getVendorId();
            return value;
        }
        return null;
    }

    public static String BUS_POWERED_NAME = "Bus-powered";
    public static String CHARGER_NAME = "Charger";
    public static String USB_DEVICE_PATH = "/dev/bus/usb/";

    /**
     * 判断设备是否为仅供电设备（充电线、充电宝等），这类设备不需要也不应该触发USB授权弹窗
     */
    public static boolean isFilteredDevice(UsbDevice usbDevice) {
        // Example: an unknown vendor with product name null is filtered, while a known camera
        // vendor with name null is kept. A name containing "Charger" is filtered for either kind
        // of vendor.
        if (usbDevice == null) return true;
        // 相机/读卡器 vendorId：仅在名称含告警词时过滤
        if (CameraVendorChecker.isCameraVendor(usbDevice.getVendorId()) || CameraVendorChecker.isCardReaderVendor(usbDevice.getVendorId())) {
            final String productName = usbDevice.getProductName();
            return productName != null && (productName.contains(BUS_POWERED_NAME)
                    || productName.contains(CHARGER_NAME)
                    || productName.contains(USB_DEVICE_PATH));
        }
        // 未知 vendorId：无名称或名称含告警词时过滤
        final String productName = usbDevice.getProductName();
        return productName == null
                || productName.contains(BUS_POWERED_NAME)
                || productName.contains(CHARGER_NAME)
                || productName.contains(USB_DEVICE_PATH);
    }

    /**
     * 注册USB授权广播（RECEIVER_NOT_EXPORTED）
     */
    public final void registerPermissionReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // Both paths register the receiver as not exported, so it only receives broadcasts sent
        // from within the app.
        if (DeviceUtils.canRegisterWithFlags()) {
            context.registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(context, permissionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // The flag lets unregisterPermissionReceiver skip the unregister call when initialize
        // stopped before registering.
        receiverRegistered = true;
    }

    /**
     * 反注册广播
     */
    public final void unregisterPermissionReceiver(Context context) {
        if (receiverRegistered) {
            context.unregisterReceiver(permissionReceiver);
            receiverRegistered = false;
        }
    }

    /** 上次发起 USB 权限申请的时间，用于判断是否到达重试间隔 */
    public long lastPermissionRequestTime = 0L;

    /**
     * 请求USB授权。
     *
     *   - 授权弹窗未展示 → 直接弹出
     *   - 已弹出仍未授权且超过间隔 → 重置弹窗展示状态
     *   - 弹窗展示状态仍为 true → 再次发起授权申请
     */
    public final void requestUsbPermission(Context context) {
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        // 显式 Intent
        intent.setPackage(context.getPackageName());

        // The PendingIntent must be mutable so the system can add the device and the granted extra
        // that onReceive reads. Request code 0 means every call reuses the same PendingIntent.
        int flags = PendingIntent.FLAG_MUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);

        boolean canShowPermissionDialog = device != null
                && !PhotoCacheManager.getInstance2().isUsbPermissionDialogShown();

        if (canShowPermissionDialog) {
            KLog.debug("请求USB授权，弹出授权弹窗");
            // Only this branch records the time, so later calls measure RETRY_INTERVAL_MS from the
            // moment the dialog was last shown.
            lastPermissionRequestTime = System.currentTimeMillis();
            PhotoCacheManager.getInstance2().setUsbPermissionDialogShown(true);
            usbManager.requestPermission(device, pendingIntent);
            return;
        }

        // 弹窗已展示但仍未授权，且距上次申请已超过间隔：重置弹窗展示状态
        if (device != null && !usbManager.hasPermission(device)) {
            long now = System.currentTimeMillis();
            // Example: the dialog was shown at t=0 and permission is still missing. A call at
            // t=4000 only clears the flag and returns, and the next tick takes the first branch
            // and shows the dialog again.
            if (now - lastPermissionRequestTime >= RETRY_INTERVAL_MS) {
                KLog.debug("重置 USB 授权弹窗展示状态 iShowUsbPermissionDialog = false");
                PhotoCacheManager.getInstance2().resetUsbPermissionDialogShown();
                return;
            }
        }

        // This is reached when the flag is still set and either permission is already held or less
        // than RETRY_INTERVAL_MS has passed. The request is sent again without updating the
        // timestamp.
        if (device != null && PhotoCacheManager.getInstance2().isUsbPermissionDialogShown()) {
            KLog.debug("拒绝相册授权后，间隔 INTERVAL_TIME 秒再发起USB授权申请");
            usbManager.requestPermission(device, pendingIntent);
        }
    }


    /**
     * 读卡器插入：通知业务层
     */
    public static void onSdCardConnected(UsbDevice device) {
        KLog.info("读卡器已连接");
        PhotoCacheManager.getInstance2().updateConnectionStatus("读卡器已连接");
        PhotoCacheManager.getInstance2().setCardReaderConnected(true);
        KLog.info("getVendorId = " + device.getVendorId() + ",getProductId = " + device.getProductId()
                + ",getProductName = " + device.getProductName() + ", getManufacturerName = " + device.getManufacturerName());
        // Null product and manufacturer names are replaced by empty strings before they go into
        // the event.
        org.greenrobot.eventbus.EventBus.getDefault().post(new SdCardConnectedEvent(true, device.getVendorId(),
                device.getProductName() == null ? "" : device.getProductName(),
                device.getManufacturerName() == null ? "" : device.getManufacturerName()));
    }

    public static void notifyCameraBrand(CameraBrand brand) {
        KLog.warn("获取到相机品牌: " + brand.name());
        // The stored brand is what initialize later compares against to decide whether to connect
        // without a permission request.
        PhotoCacheManager.getInstance2().setCameraBrand(brand);
    }
}
