/*
 * Delays work per string key so that repeated requests collapse into one run, using RxJava timers
 * whose Disposables are kept in static maps. debounce and debounceRunnable restart the timer on
 * each call, so only the last request runs; fixedWindowDebounce starts one timer on the first call
 * and runs whichever callable and consumer were registered last when it fires. All map changes for
 * a key happen under the monitor of the interned key string, and each scheduling call then binds a
 * LifecycleOwner whose destruction cancels that key through cancelTask.
 */
package app.media;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.core.Completable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.functions.Consumer;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Scheduler;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class Debouncer {

    /**
     * One timer Disposable per key; an entry marks a task as pending until it completes, fails or
     * is cancelled.
     */
    public final static Map<String, Disposable> pendingTasks = new ConcurrentHashMap<>();
    /**
     * Only used by fixedWindowDebounce, which replaces these entries on each call so the latest
     * callable and consumer win when the window ends.
     */
    public final static Map<String, Callable<?>> pendingCallables = new ConcurrentHashMap<>();
    public final static Map<String, Consumer<?>> pendingConsumers = new ConcurrentHashMap<>();

    /**
     * 绑定 LifecycleOwner，在页面销毁时自动清理防抖任务
     *
     * @param owner 通常为 Fragment 或 Activity（不要用 ViewLifecycleOwner，否则仅该部分 View 销毁就会取消）
     * @param key   防抖 key，用于取消时定位
     */
    public static void bindLifecycle(@Nullable LifecycleOwner owner, String key) {
        // Observers are added from a main-thread post because androidx LifecycleRegistry requires
        // addObserver on the main thread; a null owner means the task is never cancelled by
        // lifecycle.
        if (owner == null) return;

        // 在主线程注册 observer
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            try {
                // An owner already destroyed will never send onDestroy, so the task is cancelled
                // at once instead of adding an observer.
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    cancelTask(key);
                } else {
                    owner.getLifecycle().addObserver(new CancelOnDestroyObserver(key));
                }
            } catch (Exception e) {
                KLog.error("bindLifecycle error (" + key + "): " + e.getMessage());
            }
        });
    }

    /**
     * 取消指定 key 的所有防抖任务：Completable 链、callable、consumer 均清理，避免泄漏
     *
     * @param key 防抖 key
     */
    public static void cancelTask(String key) {
        // intern() makes every equal key string share one monitor, so calls using different String
        // objects with the same text still serialize.
        synchronized (key.intern()) {
            removeTask(key);
        }
    }

    /**
     * 移除防抖任务，并把与之的所有引用移除，避免滴泄露
     *
     * @param key 防抖 key
     */
    public static void removeTask(String key) {
        // Takes no lock itself. Callers in this class hold the key monitor.
        Disposable disposable = pendingTasks.remove(key);
        // Disposing before clearing the other maps stops the timer, so a cancelled fixed window
        // never reaches its callable.
        if (disposable != null) {
            disposable.dispose();
        }
        pendingCallables.remove(key);
        pendingConsumers.remove(key);
    }

    /**
     * 通用防抖封装方法
     *
     * @param delayMillis 防抖时间（毫秒）
     * @param callable    要执行的任务
     * @param <T>         返回值类型
     */
    public static <T> void debounce(@Nullable LifecycleOwner owner, @NonNull String key, long delayMillis, Callable<T> callable, Consumer<T> consumer) {
        // Holding the key lock across dispose, subscribe and put means the callbacks, which also
        // take this lock, cannot run before self[0] is assigned.
        synchronized (key.intern()) {
            // The old timer is disposed but its map entry stays until the put below overwrites it
            // with the new task.
            disposeTask(key);

            // A one-element array lets the callbacks compare the map entry with their own
            // Disposable, which only exists after subscribe returns.
            final Disposable[] self = new Disposable[1];
            // The callable runs on an io thread after the delay, and the result or error is
            // delivered on the main thread.
            Disposable disposable = Completable.timer(delayMillis, TimeUnit.MILLISECONDS)
                    .andThen(Observable.fromCallable(callable)) // 执行任务
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(rotationResult -> {
                        // The consumer runs under the key lock, so a concurrent debounce for the
                        // same key waits for it. Only this task's own entry is removed, so a
                        // same-key debounce started inside the consumer is kept.
                        synchronized (key.intern()) {
                            consumer.accept(rotationResult);
                            // If another debounce for this key replaced the entry, the newer task
                            // is left in place and only this task's entry would ever be removed.
                            if (pendingTasks.get(key) == self[0]) {
                                removeTask(key);
                            }
                        }
                    }, throwable -> {
                        synchronized (key.intern()) {
                            KLog.error("debounce error (" + key + "): " + throwable.getMessage());
                            if (pendingTasks.get(key) == self[0]) {
                                removeTask(key);
                            }
                        }
                    });

            // Assigned while still holding the key lock, which the consumer needs before
            // comparing, so the comparison always sees this value.
            self[0] = disposable;
            pendingTasks.put(key, disposable);
        }

        // Called outside the lock because it only posts work to the main thread; each call adds a
        // new observer for this key.
        bindLifecycle(owner, key);
    }

    /**
     * 延迟 delayMillis 后在 observeScheduler 上执行 runnable，期间同 key 的新请求会取消旧请求
     */
    public static void debounceRunnable(@Nullable LifecycleOwner owner, Scheduler observeScheduler, String key, long delayMillis, Runnable runnable) {
        // Same scheduling as debounce, but the work is a Runnable and the thread it runs on is
        // chosen by observeScheduler.
        synchronized (key.intern()) {
            disposeTask(key);

            final Disposable[] self = new Disposable[1];
            Disposable disposable = Completable.timer(delayMillis, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(observeScheduler)
                    .subscribe(() -> {
                        // runnable runs before removal. Only this task's own entry is removed,
                        // so a same-key debounce scheduled meanwhile is kept. On error the entry
                        // stays until the next call or cancelTask.
                        runnable.run();
                        synchronized (key.intern()) {
                            if (pendingTasks.get(key) == self[0]) {
                                removeTask(key);
                            }
                        }
                    }, throwable -> KLog.error("debounce error: " + throwable.getMessage()));

            self[0] = disposable;
            pendingTasks.put(key, disposable);
        }

        bindLifecycle(owner, key);
    }

    public static void debounceOnComputation(@Nullable LifecycleOwner owner, String key, long delayMillis, Runnable runnable) {
        debounceRunnable(owner, Schedulers.io(), key, delayMillis, runnable);
    }

    public static void debounceOnMain(@Nullable LifecycleOwner owner, String key, long delayMillis, Runnable runnable) {
        debounceRunnable(owner, AndroidSchedulers.mainThread(), key, delayMillis, runnable);
    }

    /**
     * Disposes but leaves the entry in pendingTasks; callers in this class either overwrite it
     * right after or rely on removeTask.
     */
    public static void disposeTask(String key) {
        Disposable disposable = pendingTasks.get(key);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 固定时间周期，无论来多少请求，到点执行最后一次
     */
    public static <T> void fixedWindowDebounce(@Nullable LifecycleOwner owner,
                                               @NonNull String key,
                                               long delayMillis,
                                               Callable<T> callable,
                                               Consumer<T> consumer) {
        // The first call in a window starts the timer; later calls only swap the callable and
        // consumer, so with delay 500 and calls at 0 ms and 100 ms, the 100 ms pair runs at 500
        // ms.
        synchronized (key.intern()) {
            pendingCallables.put(key, callable);
            pendingConsumers.put(key, consumer);
            // An existing entry means a window is open, so no second timer is started.
            if (pendingTasks.containsKey(key)) {
                return;
            }
            Disposable disposable = Completable.timer(delayMillis, TimeUnit.MILLISECONDS)
                    .andThen(Observable.fromCallable(() -> {
                        // The callable is looked up when the timer fires, not captured at the
                        // first call, which is what makes the last registered one run.
                        Callable<?> liveCallable = pendingCallables.get(key);
                        if (liveCallable == null) {
                            // A missing callable means the key was cleared; this exception is
                            // recognised below and ends the window without an error log.
                            throw new NoSuchElementException("window cancelled");
                        }
                        return liveCallable.call();
                    }))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        synchronized (key.intern()) {
                            @SuppressWarnings("unchecked")
                            Consumer<Object> liveConsumer = (Consumer<Object>) pendingConsumers.get(key);
                            if (liveConsumer != null) {
                                liveConsumer.accept(result);
                            }
                            // The key is cleared after the consumer so the next call opens a fresh
                            // window.
                            removeTask(key);
                        }
                    }, throwable -> {
                        synchronized (key.intern()) {
                            // Only the cancellation signal is silenced; every other failure is
                            // logged with its class name before the key is cleared.
                            if (!(throwable instanceof java.util.NoSuchElementException)) {
                                KLog.error("fixedWindowDebounce error: " + throwable.getClass().getSimpleName() + ", message=" + throwable.getMessage(), throwable);
                            }
                            removeTask(key);
                        }
                    });

            pendingTasks.put(key, disposable);
        }
        bindLifecycle(owner, key);
    }

    public static void fixedWindowDebounceRunnable(@Nullable LifecycleOwner owner,
                                                   @NonNull String key,
                                                   long delayMillis,
                                                   Runnable runnable) {
        // The callable returns a fixed value, and the consumer ignores it and runs the Runnable on
        // the main thread at the end of the window.
        fixedWindowDebounce(owner, key, delayMillis, () -> true, unused -> runnable.run());
    }

    /**
     * 用于在宿主页面（Activity/Fragment）销毁时，自动取消与该 key 关联的防抖任务
     */
    private static class CancelOnDestroyObserver implements DefaultLifecycleObserver {
        /**
         * Holds the key only, so on destroy all tasks under that key are cancelled, including ones
         * scheduled by other callers with the same key.
         */
        private final String key;

        CancelOnDestroyObserver(String key) {
            this.key = key;
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            // Removing itself after cancelling keeps the destroyed owner from holding observers
            // that would never fire again.
            cancelTask(key);
            owner.getLifecycle().removeObserver(this);
        }
    }
}
