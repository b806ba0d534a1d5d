// Stand-in for RxHttp's ObservableCall (rxhttp.wrapper.param): an Observable that runs one OkHttp call per subscription,
// asynchronously on OkHttp's dispatcher, and emits the parsed result (with onMainProgress, on the main thread after the
// last progress, as the library's does).
package rxhttp.wrapper.param;

import java.io.IOException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import rxhttp.wrapper.CallFactory;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.parse.StreamParser;

public class ObservableCall<T> extends Observable<T> {
    private final CallFactory callFactory;
    private final Parser<T> parser;
    private Consumer<Progress> progressConsumer;

    public ObservableCall(CallFactory callFactory, Parser<T> parser) {
        this.callFactory = callFactory;
        this.parser = parser;
    }

    /** Download progress, delivered on the main thread; the result, completion and error then come there too. */
    public ObservableCall<T> onMainProgress(Consumer<Progress> consumer) {
        this.progressConsumer = consumer;
        return this;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        Call call;
        try {
            call = callFactory.newCall();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            observer.onSubscribe(Disposable.empty());
            observer.onError(e);
            return;
        }
        CallDisposable disposable = new CallDisposable(call);
        observer.onSubscribe(disposable);
        if (disposable.isDisposed()) return;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                emit(() -> { if (!disposable.isDisposed()) observer.onError(e); });
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result;
                try {
                    result = parse(response);
                    if (result == null) throw new NullPointerException("the parser returned null for " + response.request().url());
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    emit(() -> { if (!disposable.isDisposed()) observer.onError(e); });
                    return;
                } finally {
                    response.close();
                }
                emit(() -> {
                    if (disposable.isDisposed()) return;
                    observer.onNext(result);
                    if (!disposable.isDisposed()) observer.onComplete();
                });
            }
        });
    }

    /** Hands the outcome on where the progress goes: on the main thread, queued after the last progress. */
    private void emit(Runnable outcome) {
        if (progressConsumer != null) AndroidSchedulers.mainThread().scheduleDirect(outcome);
        else outcome.run();
    }

    @SuppressWarnings("unchecked")
    private T parse(Response response) throws IOException {
        Consumer<Progress> consumer = progressConsumer;
        if (consumer != null && parser instanceof StreamParser) {
            Consumer<Progress> deliver = progress ->
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        try {
                            consumer.accept(progress);
                        } catch (Throwable t) {
                            RxJavaPlugins.onError(t);
                        }
                    });
            return (T) ((StreamParser) parser).onParse(response, deliver);
        }
        return parser.onParse(response);
    }

    private static final class CallDisposable implements Disposable {
        private final Call call;
        private volatile boolean disposed;

        CallDisposable(Call call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            disposed = true;
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
