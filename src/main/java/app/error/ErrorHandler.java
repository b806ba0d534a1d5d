package app.error;

import functions.Consumer2;

/**
 * 统一异常处理, 将异常转换为 ErrorInfo 后回调
 */
public interface ErrorHandler extends Consumer2<Throwable> {
    /**
     * Receives every failure after it has been classified into an ErrorInfo.
     */
    void onError(ErrorInfo errorInfo) throws Exception;

    @Override
    default void accept(final Throwable throwable) throws Exception {
        // The throwable must not be null, since ErrorInfo reads its message.
        onError(new ErrorInfo(throwable));
    }
}
