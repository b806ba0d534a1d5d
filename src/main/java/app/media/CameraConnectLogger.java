/*
 * Builds diagnostic log lines about USB camera connections and writes them through KLog under the
 * CameraConnect tag, each message starting with the Chinese diagnostic prefix. logDeviceInfo and
 * logUsbDevices describe attached USB devices and set the static hasUsbActivity flag, and
 * logShareDiagnostics later reports that flag together with UploadPipeline connection state before
 * logs are shared. logAppInfo takes a one-line snapshot of app version, phone model, Android
 * release and UploadPipeline settings. Every public method funnels into the three level helpers,
 * so the tag and prefix are added in one place.
 */
package app.media;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.upload.UploadPipeline;
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import config.DebugConfig;

import java.util.Map;

/**
 * 相机连接诊断日志工具类
 * <p>
 * 日志前缀: [相机连接诊断]
 * 日志 TAG: CameraConnect
 */
public final class CameraConnectLogger {

    /**
     * Log tag passed to every KLog call made by the level helpers below.
     */
    public static final String TAG = "CameraConnect";
    /**
     * Prepended with a single space to every message, so all lines from this class can be found by
     * searching for this prefix.
     */
    public static final String LOG_PREFIX = "[相机连接诊断]";

    /** 标记本会话是否曾检测到 USB 设备活动 */
    public static volatile boolean hasUsbActivity = false;

    // ================================================================
    //  1) MTP 插拔联动日志
    // ================================================================

    /**
     * 记录 USB 设备信息（VID/PID/设备名）
     *
     * @param phase      阶段描述
     * @param usbDevice  USB 设备对象，可为 null
     */
    public static void logDeviceInfo(String phase, UsbDevice usbDevice) {
        // Activity is marked before the null check, so even a null device counts as USB activity
        // for this session.
        markUsbActivity();
        if (usbDevice == null) {
            logWarning(phase + " | USB 设备为 null");
            return;
        }
        // String concatenation renders a null product or manufacturer name as "null", so missing
        // names still produce a complete line.
        String deviceName = usbDevice.getDeviceName();
        int vid = usbDevice.getVendorId();
        int pid = usbDevice.getProductId();
        String productName = usbDevice.getProductName();
        String manufacturer = usbDevice.getManufacturerName();
        int interfaceCount = usbDevice.getInterfaceCount();

        // Integer.toHexString prints lowercase digits with no zero padding, so a vendor id of 26
        // is logged as "0x1a".
        logInfo(phase
                + " | deviceName=" + deviceName
                + ", VID=0x" + Integer.toHexString(vid)
                + ", PID=0x" + Integer.toHexString(pid)
                + ", 产品=" + productName
                + ", 制造商=" + manufacturer
                + ", 接口数=" + interfaceCount);
    }

    /**
     * 记录 MTP 连接结果
     *
     * @param brand     相机品牌
     * @param success   是否连接成功
     * @param failStep  失败步骤描述
     * @param extra     额外信息
     */
    public static void logMtpConnectResult(CameraBrand brand,
                                           boolean success,
                                           String failStep,
                                           String extra) {
        // brand must be non-null because its name() is called in both branches; a null extra is
        // left out, while a null failStep is printed as "null".
        if (success) {
            logInfo("MTP 连接成功 | brand=" + brand.name()
                    + (extra != null ? ", " + extra : ""));
        } else {
            logDebug("MTP 连接失败 | brand=" + brand.name()
                    + ", 失败步骤=" + failStep
                    + (extra != null ? ", " + extra : ""));
        }
    }

    /**
     * 记录系统 USB 设备列表快照
     *
     * @param usbManager 系统 UsbManager 实例
     * @param phase      阶段描述
     */
    public static void logUsbDevices(UsbManager usbManager, String phase) {
        // Returns before markUsbActivity, so a missing UsbManager does not count as USB activity,
        // while an empty device list does.
        if (usbManager == null) {
            logWarning(phase + " | UsbManager 为 null");
            return;
        }
        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        markUsbActivity();
        if (deviceList == null || deviceList.isEmpty()) {
            logWarning(phase + " | 系统 USB 设备列表为空（未插线 / OTG 未识别 / 线材可能仅充电）");
            return;
        }
        logInfo(phase + " | 系统共发现 " + deviceList.size() + " 个 USB 设备:");
        // The index only counts positions in the map's iteration order and is not a stable
        // identifier for a device across calls.
        int idx = 0;
        for (UsbDevice d : deviceList.values()) {
            logInfo("  设备[" + idx + "] " + describeDevice(d));
            idx++;
        }
    }

