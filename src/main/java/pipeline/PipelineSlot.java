package pipeline;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of work slots for one stage of the upload pipeline (upload, compress, edit). submit takes
 * a slot and runs the task on a worker thread; the slot stays taken until release is called, which
 * the task or its callback does when the work is really over.
 */
public class PipelineSlot {
    public final String name;
    public volatile int capacity;
    public final AtomicInteger active = new AtomicInteger();
    public final ExecutorService executor;

    public PipelineSlot(int capacity, String name) {
        this.capacity = capacity;
        this.name = name;
        AtomicInteger threadCount = new AtomicInteger();
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, name + "-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getActiveCount() {
        return active.get();
    }

    public boolean hasFreeSlot() {
        return active.get() < capacity;
    }

    /**
     * Takes a slot and runs the task. The slot is not given back when the task returns.
     */
    public void submit(Runnable task) {
        active.incrementAndGet();
        try {
            executor.execute(task);
        } catch (RuntimeException e) {
            release();
            throw e;
        }
    }

    /**
     * Gives one slot back; never goes below zero.
     */
    public void release() {
        active.updateAndGet(count -> count > 0 ? count - 1 : 0);
    }

    /**
     * Frees every slot, for a stage whose tasks stopped reporting back.
     */
    public void reset() {
        active.set(0);
    }
}
