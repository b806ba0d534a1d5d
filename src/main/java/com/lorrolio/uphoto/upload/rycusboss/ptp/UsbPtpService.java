/*
 * Finds the attached USB device, gets USB permission for it, and either opens a brand-specific PTP
 * session chosen by vendor id or reports a card reader as an SD card connection. connect filters
 * the device and registers permissionReceiver. Unless it handles an already-permitted Sony
 * directly, it starts a periodic timer that calls requestUsbPermission. The permission broadcast
 * cancels the retry timers and, on grant, routes the device through dispatchDevice.
 * setLifecycleOwner and attach supply what connect and connectDevice pass on, and release tears
 * everything down.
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

import app.media.CameraConnectLogger;
import app.media.TimerManager;
import app.ptp.CameraCallback.CameraStateListener;
import app.ptp.CanonCamera;
import app.ptp.FujifilmCamera;
import app.ptp.LumixCamera;
import app.ptp.NikonCamera;
import app.ptp.PtpCamera;
import app.ptp.SonyCamera;
import app.upload.UploadPipeline;

import org.greenrobot.eventbus.EventBus;

import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.event.SdCardConnectedEvent;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.DeviceUtils;
import com.lorrolio.uphoto.utils.ToastUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * Connects cameras over USB: requests USB permission and creates the brand-specific
 * PTP session by vendor id; card readers are reported as SD card connections.
 */
