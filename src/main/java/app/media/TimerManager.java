/*
 * Keeps named Rx timers. Each start method subscribes to an interval or one-shot timer tied to an
 * owner through RxLife, stores the subscription in timers under timerId from onSubscribe, and asks
 * registerDestroyObserver to cancel that id on ON_DESTROY. cancelTimer is the teardown path: it
 * disposes the stored subscription and removes the lifecycle observer recorded in observers and
 * owners. All three maps are keyed by timerId, so starting a timer with an id already in use
 * replaces the stored entries. Ticks arrive on the main thread except in startSingleTimer and
 * startTimerOn.
 */
package app.media;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class TimerManager {

    /**
     * Returns the live map itself, not a copy; the start methods write through it.
     */
    public static Map getTimers() {
        return timers;
    }
    public static final Map<String, Disposable> timers = new ConcurrentHashMap<>();

    public static final Map<String, LifecycleEventObserver> observers = new ConcurrentHashMap<>();
    public static final Map<String, LifecycleOwner> owners = new ConcurrentHashMap<>();

    /**
     * 绑定到生命周期，如果组件销毁时自动取消任务
     */
    public static void bindToLifecycle(LifecycleOwner owner, String timerId) {
        // 监听生命周期变化
        registerDestroyObserver(owner, timerId);
    }

    /**
     * With a null owner no destroy hook is installed, and the timer runs until cancelTimer is
     * called.
     */
    public static void registerDestroyObserver(LifecycleOwner owner, String timerId) {
        if (owner == null)
            return;
        // Runs on the main thread, where Lifecycle observers are added. An owner already DESTROYED
        // will send no further ON_DESTROY, so the timer is cancelled at once.
        Runnable runnable =  () -> {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                cancelTimer(timerId);
                return;
            }
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    KLog.debug("ON_DESTROY 取消订阅 " + timerId);
                    cancelTimer(timerId);
                }
            };
            // Recorded so that cancelTimer can later detach this observer from the owner.
            observers.put(timerId, observer);
            owners.put(timerId, owner);
            // ✅ 保存 observer + owner
            owner.getLifecycle().addObserver(observer);
        };
        AndroidSchedulers.mainThread().scheduleDirect(runnable);
    }

    public static void cancelAll() {
        // Iterating ConcurrentHashMap keys tolerates the removals cancelTimer makes, so this loop
        // does not throw.
        for (String timerId : timers.keySet()) {
            cancelTimer(timerId);
        }
        KLog.info("====定时器全部取消======");
    }

    public static void cancelTimer(String timerId) {
        // Removing before disposing means a repeated cancel for the same id finds nothing and does
        // nothing.
        Disposable d = timers.remove(timerId);
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
        // ✅ 移除 observer、owner
        LifecycleEventObserver observer = observers.remove(timerId);
        LifecycleOwner owner = owners.remove(timerId);
        if (observer != null && owner != null) {
            // Removal is posted to the main thread because cancelTimer can run on a timer thread,
            // for example from startTimerOn's onComplete on the io scheduler.
            AndroidSchedulers.mainThread().scheduleDirect(() -> owner.getLifecycle().removeObserver(observer));
        }
    }


    /**
     * 启动周期定时任务（绑定生命周期）
     *
     * @param owner         生命周期持有者（如 Activity/Fragment）
     * @param delayMillis   初始延迟时间（毫秒）
     * @param delayMillis2  执行间隔时间（毫秒）
     * @param timerId        定时任务标识
     * @param listener  回调接口（可为 null）
     */
    public static void startPeriodicTimer(LifecycleOwner owner,
                                          long delayMillis,
                                          long delayMillis2,
                                          String timerId,
                                          TickListener listener) {
        // 创建定时任务并绑定生命周期
        Observable.interval(delayMillis, delayMillis2, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())  // 在主线程中接收数据
                .to(com.rxjava.rxlife.RxLife.to(owner))  // 绑定生命周期
                .subscribe(new Observer<Long>() {
                    // The subscription is stored before the first tick. With delayMillis 1000 and
                    // delayMillis2 500, ticks 0, 1 and 2 arrive at about 1000, 1500 and 2000 ms,
                    // and ticks continue until cancelled.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        getTimers().put(timerId, d);
                        // 绑定到生命周期
                        bindToLifecycle(owner, timerId);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (listener != null) {
                            listener.onTick(aLong);
                        }
                    }


                    // Errors are only logged, so the id stays in timers until cancelTimer or
                    // ON_DESTROY clears it.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        KLog.info("定时器开始 onError: " + e.getMessage());
                    }


                    @Override
                    public void onComplete() {
                        KLog.info("定时器开始 onComplete");
                    }


                });
    }

    /**
     * 延迟 initialDelay 毫秒后触发 listener，并自动绑定生命周期
     */
    public static void startDelayTimer(LifecycleOwner owner,
                                       long initialDelay,
                                       String timerId,
                                       TickListener listener) {

        // interval with one argument uses it as both the first delay and the period, so listener
        // fires repeatedly; for example, 300 gives ticks at 300, 600 and 900 ms until cancelled.
        Observable.interval(initialDelay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(com.rxjava.rxlife.RxLife.to(owner))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        getTimers().put(timerId, d);
                        KLog.debug("mDisposables.put(" + timerId + ", disposable)");
                        bindToLifecycle(owner, timerId);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (listener != null) {
                            listener.onTick(aLong);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        KLog.info("定时器开始 onError: " + e.getMessage());
                        cancelTimer(timerId);
                    }

                    @Override
                    public void onComplete() {
                        KLog.info("定时器开始 onComplete");
                    }
                });
    }

    /**
     * 启动定时任务（绑定生命周期），不切换到主线程
     *
     * @param owner         生命周期持有者（如 Activity/Fragment）
     * @param targetTime    时间（毫秒）
     * @param timerId        定时任务标识
     * @param tickListener  回调接口（可为 null）
     */
    public static void startSingleTimer(LifecycleOwner owner,
                                        long targetTime,
                                        String timerId,
                                        TickListener tickListener) {
        // 创建定时任务并绑定生命周期
        Observable.interval(targetTime, TimeUnit.MILLISECONDS)
                .to(com.rxjava.rxlife.RxLife.to(owner))  // 绑定生命周期
                .subscribe(new Observer<Long>() {
                    // There is no observeOn here, so ticks, which repeat every targetTime ms,
                    // reach tickListener on the computation thread that interval uses by default.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        getTimers().put(timerId, d);
                        // 绑定到生命周期
                        bindToLifecycle(owner, timerId);

                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (tickListener != null) {
                            tickListener.onTick(aLong);
                        }
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        KLog.info("定时器开始 onError: " + e.getMessage());
                    }


                    @Override
                    public void onComplete() {
                        KLog.info("定时器开始 onComplete");
                    }


                });
    }

    /**
     * 在 targetTime 毫秒后执行一次任务（绑定生命周期）
     *
     * @param owner         生命周期持有者（如 Activity / Fragment）
     * @param targetTime    延迟时间（毫秒）
     * @param timerId       定时任务唯一标识
     * @param tickListener  成功回调
     */
    public static void startTimerAfter(LifecycleOwner owner,
                                       long targetTime,
                                       String timerId,
                                       TickListener tickListener) {

            // timer emits the single value 0 after targetTime ms and then completes.
            Observable.timer(targetTime, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()) // 在主线程中接收数据
                    .to(com.rxjava.rxlife.RxLife.to(owner)) // 绑定生命周期
                    .subscribe(new Observer<Long>() {
                        // Compared with the stored entry so that a finished timer clears its id
                        // only if no newer timer has taken it since.
                        private Disposable self;

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            self = d;
                            getTimers().put(timerId, d);
                            bindToLifecycle(owner, timerId);
                        }

                        @Override
                        public void onNext(@NonNull Long aLong) {
                            if (tickListener != null) {
                                tickListener.onTick(aLong);
                            }
                        }
                        @Override
                        public void onError(@NonNull Throwable e) {
                                KLog.debug("onError 取消订阅 " + timerId);
                                if (getTimers().get(timerId) == self) cancelTimer(timerId);
                           }

                        @Override
                        public void onComplete() {
                            // Completion and errors both clear the id if it still holds this timer,
                            // so it can be reused for the next timer.
                            if (getTimers().get(timerId) == self) cancelTimer(timerId);
                        }


                    });

    }

    /**
     * 在后台调度器上延迟执行一次任务（绑定生命周期）
     *
     * @param lifecycleOwner  生命周期持有者（如 Activity/Fragment）
     * @param targetTime        延迟时间（毫秒）
     * @param timerId            定时任务唯一标识
     * @param tickListener  成功回调
     */
    public static void startTimerOn(LifecycleOwner lifecycleOwner,
                                           long targetTime,
                                           String timerId,
                                           TickListener tickListener) {

        // Fires once on the io scheduler and calls tickListener there, not on the main thread.
        Observable.timer(targetTime, TimeUnit.MILLISECONDS, Schedulers.io())
                .to(com.rxjava.rxlife.RxLife.to(lifecycleOwner))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        getTimers().put(timerId, d);
                        bindToLifecycle(lifecycleOwner, timerId);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (tickListener != null) {
                            tickListener.onTick(aLong);
                        }
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        KLog.debug("onError 取消订阅 " + timerId);
                        cancelTimer(timerId);
                    }

                    // Completion clears the id and detaches the lifecycle observer, so the id can
                    // be used again.
                    @Override
                    public void onComplete() {
                        cancelTimer(timerId);
                    }


                });
    }

    /**
     * 定时器 tick 回调接口
     */
    public interface TickListener {
        /**
         * 每次定时触发时调用
         *
         * @param tick 定时器发出的计数值
         */
        void onTick(long tick);
    }


}
