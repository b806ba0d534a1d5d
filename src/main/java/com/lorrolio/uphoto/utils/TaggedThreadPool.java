package com.lorrolio.uphoto.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** 
 * @description: 按 tag 管理任务的工具类：每个 tag 对应一个独立的单线程池，可按 tag 提交、取消任务以及关闭线程池。
 *	 内部实现了一个线程工厂 `TaggedThreadFactory`，按 tag 为线程命名，提高了任务线程的管理和可识别性
 */
public class TaggedThreadPool {

    /* ---------- 单例管理 ---------- */
    public static volatile TaggedThreadPool instance;
    /**
     * The thread factory only reads this counter with get() when naming a thread. Every pool name
     * carries its current value.
     */
    public static final AtomicInteger poolCounter = new AtomicInteger(1);
    // 返回线程池计数器
    public static AtomicInteger getPoolCounter() {
        return poolCounter;
    }

    /**
     * Holds one single-thread pool per tag. An entry is removed only by closePool or
     * shutdownAllPools.
     */
    public final ConcurrentHashMap<String, ExecutorService> executors = new ConcurrentHashMap<>();
    /**
     * Only submitReplacing records futures here, one per tag. Each task removes its own entry
     * when it ends, and cancelTask removes it when cancelling.
     */
    public final ConcurrentHashMap<String, Future<?>> futures = new ConcurrentHashMap<>();

    /**
     * 取消所有TAG任务的静态便捷方法
     */
    public static void cancelAll() {
        getInstance().cancelAllTasks(); // 使用单例实例的方法
    }
    /**
     * 取消指定TAG任务的静态便捷方法
     *
     * @param tag 任务tag
     */
    public static void cancelByTag(@Nullable String tag) {
        getInstance().cancelTask(tag);
    }

    /**
     * [TAG 并发]执行任务；提交前取消该TAG之前的任务
     */
    public static void execute(@NonNull String tag, @NonNull Runnable runnable) {
        getInstance().submitReplacing(tag, runnable);
    }

    /**
     * 执行任务并返回 Future 对象的静态便捷方法
     */
    @NonNull
    public static Future<?> submit(@NonNull String tag, @NonNull Runnable runnable) {
        return getInstance().submitKeepingPrevious(tag, runnable);
    }

    @NonNull
    public static TaggedThreadPool getInstance() {
        // The unsynchronized first read relies on instance being volatile, so other threads see a
        // fully constructed object.
        if (instance == null) {
            synchronized (TaggedThreadPool.class) {
                if (instance == null) {
                    instance = new TaggedThreadPool();
                }
            }
        }
        return instance;
    }
    /**
      * 判断指定TAG对应的任务是否正在运行中
      *
      * 该方法检查指定TAG的任务状态，如果任务存在且尚未完成，则认为任务正在运行中。
      * 如果传入的tag参数为null或空字符串，则返回false。
      *
      * @param tag 任务的唯一标识，用于查找对应的任务
      * @return boolean 如果任务正在运行返回true，否则返回false
      */
     public static boolean isTagRunning(@Nullable String tag) {
         return getInstance().isTaskRunning(tag);
     }

    /**
     * 关闭所有线程池的静态便捷方法
     */
    public static void shutdownAll() {
        getInstance().shutdownAllPools();
    }

    /**
     * 关闭指定TAG线程池的静态便捷方法
     *
     * @param tag 线程池的tag
     */
    public static void shutdownPool(@Nullable String tag) {
        getInstance().closePool(tag);
    }

    /**
     * 线程工厂：为每个TAG创建独立线程
     */
    public static class TaggedThreadFactory implements ThreadFactory {
        public final AtomicInteger threadIndex = new AtomicInteger(1);
        public final String tag;
        
        public TaggedThreadFactory(String tag) {
            this.tag = tag;
        }
        
