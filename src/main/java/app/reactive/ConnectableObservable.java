/*
 * An abstract source that emits only once it is connected, with helpers that build auto-connecting
 * and reference-counted wrappers around it. Subclasses supply connectTo and reset. The connect and
 * autoConnect methods go through connectTo, while the refCount methods wrap this source in
 * ObservableRefCount. Every returned ApiRequest is passed through AssemblyHooks.onAssembly.
 */
package app.reactive;

import app.core.ApiRequest;
import app.core.CoroutineScopeHolder;
import app.functions.Consumer2;

import io.reactivex.rxjava3.annotations.CheckReturnValue;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.SchedulerSupport;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.functions.ObjectHelper;
import io.reactivex.rxjava3.internal.operators.observable.ObservableAutoConnect;
import io.reactivex.rxjava3.internal.operators.observable.ObservableRefCount;
import io.reactivex.rxjava3.internal.util.ConnectConsumer;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 可连接的
 *
 */

public abstract class ConnectableObservable<T> extends ApiRequest<T> {


    /**
     * connect() reads the Disposable that this method delivers to the consumer. An implementation
     * must therefore call the consumer before returning, or connect() yields whatever
     * ConnectConsumer held beforehand.
     */
    @SchedulerSupport(SchedulerSupport.NONE)
    public abstract void connectTo(@NonNull Consumer2<? super Disposable> connection);

    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.NONE)
    @NonNull
    public ApiRequest<T> autoConnect() {
        // Connects when the first observer subscribes.
        return autoConnectAfter(1);
    }

    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.NONE)
    @NonNull
    public ApiRequest<T> autoConnectAfter(int numberOfObservers) {
        // The empty consumer ignores the connection's Disposable, so the caller has no handle to
        // cancel the connection.
        return autoConnectWith(numberOfObservers, Functions.emptyConsumer());
    }

    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.NONE)
    @NonNull
    public ApiRequest<T> autoConnectWith(int numberOfObservers, @NonNull Consumer2<? super Disposable> connection) {
        Objects.requireNonNull(connection, "connection is null");
        // A count of zero or less connects at once and returns this source itself. For example, 0
        // connects immediately, while 2 waits for the second subscriber.
        if (numberOfObservers <= 0) {
            this.connectTo(connection);
            return app.plugins.AssemblyHooks.onAssembly(this);
        } else {
            return app.plugins.AssemblyHooks.onAssembly(new ObservableAutoConnect<>(this, numberOfObservers, connection));
        }
    }

    @SchedulerSupport(SchedulerSupport.NONE)
    @NonNull
    public final Disposable connect() {
        // ConnectConsumer stores the Disposable it receives, and that stored value is the result.
        ConnectConsumer observer = new ConnectConsumer();
        this.connectTo(observer);
        return observer.disposable;
    }

    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.NONE)
    @NonNull
    public ApiRequest<T> refCount() {
        // Reference counting with a subscriber threshold of one and no delay before disconnecting.
        return app.plugins.AssemblyHooks.onAssembly(new ObservableRefCount<>(this));
    }

    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.NONE)
    @NonNull
    public final ApiRequest<T> refCountCounted(int n) {
        // The zero timeout on the trampoline scheduler means the connection is dropped immediately
        // after the last subscriber leaves; it opens once n observers have subscribed.
        return refCountScheduled(n, 0L, TimeUnit.NANOSECONDS, io.reactivex.rxjava3.schedulers.Schedulers.trampoline());
    }

    @CheckReturnValue
    @SchedulerSupport("io.reactivex:computation")
    @NonNull
    public final ApiRequest<T> refCountTimed(int n, long timeout, @NonNull TimeUnit unit) {
        // The disconnect delay is timed on the computation scheduler.
        return refCountScheduled(n, timeout, unit, io.reactivex.rxjava3.schedulers.Schedulers.computation());
    }

    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.CUSTOM)
    @NonNull
    public final ApiRequest<T> refCountScheduled(int n, long timeout, @NonNull TimeUnit unit, @NonNull CoroutineScopeHolder scheduler) {
        // A non-positive n throws IllegalArgumentException, and a null unit or scheduler throws
        // NullPointerException with the messages shown; these checks run before any wrapper is
        // built.
        ObjectHelper.verifyPositive(n, "observerCount");
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        return app.plugins.AssemblyHooks.onAssembly(new ObservableRefCount<>(this, n, timeout, unit, scheduler));
    }

    @CheckReturnValue
    @SchedulerSupport("io.reactivex:computation")
    @NonNull
    public final ApiRequest<T> refCountDelayed(long timeout, @NonNull TimeUnit unit) {
        // Same as refCountTimed with n fixed at 1.
        return refCountScheduled(1, timeout, unit, io.reactivex.rxjava3.schedulers.Schedulers.computation());
    }

    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.CUSTOM)
    @NonNull
    public final ApiRequest<T> refCountDelayedOn(long timeout, @NonNull TimeUnit unit, @NonNull CoroutineScopeHolder scheduler) {
        // Same as refCountDelayed, but the caller chooses the scheduler that times the delay.
        return refCountScheduled(1, timeout, unit, scheduler);
    }

    @SchedulerSupport(SchedulerSupport.NONE)
    public abstract void reset();
}
