package app.queue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A download queue with a fixed number of workers. A submitted task holds its worker until it
 * calls onTaskFinished, which may happen later from a camera callback; hasFreeThread tells whether
 * another task may be submitted.
 */
public class TaskQueue {
    public final int threadCount;
    public final AtomicInteger running = new AtomicInteger();
    public final ExecutorService executor;
    public final List<Future<?>> futures = new ArrayList<>();

    public TaskQueue(int threadCount) {
        this.threadCount = threadCount;
        AtomicInteger number = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(threadCount, runnable -> {
            Thread thread = new Thread(runnable, "TaskQueue-" + number.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public boolean hasFreeThread() {
        return running.get() < threadCount;
    }

    public void submit(Runnable task) {
        running.incrementAndGet();
        synchronized (futures) {
            futures.removeIf(Future::isDone);
            futures.add(executor.submit(task));
        }
    }

    /** The task's work is over; its worker is free again. */
    public void onTaskFinished() {
        running.updateAndGet(count -> count > 0 ? count - 1 : 0);
    }

    /** Cancels queued and running tasks and frees every worker. */
    public void cancelAll() {
        synchronized (futures) {
            for (Future<?> future : futures) {
                future.cancel(true);
            }
            futures.clear();
        }
        running.set(0);
    }
}
