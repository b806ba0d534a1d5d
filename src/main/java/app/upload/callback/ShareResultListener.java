/*
 * Share listener that handles every share event by default. Start, success and cancel are only
 * logged, while errors are logged and also shown as a toast. Implementers override only the events
 * they must react to.
 */
package app.upload.callback;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果监听器
 */
public interface ShareResultListener extends UMShareListener {
    /**
     * QQ未安装
     */
    String QQ_NOT_INSTALLED_CODE = "2008";

    /**
     * 开始分享
     *
     * @param share_media 分享平台
     */
    @Override
    default void onStart(SHARE_MEDIA share_media) {
        KLog.debug("开始分享");
    }

    /**
     * 分享成功
     *
     * @param share_media 分享平台
     */
    @Override
    default void onResult(SHARE_MEDIA share_media) {
        KLog.debug("分享成功");
    }

    /**
     * 分享错误
     *
     * @param share_media 分享平台
     * @param throwable   错误信息
     */
    @Override
    default void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Falls back twice: a null throwable gives the fixed unknown-error text, and a null or
        // empty message is replaced by throwable.toString(), so an exception without a message
        // still shows its class name.
        String cause = throwable == null ? "分享失败：未知错误" : throwable.getMessage();
        if (cause == null || cause.isEmpty()) {
            cause = throwable == null ? "分享失败：未知错误" : throwable.toString();
        }
        KLog.error("分享异常 platform = " + share_media + ", error = " + cause, throwable);
        // Only for QQ and QZone is a cause containing the not-installed code replaced by an
        // install prompt; e.g. a QQ error whose message contains 2008 toasts 请先安装QQ, while the
        // same text from another platform is shown as is.
        if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
            if (cause.contains(QQ_NOT_INSTALLED_CODE)) {
                cause = "请先安装QQ";
                ToastUtils.showTextToast(cause);
            } else {
                ToastUtils.showTextToast(cause);
            }
        } else {
            ToastUtils.showTextToast(cause);
        }
    }

    /**
     * 分享取消
     *
     * @param share_media 分享平台
     */
    @Override
    default void onCancel(SHARE_MEDIA share_media) {
        KLog.debug("分享取消");
    }

}