public class UsbPtpService implements PtpConnection {
    /**
     * Action of the broadcast that the permission PendingIntent sends back; the receiver's filter
     * and the request intent both use it, so the two must match.
     */
    public static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";
    /**
     * Static, so denials are counted across all instances; the receiver reads it before
     * incrementing, so a count of 0 leads to a retry and any higher count reports an error.
     */
    public static int refuseCount = 0;
    /**
     * Product-name fragments that mark a device as a power or charging link; isIgnoredDevice
     * matches them with contains, not equality.
     */
    public static String BUS_POWERED_PRODUCT = "Bus-powered";
    public static String CHARGER_PRODUCT = "Charger";
    public static String USB_DEV_PATH = "/dev/bus/usb/";
    /**
     * Obtained once in the constructor and used for device lookup, permission checks and opening
     * connections.
     */
    public final UsbManager usbManager;
    public LifecycleOwner lifecycleOwner;
    public CameraStateListener callback;
    public UsbDevice usbDevice;
    /**
     * Current PTP session; connectDevice and release call shutdown and shutdownHard before
     * dropping it, so an old session is closed before a new one is opened.
     */
    public PtpCamera ptpSession;
    /**
     * Stored by connect and read by release when unregistering the receiver.
     */
    public Context context;
    // 跟踪接收器是否已注册
    public boolean receiverRegistered = false;
    /**
     * Handles the result of usbManager.requestPermission; the device is looked up again with
     * findDevice rather than read from the intent.
     */
    public final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                // Locks the anonymous receiver object, not the enclosing service.
                synchronized (this) {
                    // 收到授权反馈，取消授权请求的定时器
                    TimerManager.cancelTimer("usb_permission_01");
                    // Both timers are cancelled because either connect (02) or an earlier denial
                    // (01) may have started one.
                    TimerManager.cancelTimer("usb_permission_02");

                    UsbDevice device = findDevice(usbManager);
                    if (device != null) {
                        boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                        if (granted) {
                            CameraConnectLogger.logInfo("USB 授权结果 | granted=true");
                            dispatchDevice(device);
                        } else {
                            // First denial (refuseCount 0) starts periodic requests with no
                            // initial delay and a RETRY_INTERVAL_MS period; a second denial
                            // (refuseCount 1) stops retrying and passes error code 1 to the
                            // listener.
                            if (refuseCount < 1) {
                                KLog.warn("用户拒绝次数 = " + refuseCount);

                                CameraConnectLogger.logWarning("USB 授权结果 | granted=false, 将在 4s 后重试");
                                // 间隔 INTERVAL_TIME 秒再发起USB授权申请
                                TimerManager.startPeriodicTimer(lifecycleOwner,
                                        0,RETRY_INTERVAL_MS, "usb_permission_01", elapsedRealtime-> retryRequestPermission(context, elapsedRealtime));
                            } else {
                                KLog.warn("用户拒绝授权2次");
                                CameraConnectLogger.logDebug("USB 授权结果 | granted=false, 用户已拒绝 2 次");
                                callback.onCameraError(1);
                            }
                            refuseCount++;
                        }
                        // 重置授权弹窗展示状态
                        UploadPipeline.getInstance3().resetEditPauseLock();
                    }
                }
            }
        }
    };
    /**
     * Wall-clock time in ms of the last prompt sent from the unlocked branch of
     * requestUsbPermission, compared there with RETRY_INTERVAL_MS.
     */
    public long lastPermissionRequestTime = 0;

    public UsbPtpService(Context context) {
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * A null device is always ignored. For a non-null product name both branches apply the same
     * substring test, so a name containing Charger is ignored whatever the vendor. They differ
     * only on a null name: a device whose vendor id is neither a camera nor a supported vendor is
     * ignored, while a camera-vendor device is kept.
     */
    public static boolean isIgnoredDevice(UsbDevice device) {
        if (device == null) {
            return true;
        }
        if (!PtpDeviceChecker.isCameraVendor(device.getVendorId())
                && !PtpDeviceChecker.isSupportedVendor(device.getVendorId())) {
            // 非相机
            final String productName = device.getProductName();
            if (productName == null) {
                return true;
            }
            return productName.contains(BUS_POWERED_PRODUCT) || productName
                    .contains(CHARGER_PRODUCT)
                    || productName.contains(USB_DEV_PATH);
        }
        final String productName = device.getProductName();
        if (productName == null) {
            return false;
        }
        return productName.contains(BUS_POWERED_PRODUCT) || productName
                .contains(CHARGER_PRODUCT)
                || productName.contains(USB_DEV_PATH);
    }

    /**
     * Timer callback adapter; elapsedRealtime is not used and each tick just runs
     * requestUsbPermission again.
     */
    public final void retryRequestPermission(Context context, long elapsedRealtime) {
        requestUsbPermission(context);
    }

    /**
     * Returns the first entry of the device map, or null when nothing is attached; with several
     * devices attached, the one returned depends on the map's iteration order.
     */
    public final UsbDevice findDevice(UsbManager m) {
        Iterator<Map.Entry<String, UsbDevice>> deviceIterator = m.getDeviceList().entrySet()
                .iterator();
        if (deviceIterator.hasNext()) {
            Map.Entry<String, UsbDevice> device = deviceIterator.next();
            device.getValue().getVendorId();
            return device.getValue();
        }
        return null;
    }

    @Override
    public void connect(Context context, Intent intent) {
        this.context = context;

        // 设备初始化入口日志
        CameraConnectLogger.logAppInfo("USB 服务初始化");
        CameraConnectLogger.logUsbDevices(usbManager, "USB 服务初始化");

        // Stored in the field because requestUsbPermission reads usbDevice on every timer tick.
        usbDevice = findDevice(usbManager);

        if (usbDevice == null) {
            CameraConnectLogger.logWarning("USB 初始化中止 | 未找到兼容设备");
            return;
        }

        if (isIgnoredDevice(usbDevice)) {
            CameraConnectLogger.logWarning("USB 初始化中止 | 设备被过滤, productName="
                    + usbDevice.getProductName() + "（可能仅为充电线/供电设备）");
            return;
        }

        CameraConnectLogger.logDeviceInfo("USB 初始化", usbDevice);
        KLog.info("注册USB广播 getDeviceName = " + usbDevice.getDeviceName() + "; getProductName = " + usbDevice
                .getProductName());
        // Registered before any permission prompt so the result broadcast from the timer-driven
        // requests has a receiver.
        registerPermissionReceiver(context);
        boolean hasPermission = usbManager.hasPermission(usbDevice);
        CameraConnectLogger.logInfo("USB 权限状态 | hasPermission=" + hasPermission
                + ", cameraBrand=" + UploadPipeline.getInstance3().getCameraBrand().name()
                + ", isAutoUpload=" + UploadPipeline.getInstance3().isAutoUploadMode());
        // 已授权的索尼相机：自动上传模式下直接连接
        if (hasPermission) {
            // A permitted Sony starts no timer: in auto-upload mode it connects directly,
            // otherwise connect simply returns. Permitted devices of other brands still go through
            // the timer. The brand comes from the pipeline, where notifyCameraBrand stores it.
            if (UploadPipeline.getInstance3().getCameraBrand() == CameraBrand.SONY) {
                KLog.debug("索尼相机，并且已经授权");
                if (UploadPipeline.getInstance3().isAutoUploadMode()) {
                    connectDevice(usbDevice);
                }
                return;
            }
        }

        // 循环请求USB授权
        TimerManager.startPeriodicTimer(lifecycleOwner, 0, RETRY_INTERVAL_MS,
                "usb_permission_02", elapsedRealtime-> retryRequestPermission(context, elapsedRealtime));
    }

    /**
     * The context is the one stored by connect. If connect never ran, receiverRegistered is false and no
     * unregister call is made.
     */
    @Override
    public void release() {
        // The session is torn down first, with the same shutdown then shutdownHard order as
        // connectDevice, before the device reference and receiver are dropped.
        KLog.debug("ptpCamera == null ? " + (ptpSession == null));
        if (ptpSession != null) {
            KLog.debug("PtpUsbService -> shutdownAll");
            ptpSession.shutdown();
            // 确保 USB 接口被释放
            ptpSession.shutdownHard();
            ptpSession = null;
        }
        if (usbDevice != null) {
            usbDevice = null;
        }
        unregisterPermissionReceiver(context);
    }

    @Override
    public void attach(CameraStateListener callback) {
        this.callback = callback;
        if (this.ptpSession != null) {
            this.ptpSession.setListener(callback);
        }
    }

    @Override
    public boolean reconnect(Context context) {
        UsbDevice device = findDevice(usbManager);
        KLog.debug("connect(device)");
        return connectDevice(device);
    }

    /**
     * Only a device whose role resolves to SDCARD_READER is reported as a card; every other role
     * is passed to connectDevice.
     */
    public final void dispatchDevice(UsbDevice usbDevice) {
        if (PtpUsbDevice.resolveConnectionRole(usbDevice) == PtpUsbDevice.ConnectionRole.SDCARD_READER) {
            // 读卡器：通知 SD 卡已连接
            onSdCardConnected(usbDevice);
        } else {
            connectDevice(usbDevice);
        }
    }

    /**
     * Turns on forced copy mode and posts SdCardConnectedEvent; a null product or manufacturer
     * name is sent as an empty string.
     */
    public static void onSdCardConnected(UsbDevice usbDevice) {
        KLog.debug("读卡器已连接");
        UploadPipeline.getInstance3().notifyUploadPathChanged("读卡器已连接");
        UploadPipeline.getInstance3().setForceCopyMode(true);
        KLog.debug(
                "getVendorId = " + usbDevice.getVendorId()+ ",getProductId = " + usbDevice.getProductId()
                + ",getProductName = " + usbDevice.getProductName()
                + ", getManufacturerName = " + usbDevice.getManufacturerName());
        EventBus.getDefault().post(new SdCardConnectedEvent(true, usbDevice.getVendorId(),
                usbDevice.getProductName() == null ? "" : usbDevice.getProductName(),
                usbDevice.getManufacturerName() == null ? "" : usbDevice.getManufacturerName()));
    }

    /**
     * Stores the brand in the pipeline, where connect later reads it to decide on the Sony
     * shortcut.
     */
    public static void notifyCameraBrand(CameraBrand cameraBrand) {
        KLog.warn("获取到相机品牌: " + cameraBrand.name());
        UploadPipeline.getInstance3().setCameraBrand(cameraBrand);
    }
    
    /**
     * 连接USB设备
     *
     * @param usbDevice USB设备
     * @return true:连接成功; false:连接失败
     */
    public final boolean connectDevice(UsbDevice usbDevice) {
        KLog.debug("connect(UsbDevice device)");
        if (usbDevice == null) {
            KLog.warn("connect(UsbDevice device): device == null");
            CameraConnectLogger.logDebug("USB 建连中止 | device == null");
            return false;
        }

        CameraConnectLogger.logDeviceInfo("USB 建连", usbDevice);

        // 建连前强制释放旧 session，避免同库重复连接时未关闭 -> 未 release -> 接口 busy -> claim 失败
        if (ptpSession != null) {
            KLog.warn("connect: 先释放旧 PTP 会话再建连，避免 USB 接口未释放导致 claim 失败");
            ptpSession.shutdown();
            ptpSession.shutdownHard();
            ptpSession = null;
        }
        // A null connection skips the vendor switch and returns false from the end of the method.
        UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(usbDevice);
        if (usbDeviceConnection != null) {
            // True when auto-upload mode is off. Sony overrides this below, and the Canon and
            // Nikon constructors do not take the flag.
            boolean isMtpConnect = UploadPipeline.getInstance3().isAutoUploadMode() ? false : true;
            KLog.debug(
                    "device.getVendorId() = " + usbDevice.getVendorId() + "; device.getProductId() = "
                            + usbDevice.getProductId());
            // 按厂商 ID 区分：索尼+佳能+富士+松下+尼康
            switch (usbDevice.getVendorId()) {
                case 1356:
                    notifyCameraBrand(CameraBrand.SONY);
                    KLog.info("new 索尼相机");
                    // 索尼的初始 isMtpConnect 由 fileType 决定
                    isMtpConnect = UploadPipeline.getInstance3().getFileType() == FileType.VIDEO;
                    CameraConnectLogger.logInfo("索尼建连参数 | fileType="
                            + UploadPipeline.getInstance3().getFileType().name()
                            + ", uploadMode=" + UploadPipeline.getInstance3().getUploadMode().getTitle()
                            + ", 初始isMtpConnect=" + isMtpConnect
                            + "（照片点传会先走 PTP 探测再切 MTP）");
                    ptpSession = new SonyCamera(lifecycleOwner, new PtpUsbDevice(usbDevice, usbDeviceConnection), callback,isMtpConnect);
                    break;
                case 1193:
                    notifyCameraBrand(CameraBrand.CANON);
                    ptpSession = new CanonCamera(new PtpUsbDevice(usbDevice, usbDeviceConnection),callback);
                    break;
                case 1200:
                    notifyCameraBrand(CameraBrand.NIKON);
                    KLog.info("new 尼康相机");
                    ptpSession = new NikonCamera(new PtpUsbDevice(usbDevice, usbDeviceConnection),callback);
                    break;
                case 1227:
                    notifyCameraBrand(CameraBrand.FUJIFILM);
                    KLog.info("new 富士相机");
                    ptpSession = new FujifilmCamera(lifecycleOwner, new PtpUsbDevice(usbDevice, usbDeviceConnection), callback,isMtpConnect);
                    break;
                case 1242:
                    notifyCameraBrand(CameraBrand.LUMIX);
                    KLog.info("new 松下相机");
                    ptpSession = new LumixCamera(lifecycleOwner, new PtpUsbDevice(usbDevice, usbDeviceConnection), callback,isMtpConnect);
                    break;
                // Unknown vendors get a toast and the opened connection is closed. ptpSession
                // stays null because any old session was cleared above, so the method returns
                // false.
                default:
                    ToastUtils.showTextToast("相机不兼容");
                    usbDeviceConnection.close();
                    break;
            }

            // True only when one of the five vendor cases created a session.
            return ptpSession != null;
        }
        KLog.info("connection == null");
        CameraConnectLogger.logDebug("USB 建连失败 | openDevice 返回 null，请检查 USB 授权或线缆");
        return false;
    }

    /**
     * 注册USB广播
     */
    public final void registerPermissionReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // Both paths register the receiver as not exported. setPackage on the request intent keeps
        // the permission broadcast addressed to this app.
        if (DeviceUtils.isAndroid13OrLater()) {
            context.registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(
                    context,
                    permissionReceiver,
                    filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED
            );
        }
        // Lets unregisterPermissionReceiver skip the call when nothing is registered, since
        // unregistering an unknown receiver throws IllegalArgumentException.
        receiverRegistered = true;
    }

    /**
     * 取消注册USB广播
     */
    public final void unregisterPermissionReceiver(Context context) {
        // 只有在接收器已注册时才尝试取消注册
        if (receiverRegistered) {
            context.unregisterReceiver(permissionReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 请求向USB授权(授权弹窗)
     */
    public final void requestUsbPermission(Context context) {
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        // FLAG_MUTABLE lets the system add EXTRA_PERMISSION_GRANTED, which the receiver reads;
        // request code 0 is reused on each call.
        intent.setPackage(context.getPackageName());
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_MUTABLE
        );
        // Three branches. When unlocked, the method locks the pipeline and prompts. When still
        // unpermitted 4000 ms or more after the last prompt, it resets the prompt state.
        // Otherwise, while locked, it prompts again. Nothing happens when usbDevice is null.
        if (usbDevice != null && !UploadPipeline.getInstance3().isUploadLocked()) {
            KLog.info("请求USB授权，弹出授权弹窗");
            lastPermissionRequestTime = System.currentTimeMillis();
            // 申请权限前加锁
            UploadPipeline.getInstance3().setUploadLocked(true);
            usbManager.requestPermission(usbDevice, permissionIntent);
            return;
        }
        // 距上次弹窗已超过重试间隔仍未授权，重置弹窗展示状态
        if (usbDevice != null && !usbManager.hasPermission(usbDevice)
                && System.currentTimeMillis() - lastPermissionRequestTime >= RETRY_INTERVAL_MS) {
            // Example: prompt at time T, then a tick at T+4000 finds the pipeline still locked and
            // no permission; 4000 >= 4000, so this branch resets the state instead of prompting.
            KLog.info("重置 USB 授权弹窗展示状态 iShowUsbPermissionDialog = false");
            UploadPipeline.getInstance3().resetEditPauseLock();
            return;
        }
        // Reached while locked and either already permitted or within 4000 ms of the last prompt.
        // It prompts again without updating lastPermissionRequestTime.
        if (usbDevice != null && UploadPipeline.getInstance3().isUploadLocked()) {
            KLog.info("拒绝相册授权后，间隔 INTERVAL_TIME 秒再发起USB授权申请");
            usbManager.requestPermission(usbDevice, permissionIntent);
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Period of both retry timers and the minimum gap, in milliseconds, after which
     * requestUsbPermission resets the prompt state.
     */
    public static final long RETRY_INTERVAL_MS = 4000L;
}