        @Override
        public Thread newThread(@NonNull Runnable r) {
            // The index is per factory, and so per tag. For example, tag "upload" with counter 1
            // gives "TaggedPool-upload-1-thread-1".
            Thread thread = new Thread(r, 
                "TaggedPool-" + tag + "-" + TaggedThreadPool.getPoolCounter().get() + "-thread-" + threadIndex.getAndIncrement());
            // Non-daemon threads stay alive after their tasks finish, until the pool is shut down.
            thread.setDaemon(false);
            return thread;
        }
    }
    /**
     * 取消指定TAG对应的任务
     *
     * @param tag 任务tag
     * @return 是否成功取消任务
     */
    public boolean cancelTask(@Nullable String tag) {
        // Null or blank tags are rejected before the map is touched.
        if (tag == null || tag.trim().isEmpty()) return false;
        
        // The entry is removed before cancelling. A tag whose future is already done is just
        // dropped and reports false.
        Future<?> future = futures.remove(tag);
        if (future != null && !future.isDone()) {
            // cancel(true) interrupts a running task, which stops only if the runnable reacts to
            // interruption. A task still in the queue is never run.
            boolean cancelled = future.cancel(true);
            if (cancelled) {
                KLog.debug("TAG任务已取消: " + tag);
            }
            return cancelled;
        }
        return false;
    }