    // ================================================================
    //  2) 日志分享参数日志
    // ================================================================

    /**
     * 记录索尼相机模式判定结果
     */
    public static void logVendorExtensionMode(String vendorExtensionDesc, boolean isMtp) {
        // isMtp alone picks the label; the descriptor string is logged in quotes so empty or
        // whitespace values stay visible.
        logInfo("索尼模式判定 | vendorExtensionDesc=\"" + vendorExtensionDesc
                + "\" => " + (isMtp ? "MTP(点传)" : "PTP(电脑遥控/即拍即传)"));
    }

    /**
     * 记录 App、设备与 UploadPipeline 核心变量快照
     */
    public static void logAppInfo(String phase) {
        // Each getter result is dereferenced directly, so a null upload mode, file type or camera
        // brand from the pipeline throws instead of logging.
        UploadPipeline pipeline = UploadPipeline.getInstance3();
        logInfo(phase
                + " | App v" + DebugConfig.getVersionName()
                + "(" + DebugConfig.getVersionCode() + ")"
                + ", 手机=" + android.os.Build.BRAND + " " + android.os.Build.MODEL
                + ", Android " + android.os.Build.VERSION.RELEASE
                + "(API " + android.os.Build.VERSION.SDK_INT + ")"
                + ", 上传模式=" + pipeline.getUploadMode().getTitle()
                + ", 文件类型=" + pipeline.getFileType().name()
                + ", isMtpConnect=" + pipeline.isPreferOriginalFiles()
                + ", 相机品牌=" + pipeline.getCameraBrand().name()
                + ", hasOtgActivity=" + pipeline.isRegisteredClassesTwoAvailable()
                + ", 已连接=" + pipeline.isFastUploadMode());
    }

    /**
     * 分享日志前输出 OTG 连接状态检查告警
     */
    public static void logShareDiagnostics() {
        // Reads the same two pipeline flags that logAppInfo prints, so the share check and the
        // snapshot can be compared line by line.
        UploadPipeline pipeline = UploadPipeline.getInstance3();
        boolean hasOtg = pipeline.isRegisteredClassesTwoAvailable();
        boolean connected = pipeline.isFastUploadMode();
        // Combines pipeline state, the session flag set by markUsbActivity and the KLog write
        // groups into one warning, followed by guidance to reproduce with the cable plugged in
        // before sharing.
        logWarning("日志分享检查 | hasOtgActivity=" + hasOtg
                + ", 已连接=" + connected
                + ", 本会话有USB活动=" + hasUsbActivity
                + ", 写入范围=" + KLog.describeWriteGroups() + "。"
                + "若 hasOtgActivity=false 或未连接，请让用户先进入直播间 OTG 传图页并插线复现后再分享");
    }

    // ================================================================
    //  内部工具
    // ================================================================

    public static void logInfo(String msg) {
        // Each of the three helpers adds TAG and LOG_PREFIX and differs only in the KLog method it
        // calls.
        KLog.info(TAG, LOG_PREFIX + " " + msg);
    }

    public static void logDebug(String msg) {
        KLog.error(TAG, LOG_PREFIX + " " + msg);
    }

    public static void logWarning(String msg) {
        KLog.warn(TAG, LOG_PREFIX + " " + msg);
    }

    /**
     * Checking first skips repeated volatile writes once the flag is set; nothing in this class
     * clears it, so it stays true for the rest of the process.
     */
    public static void markUsbActivity() {
        if (!hasUsbActivity) {
            hasUsbActivity = true;
        }
    }

    /**
     * Reports the same fields as logDeviceInfo but returns the text instead of logging it and does
     * not mark USB activity.
     */
    public static String describeDevice(UsbDevice device) {
        if (device == null) return "null";
        return "name=" + device.getDeviceName()
                + ", VID=0x" + Integer.toHexString(device.getVendorId())
                + ", PID=0x" + Integer.toHexString(device.getProductId())
                + ", 产品=" + device.getProductName()
                + ", 制造商=" + device.getManufacturerName()
                + ", 接口数=" + device.getInterfaceCount();
    }
}
