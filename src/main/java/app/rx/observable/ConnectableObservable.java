package app.rx.observable;

import functions.Consumer;

import io.reactivex.rxjava3.annotations.CheckReturnValue;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.SchedulerSupport;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.observable.ObservableAutoConnect;
import io.reactivex.rxjava3.internal.operators.observable.ObservableRefCount;
import io.reactivex.rxjava3.internal.util.ConnectConsumer;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import core.Observable;
import core.Scheduler;
import plugins.RxJavaPlugins;

/**
 * 可【连接 Observable】
 *
 * @param <T> 事件发送的数据类型
 */
public abstract class ConnectableObservable<T> extends Observable<T> {

    /**
     * 连接
     *
     * @param connection 接收连接 Disposable 的回调
     */
    @SchedulerSupport(SchedulerSupport.NONE)
    public abstract void connect(@NonNull Consumer<? super Disposable> connection);

    /**
     * 重置
     */
    @SchedulerSupport(SchedulerSupport.NONE)
    public abstract void reset();

    /**
     * 自动连接，等同于 autoConnect(1)
     *
     * @return the new Observable instance
     */
    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.NONE)
    @NonNull
    public Observable<T> autoConnect() {
        // Connects when the first observer subscribes.
        return autoConnect(1);
    }

    /**
     * 观察者个数达到 numberOfObservers 时，自动连接，使用空的 Consumer 接收连接
     *
     * @param numberOfObservers 订阅者的数量
     * @return the new Observable instance
     */
    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.NONE)
    @NonNull
    public Observable<T> autoConnect(int numberOfObservers) {
        // The empty consumer discards the connection Disposable, so this path gives no handle to
        // disconnect.
        return autoConnect(numberOfObservers, Functions.emptyConsumer());
    }

    /**
     * 观察者个数达到 numberOfObservers 时，自动连接；
     * numberOfObservers 不大于 0 时立即连接
     *
     * @param numberOfObservers 订阅者数量
     * @param connection        回调事件（返回 Disposable）
     * @return the new Observable instance
     */
    @CheckReturnValue
    @SchedulerSupport(SchedulerSupport.NONE)
    @NonNull
    public Observable<T> autoConnect(int numberOfObservers, @NonNull Consumer<? super Disposable> connection) {
        // A null connection throws NullPointerException before any connection is made.
        Objects.requireNonNull(connection, "connection is null");
        // A count of zero or less connects right away, before anyone subscribes, and returns this
        // observable itself.
        if (numberOfObservers <= 0) {
            connect(connection);
            return RxJavaPlugins.onAssembly(this);
        }
        return RxJavaPlugins.onAssembly(new ObservableAutoConnect<>(this, numberOfObservers, connection));
    }

    /**
     * 直接连接
     *
     * @return 连接的 Disposable
     */
    @SchedulerSupport(SchedulerSupport.NONE)
    @NonNull
    public final Disposable connect() {
        // ConnectConsumer stores the Disposable handed to it. connect must deliver it
        // synchronously, otherwise null is returned.
        ConnectConsumer consumer = new ConnectConsumer();
        connect(consumer);
        return consumer.disposable;
    }

    /**
     * 引用计数模式
     *
     * @return the new Observable instance
     */
    @SchedulerSupport(SchedulerSupport.NONE)
    @CheckReturnValue
    @NonNull
    public Observable<T> refCount() {
        // Connects on the first subscriber and disconnects once the subscriber count drops back to
        // zero.
        return RxJavaPlugins.onAssembly(new ObservableRefCount<>(this));
    }

    /**
     * 重载版本的 {@link #refCount()}，订阅数为 1，使用计算调度器
     *
     * @param timeout 等待时间
     * @param unit    时间单位
     * @return the new Observable instance
     */
    @SchedulerSupport(SchedulerSupport.COMPUTATION)
    @CheckReturnValue
    @NonNull
    public final Observable<T> refCount(long timeout, @NonNull TimeUnit unit) {
        // Uses one subscriber, and the disconnect timer runs on the computation scheduler.
        return refCount(1, timeout, unit, io.reactivex.rxjava3.schedulers.Schedulers.computation());
    }

    /**
     * 重载版本的 {@link #refCount()}，订阅数为 1
     *
     * @param timeout   等待时间
     * @param unit      时间单位
     * @param scheduler 等待之后，所执行线程
     * @return the new Observable instance
     */
    @SchedulerSupport(SchedulerSupport.CUSTOM)
    @CheckReturnValue
    @NonNull
    public final Observable<T> refCount(long timeout, @NonNull TimeUnit unit, @NonNull Scheduler scheduler) {
        return refCount(1, timeout, unit, scheduler);
    }

    /**
     * ref重载，不等待，使用 trampoline 调度器
     *
     * @param subscriberCount the number of subscribers required to connect to upstream
     * @return the new Observable instance
     */
    @SchedulerSupport(SchedulerSupport.NONE)
    @CheckReturnValue
    @NonNull
    public final Observable<T> refCount(int subscriberCount) {
        // A zero timeout on trampoline means the upstream disconnects at once when the last
        // observer leaves.
        return refCount(subscriberCount, 0, TimeUnit.NANOSECONDS, io.reactivex.rxjava3.schedulers.Schedulers.trampoline());
    }

    /**
     * ref重载，使用计算调度器
     *
     * @param subscriberCount 订阅数
     * @param timeout         等待时间
     * @param unit            时间单位
     * @return the new Observable instance
     */
    @SchedulerSupport(SchedulerSupport.COMPUTATION)
    @CheckReturnValue
    @NonNull
    public final Observable<T> refCount(int subscriberCount, long timeout, @NonNull TimeUnit unit) {
        return refCount(subscriberCount, timeout, unit, io.reactivex.rxjava3.schedulers.Schedulers.computation());
    }

    /**
     * ref完整版本重载
     *
     * @param subscriberCount 订阅数
     * @param timeout         等待时间
     * @param unit            时间单位
     * @param scheduler       进行计时和取消观察者 Scheduler 中
     * @return the new Observable instance
     */
    @SchedulerSupport(SchedulerSupport.CUSTOM)
    @CheckReturnValue
    @NonNull
    public final Observable<T> refCount(int subscriberCount, long timeout, @NonNull TimeUnit unit, @NonNull Scheduler scheduler) {
        // subscriberCount must be positive, so zero or a negative value throws
        // IllegalArgumentException. The timeout is not checked here.
        io.reactivex.rxjava3.internal.functions.ObjectHelper.verifyPositive(subscriberCount, "observerCount");
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        return RxJavaPlugins.onAssembly(new ObservableRefCount<>(this, subscriberCount, timeout, unit, scheduler));
    }
}