    public void cancelAllTasks() {
        int cancelledCount = 0;
        
        // 遍历futures Map中的所有tag，调用cancelTask方法取消每个tag对应的任务
        for (String tag : futures.keySet()) {
            // A ConcurrentHashMap key set can be iterated while cancelTask removes entries,
            // without ConcurrentModificationException.
            if (cancelTask(tag)) {
                cancelledCount++;
            }
        }
        
        // 记录日志信息，输出已取消的任务数量
        KLog.debug("已取消 " + cancelledCount + " 个TAG任务");
    }
    /**
     * 提交任务（支持任务替换，取消之前的任务）
     *
     * 该方法会根据传入的tag取消之前具有相同tag的任务，然后提交新的任务。
     * 如果传入的tag为空字符串，则会抛出IllegalArgumentException异常。
     *
     * @param tag      任务的唯一标识符，用于标识和管理任务
     * @param runnable 需要执行的任务对象，不能为null
     * @return Future 返回表示异步任务的Future对象，可用于查询任务执行状态或取消任务
     * @throws IllegalArgumentException 如果tag为空字符串
     */
    public @NonNull Future<?> submitReplacing(@NonNull String tag, @NonNull Runnable runnable) {
        // A null tag fails here with NullPointerException from trim(). Only a blank tag gets
        // IllegalArgumentException.
        if (tag.trim().isEmpty()) {
            throw new IllegalArgumentException("TAG cannot be null or empty");
        }
        
        // 取消之前的任务
        cancelTask(tag);
        
        // 获取或创建线程池并提交新任务
        ExecutorService executor = getOrCreatePool(tag);
        // The pool has one thread, so the new task waits in the queue until the cancelled task's
        // thread returns.
        // When the task ends or is cancelled, done() clears the tag's entry only if it is still
        // this task's, so a replaced task that ends late leaves its successor's entry alone.
        FutureTask<Void> future = new FutureTask<Void>(() -> runTask(runnable, tag), null) {
            @Override
            protected void done() {
                futures.remove(tag, this);
            }
        };
        executor.execute(future);
        
        // 保存futures引用
        futures.put(tag, future);
        
        KLog.debug("TAG任务已提交: " + tag);
        return future;
    }
    /**
     * 执行任务（不取消之前的任务）
     */
    public @NonNull Future<?> submitKeepingPrevious(@NonNull String tag, @NonNull Runnable runnable) {
        if (tag.trim().isEmpty()) {
            throw new IllegalArgumentException("TAG cannot be null or empty");
        }
        
        // 获取或创建线程池并提交新任务
        ExecutorService executor = getOrCreatePool(tag);
        // The future is not stored in futures. These tasks cannot be cancelled by tag or seen by
        // isTaskRunning, but they share the tag's queue and run in submission order.
        Future<?> future = executor.submit(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                KLog.error("执行TAG任务失败: " + tag, e);
            }
        });
        
        KLog.debug("TAG任务已提交（不取消之前的）: " + tag);
        return future;
    }

    /**
     * 获取或创建指定TAG的线程池
     */
    public final @NonNull ExecutorService getOrCreatePool(@NonNull String tag) {
    	// computeIfAbsent是Java 8引入的Map方法，用于原子性地获取或创建对象
    	// 如果map中已存在key对应的value则直接返回，否则执行mappingFunction创建新值并放入map
        return executors.computeIfAbsent(tag, key -> {
            // One core thread with an unbounded queue means tasks of one tag run one at a time, in
            // order, and are not rejected until shutdown. The zero keep-alive does not apply to
            // core threads by default.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(
                1,  // 核心线程数为1
                1,  // 最大线程数为1
                0L, // 线程空闲时间为0毫秒
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new TaggedThreadFactory(tag)
            );
            KLog.debug("创建TAG线程池: " + tag);
            return pool;
        });
    }
    /**
     * 检查指定TAG的任务是否在运行中
     *
     * 该方法通过查看futures Map中是否存在指定的tag键值，
     * 并判断对应的Future对象是否未完成来确定任务是否正在运行。
     *
     * @param tag 任务的标识符，用于在futures Map中查找对应的Future对象，为null或空字符串时返回false
     * @return boolean 如果任务正在运行返回true，否则返回false
     */
    public boolean isTaskRunning(@Nullable String tag) {
    	// 对输入的tag进行合法性校验，如果为空或全是空白字符则直接返回false
        if (tag == null || tag.trim().isEmpty()) return false;
        // 从futures Map中根据tag获取对应的Future对象
        Future<?> future = futures.get(tag);
        // 判断future是否存在且未完成（不存在或已完成代表任务不在运行中）
        return future != null && !future.isDone();
    }
    
    /**
     * 执行任务的具体实现
     */
    public final void runTask(Runnable runnable, String tag) {
        // Only Exception is caught. The tag's future entry is cleared by the task's done(), see
        // submitReplacing.
        try {
            runnable.run();
        } catch (Exception e) {
            KLog.error("执行TAG任务失败: " + tag, e);
        }
    }
    
    /**
     * 关闭指定TAG的线程池
     *
     * @param tag 线程池的tag
     */
    public void closePool(@Nullable String tag) {
        // Cancelling first interrupts the running task, so the termination wait below is more
        // likely to end early.
        if (tag == null || tag.trim().isEmpty()) return;
        
        // 取消任务
        cancelTask(tag);
        
        // 关闭线程池
        ExecutorService executor = executors.remove(tag);
        // The pool was already removed from the map, so a later submit with this tag creates a
        // fresh pool.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                // 等待一段时间让任务完成
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    // The caller blocks for up to one second. After that, shutdownNow interrupts
                    // the worker and drops tasks still queued.
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                // Restores the interrupt flag that awaitTermination cleared, so the caller can
                // still see it.
                Thread.currentThread().interrupt();
            }
            KLog.debug("TAG线程池已关闭: " + tag);
        }
    }
    
    /**
     * 关闭所有线程池
     */
    public void shutdownAllPools() {
        KLog.debug("开始关闭所有TAG线程池");
        
        // 取消所有任务
        cancelAllTasks();
        
        // 关闭所有线程池
        for (String tag : executors.keySet()) {
            // Removing while iterating the key set is allowed for ConcurrentHashMap.
            ExecutorService executor = executors.remove(tag);
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
                try {
                    if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                        executor.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    executor.shutdownNow();
                    Thread.currentThread().interrupt();
                }
            }
        }
        
        KLog.debug("所有TAG线程池已关闭");
    }

}
