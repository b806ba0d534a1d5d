/*
 * Holds constants only: generic return codes, user-facing hint and message strings for camera
 * connection and transfer problems, and numeric error codes; nothing in this class reads or checks
 * them.
 */
package camera.upload;

/**
 * 相机相关错误码
 */
public class CameraErrors {

    // 通用返回码
    public static final int SUCCESS = 0;
    /**
     * The specific error codes below are a mix of positive (1001, 1002) and negative values, so a
     * code's sign alone does not tell success from failure.
     */
    public static final int FAILURE = -1;

    // 相机相关提示
    public static final String CAMERA_OFF_HINT = "1.索尼相机关机；2.其他相机可能已关闭/断开连接/在任务界面删除了App";
    public static final String CAMERA_DISCONNECTED_MSG = "相机已断开";
    public static final String OUT_OF_MEMORY_MSG = "内存不足，无法分配缓冲区";
    public static final String CAMERA_NOT_FOUND_MSG = "未找到可兼容的相机";
    public static final String SONY_USB_MODE_HINT = "1、连接模式不匹配，请将索尼相机USB连接设置为电脑控制模式，并断开数据线重新连接。";
    public static final String FUJI_USB_TETHER_HINT = "1、连接模式不匹配，请将富士相机USB连接模式设置为USB TETHER自动拍摄模式，并断开数据线重新连接。";
    /**
     * This hint and the next join two numbered tips with a newline, so wherever they are shown
     * must allow more than one line.
     */
    public static final String SONY_MTP_MODE_HINT = "1、连接模式不匹配，请将索尼相机USB连接设置为MTP模式，并断开数据线重新连接；\n2、相机可能未安装内存卡；";
    public static final String FUJI_CARD_READER_HINT = "1、连接模式不匹配，请将富士相机USB连接设置为USB读卡器，并断开数据线重新连接；\n2、相机可能未安装内存卡；";

    // 相机的一些错误信息
    public static final String OPEN_FAILED_MSG = "Couldn't open SONY CAMERA!";
    /**
     * Built from OPEN_FAILED_MSG with no separator, and still a compile-time constant, so it can
     * be used in switch labels and equality checks.
     */
    public static final String OPEN_FAILED_CODE_MSG = OPEN_FAILED_MSG + "-1";
    public static final String OPEN_SYNCING_MSG = OPEN_FAILED_MSG + "索尼相机：照片正在同步中，这时在任务界面删除了App";
    public static final String SESSION_INIT_FAILED_MSG = "Couldn't initialize session! ";
    public static final String FUJI_TRANSFER_MODE_MISMATCH_MSG = "富士相机边拍边传模式不匹配";
    public static final String PHONE_STORAGE_FULL_MSG = "手机存储空间不足";

    // ===============================错误码===============================
    // 不支持的连接模式
    public static final int ERROR_UNSUPPORTED_MODE = 1001;
    // 连接超时
    public static final int ERROR_TIMEOUT = 1002;
    // I/O 错误
    public static final int ERROR_IO = -1004;
    // 传输已取消
    public static final int ERROR_CANCELLED = -1005;
    // 未连接
    public static final int ERROR_NOT_CONNECTED = -1009;
    // 相机正忙
    public static final int ERROR_BUSY = -1010;
    // ===================================================================================
}
