/*
 * Runs TaskCallback work on RxJava schedulers, binding each subscription to a LifecycleOwner
 * through RxLife, and saves thumbnail bitmaps to files on a dedicated single thread. The helpers
 * differ mainly in where callbacks run: runOnLifecycle delivers results on the io thread, while
 * runInBackground, runDelayed and runOn deliver on the main thread. Tagged runs (runDelayed,
 * runWithTag) put their Disposable into the shared tasks map in onSubscribe and take it out when
 * they finish, so cancelTask or cancelByTag can dispose every run still pending under a tag. A
 * null result or an exception from execute reaches onError, because RxJava's create emitter turns
 * both into error signals.
 */
package app.media;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import upload.listener.TaskCallback;

import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

 public class ThumbnailSaver {

    // 存储任务标签和 Disposable 的映射
    public final static Map<String, CompositeDisposable> tasks = new HashMap<>();
    /**
     * With one worker thread, thumbnail saves run one at a time in submission order, and daemon
     * threads do not keep the process from exiting.
     */
    public static final Scheduler saveScheduler =
            Schedulers.from(Executors.newSingleThreadExecutor(
                    new ThreadFactory() {
                        public final AtomicInteger threadCounter = new AtomicInteger(1);
                        @Override
                        public Thread newThread(Runnable r) {
                            // The counter only adds a suffix to thread names; the executor asks
                            // for a new thread only when it needs one.
                            Thread thread = new Thread(r, "ThumbnailSaveThread-" + threadCounter.getAndIncrement());
                            thread.setDaemon(true); // 设置为守护线程
                            return thread;
                        }
                    }
            ));
    /**
     * 将 Disposable 存储到 Map 中，关联一个唯一标签
     */
    public static void addDisposable(String taskTag, Disposable disposable) {
        addTask(taskTag, disposable);
    }

    public static void cancelTask(String taskTag) {
        disposeByTag(taskTag);
    }
    /**
     * computeIfAbsent creates the group on first use, so several disposables can share one tag;
     * addDisposable and runDelayed feed this.
     */
    public static void addTask(String taskId, Disposable disposable) {
        // 初始化任务组（如果不存在）
        tasks.computeIfAbsent(taskId, k -> new CompositeDisposable()).add(disposable);
    }


    /**
     * 取消并移除指定标签的任务，并输出日志
     */
    public static void cancelByTag(String taskId) {
        // Disposing the group disposes every member, including runs still waiting out their delay.
        // The entry is removed because a disposed CompositeDisposable would immediately dispose
        // anything added to it later, which would make the tag unusable.
        CompositeDisposable composite = tasks.get(taskId);
        if (composite != null) {
            composite.dispose();
            tasks.remove(taskId);
            KLog.debug("cancelByTag:" + taskId);
        }
    }
    /**
     * 根据标签取消任务（Disposable）
     */

    public static void disposeByTag(String disposableTag) {
        // Same as cancelByTag without the log line; cancelTask routes here.
        CompositeDisposable composite = tasks.get(disposableTag);
        if (composite != null) {
            composite.dispose();
            tasks.remove(disposableTag);
        }
    }
    /**
     * 在后台线程执行任务，并绑定生命周期
     */
    public static <T> void runOnLifecycle(LifecycleOwner owner, TaskCallback<T> callback) {
        // There is no observeOn, so onResult and onError are called on the io thread, and UI work
        // in them needs its own switch to the main thread.
        Observable.<T>create(emitter -> {
                    T result = callback.execute();
                    emitter.onNext(result);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io()) // 在后台执行
                .to(com.rxjava.rxlife.RxLife.to(owner)) // 生命周期
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull T t) {
                        callback.onResult(t);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        callback.onError(t);
                        KLog.error("onError:" + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /*
     * 在后台线程执行任务，并在主线程回调结果
     */
    public static <T> void runInBackground(LifecycleOwner owner, TaskCallback<T> callback) {
        // Same as runOnLifecycle, except that results come back on the Android main thread and
        // errors are not logged here.
        Observable.<T>create(emitter -> {
                    T result = callback.execute();
                    emitter.onNext(result);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io()) // 在后台执行
                 .observeOn(AndroidSchedulers.mainThread()) // 在任务结束后返回到主线程更新 UI
                .to(com.rxjava.rxlife.RxLife.to(owner)) // 生命周期
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull T t) {
                        callback.onResult(t);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        callback.onError(t);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 支持延时
     */
    public static  <T> void runDelayed(LifecycleOwner owner,
                                                         String tag,
                                                        long delay,
                                                        TaskCallback<T> task) {
        // Without an owner nothing is scheduled and the callback is never called.
        if (owner == null) return;
        Observable.<T>create(emitter -> {
                    try {
                        // Skips execute if the run was disposed after subscription but before this
                        // point.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(task.execute());
                           }
                        emitter.onComplete();
                    } catch (Exception e) {
                        KLog.error(e.getMessage());
                        emitter.onError(e);
                    }
                })
                .delaySubscription(delay, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(com.rxjava.rxlife.RxLife.to(owner))
                .subscribe(new Observer<T>() {
                    // Kept so that completion removes exactly this run's disposable from its tag
                    // group.
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registering in onSubscribe lets cancelTask(tag) stop the run before the
                        // delay ends. Several runs may share a tag. When one of them completes
                        // or fails, only its own entry is removed from the tag.
                        disposable = d;
                        addDisposable(tag, d);
                    }
                    @Override
                    public void onNext(@NonNull T t) {
                        task.onResult(t);
                    }
                    @Override
                    public void onError(@NonNull Throwable t) {
                        KLog.debug(t.getMessage());
                        task.onError(t);
                        removeFromTag(tag, disposable);
                    }
                    @Override
                    public void onComplete() {
                        removeFromTag(tag, disposable);
                    }
                });
    }

    /**
     * CompositeDisposable.delete drops the entry without disposing it, and the tag's key goes once
     * its group is empty. For example, two runs tagged x leave size 1, then 0, and the key is
     * removed.
     */
    private static void removeFromTag(String tag, Disposable d) {
        CompositeDisposable group = tasks.get(tag);
        if (group != null && d != null) {
            group.delete(d);
            if (group.size() == 0) {
                tasks.remove(tag);
            }
        }
    }
    public static <T> void runWithTag(LifecycleOwner owner,
                                                       String tag,
                                                       TaskCallback<T> callback){
        // Zero delay still goes through delaySubscription on the io scheduler, so the task never
        // runs on the calling thread.
        runDelayed(owner, tag, 0, callback);
    }

    /**
     * 使用指定的调度器在后台线程执行任务，并在结果返回到主线程（Android）。
     *
     * @param lifecycleOwner            生命周期所有者（例如 LifecycleOwner），用于绑定任务的生命周期
     * @param originScheduler            指定的调度器，用于执行任务
     * @param callback            要执行的任务，通过 TaskCallback 返回结果
     * @param <T>                 泛型类型，表示任务返回的结果类型
     */

    public static <T> void runOn(LifecycleOwner lifecycleOwner,
                                 Scheduler originScheduler,
                                 TaskCallback<T> callback) {
        // Like runInBackground, but execute runs on whichever scheduler the caller passes, such as
        // saveScheduler.
        Observable.<T>create(emitter -> {
                    T result = callback.execute();
                    emitter.onNext(result);
                    emitter.onComplete();
                })
                .subscribeOn(originScheduler) // 指定任务执行的调度器（可以是后台线程或 IO 线程）
                .observeOn(AndroidSchedulers.mainThread()) // 在任务结束后返回到主线程更新 UI
                .to(com.rxjava.rxlife.RxLife.to(lifecycleOwner)) // 管理订阅的生命周期
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull T t) {
                        callback.onResult(t); // 成功时回调
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        KLog.error("onError:" + t.getMessage());
                        callback.onError(t); // 错误时回调
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void saveThumbnail(Bitmap bitmap, UploadPhoto photo) {
        // The top activity is cast to LifecycleOwner; if there is none, the owner is null, the
        // save is never subscribed and nothing is written.
        LifecycleOwner activity = (LifecycleOwner) ActivityTracker.getInstance().getTopActivity();
                saveThumbnailWithCallback(activity, bitmap, photo, null, null);

    }

// 带回调的版本
    public static void saveThumbnailWithCallback(
            LifecycleOwner lifecycleOwner,
            Bitmap bitmap,
            UploadPhoto photo,
            Consumer<String> onSuccess,
            Consumer<Throwable> onError) {

        // Invalid input is reported synchronously on the caller's thread, before any scheduling.
        if (bitmap == null || bitmap.isRecycled() || photo == null) {
            if (onError != null) {
                try {
                    onError.accept(new IllegalArgumentException("参数不合法：bitmap 或 photo 为 null，或 bitmap 已回收"));
                } catch (Throwable e) {
                    KLog.error("保存缩略图失败: " + e.getMessage());
                }
            }
            return;
        }

// This Observable is cold, so saving starts only when it is subscribed below.
Observable<String> request = Observable.<String>create(emitter -> {
            try {
                // Runs on saveScheduler; the path is stored on photo before it is emitted, so
                // onSuccess sees photo already updated.
                String tempFilePath = MediaFileUtils.saveBitmapToFile(bitmap, photo);
                if (tempFilePath != null) {
                    photo.setBitmapPath(tempFilePath);
                    emitter.onNext(tempFilePath);
                    emitter.onComplete();
                } else {
                    // A null path is treated as a failure and reaches onError or the log.
                    emitter.onError(new Exception("保存 Bitmap 到本地失败，返回路径为 null"));
                }
            } catch (Exception e) {
                KLog.error("保存缩略图失败: " + e.getMessage());
                emitter.onError(e);
            }
        })  .subscribeOn(saveScheduler) // 在后台执行
        .observeOn(AndroidSchedulers.mainThread()); // 在任务结束后返回到主线程更新 UI

        // 绑定 lifecycleOwner 后订阅；没有 lifecycleOwner 时不订阅
        if (lifecycleOwner != null) {
            // The subscription is disposed when the owner is destroyed, after which neither
            // onSuccess nor onError is called.
            request.to(com.rxjava.rxlife.RxLife.to(lifecycleOwner))
                    .subscribe(filePath -> {
                        if (onSuccess != null) {
                            // Catching here keeps a throwing onSuccess from being routed into the
                            // error handler passed to subscribe.
                            try {
                                onSuccess.accept(filePath);
                            } catch (Throwable e) {
                                KLog.error("保存缩略图成功回调失败: " + e.getMessage());
                            }
                        }
                    }, throwable -> {
                        if (onError != null) {
                            try {
                                onError.accept(throwable);
                            } catch (Throwable e) {
                                KLog.error("保存缩略图失败回调异常: " + e.getMessage());
                            }
                        } else {
                            KLog.error("保存缩略图失败: " + throwable.getMessage());
                        }
                    });
        }
    }
}
