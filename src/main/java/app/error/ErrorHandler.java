/*
 * Adapts an RxJava error consumer so every Throwable is first converted into an ErrorInfo, then
 * passed to onError.
 */
package app.error;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 统一异常处理, 将异常转换为 ErrorInfo 后回调
 */
public interface ErrorHandler extends Consumer<Throwable> {
    void onError(ErrorInfo errorInfo) throws Exception;

    @Override
    default void accept(final Throwable throwable) throws Exception {
        onError(new ErrorInfo(throwable));
    }
}
