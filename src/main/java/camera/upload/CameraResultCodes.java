/*
 * Holds only int constants: negative network and auth error codes, and transfer state codes from
 * 100 upward, usable unqualified by implementing classes.
 */
package camera.upload;

/**
 * 通用结果码和状态码
 */
public interface CameraResultCodes {

    // ============================================================================
    // 错误码
    // ============================================================================
    // 认证失败
    int ERROR_AUTH_FAILED       = -106;     // 认证失败
    // 服务器繁忙
    int ERROR_SERVER_BUSY       = -104;     // 服务器繁忙
    // 网络超时
    int ERROR_NETWORK_TIMEOUT   = -102;     // 网络超时

    // ============================================================================
    // 传输状态码
    // ============================================================================
    int STATE_IDLE              = 100;      // 空闲
    int STATE_CONNECTING        = 101;      // 连接中
    /**
     * State values are not contiguous (102 and 106 are unused), so compare against the named
     * constants rather than stepping through a range.
     */
    int STATE_TRANSFERRING      = 103;      // 传输中
    int STATE_COMPLETED         = 104;      // 传输完成
    int STATE_FAILED            = 105;      // 传输失败
    int STATE_PAUSED            = 107;      // 传输暂停
    int STATE_CANCELED          = 108;      // 传输取消
}
