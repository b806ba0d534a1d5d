package camera.upload;

/**
 * 照片上传状态常量
 */
public class UploadStatus {
    
    /** 未上传 */
    public static final int NOT_UPLOADED = 0;
    
    /** 待同步 */
    public static final int WAITING_SYNC = 1;
    
    /** 同步中 */
    public static final int SYNCING = 2;
    
    /** 待上传 */
    public static final int WAITING_UPLOAD = 3;
    
    /** 上传中 */
    public static final int UPLOADING = 4;
    
    /** 已上传 */
    public static final int UPLOADED = 5;
    
    /** 下载失败 */
    public static final int DOWNLOAD_FAILED = 6;

    /** 已删除 */
    public static final int DELETED = 7;

    /** 已撤回 */
    public static final int REVOKED = 8;

    /** 压缩失败 */
    public static final int COMPRESS_FAILED = 10;
    
    /** 上传失败 */
    public static final int UPLOAD_FAILED = -1;
    
    /** 未登录、被顶号 */
    public static final int NOT_LOGGED_IN = -2;
    
    /**
     * 获取状态的显示文本
     * 
     * @param status 状态码
     * @return 状态文本
     */
    public static String getStatusText(int status) {
        // Codes without a case, such as 9, fall through to the unknown text.
        switch (status) {
            case NOT_UPLOADED: return "未上传";
            case WAITING_SYNC: return "等待同步";
            case SYNCING: return "同步中";
            case WAITING_UPLOAD: return "等待上传";
            case UPLOADING: return "上传中";
            case UPLOADED: return "已上传";
            case DOWNLOAD_FAILED: return "下载失败";
            case DELETED: return "删除照片";
            case REVOKED: return "已撤回";
            case COMPRESS_FAILED: return "压缩失败";
            case UPLOAD_FAILED: return "上传失败";
            case NOT_LOGGED_IN: return "未登录、被顶号";
            default: return "未知状态";
        }
    }
    
    /**
     * 判断状态是否可以重试上传
     * 
     * @param status 状态码
     * @return 是否可以重试
     */
    public static boolean canRetry(int status) {
        // Retry is allowed for not-uploaded, revoked and both failure states. COMPRESS_FAILED and
        // NOT_LOGGED_IN are excluded.
        return status == NOT_UPLOADED || status == REVOKED || status == UPLOAD_FAILED || status == DOWNLOAD_FAILED;
    }
    
    /**
     * 判断状态是否正在进行中（包括同步、等待上传、上传中等所有中间状态）
     *
     * @param status 状态码
     * @return 是否正在进行处理流程中
     */
    public static boolean isInProgress(int status) {
        return status == UPLOADING
            || status == WAITING_UPLOAD
            || status == SYNCING
            || status == WAITING_SYNC;
    }


    /**
     * 判断状态是否忙（上传中、等待上传、已撤回、已上传）
     *
     * @param status 状态码
     * @return 是否忙
     */
    public static boolean isBusy(int status) {
        // Unlike isInProgress, this counts REVOKED and UPLOADED as busy and leaves out the two
        // sync states.
        return  status == UPLOADING
                || status == WAITING_UPLOAD
                || (status == REVOKED)
                || (status == UPLOADED);
    }
    /**
     * 判断状态是否待同步（等待同步、同步中、等待上传）
     * 
     * @param status 状态码
     * @return 是否待同步
     */
    public static boolean isPendingSync(int status) {
        return status == WAITING_SYNC || status == SYNCING || status == WAITING_UPLOAD;
    }
    
    /**
     * 判断是否未上传
     * 
     * @param status 状态码
     * @return 是否未上传
     */
    public static boolean isNotUploaded(int status) {
        return status == NOT_UPLOADED;
    }

    /**
     * 判断是否已上传
     *
     * @param status 状态码
     * @return 是否已上传
     */
    public static boolean isUploaded(int status) {
        return status == UPLOADED;
    }

    /**
     * 判断是否已撤回
     *
     * @param status 状态码
     * @return 是否已撤回
     */
    public static boolean isRevoked(int status) {
        return status == REVOKED;
    }

    /**
     * 判断是否失败（下载失败、压缩失败、上传失败）
     *
     * @param status 状态码
     * @return 是否失败
     */
    public static boolean isFailed(int status) {
        return status == DOWNLOAD_FAILED || status == COMPRESS_FAILED || status == UPLOAD_FAILED;
    }

    /**
     * 判断是否上传中
     *
     * @param status 状态码
     * @return 是否上传中
     */
    public static boolean isUploading(int status) {
        return status == UPLOADING;
    }

    /**
     * 状态归正
     */
    public static int normalizeStatus(int statusLocal, boolean connected) {
        /* 忙的状态保持不变；
         * 不忙： 已连接时按下方规则修正，未连接时归正为0
         * */
        if (isBusy(statusLocal)) {
            // Busy states survive even without a connection, e.g. UPLOADED stays 5.
            return statusLocal;
        }
        if (connected) {
            // 将同步中间态和下载失败修正为等待上传
            if (statusLocal == SYNCING || statusLocal == WAITING_SYNC || statusLocal == DOWNLOAD_FAILED) {
                // E.g. SYNCING (2) with a connection becomes WAITING_UPLOAD (3).
                return WAITING_UPLOAD;
            }
        } else {
            // Every other state resets when disconnected, e.g. UPLOAD_FAILED (-1) becomes 0.
            statusLocal = NOT_UPLOADED;
        }
        // With a connection, states outside the rules above, such as COMPRESS_FAILED or
        // NOT_LOGGED_IN, are returned unchanged.
        return statusLocal;
    }
}
