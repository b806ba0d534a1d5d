/*
 * Each submitted runnable is wrapped in a Task, which logs any Throwable through KLog so it does
 * not reach the single worker thread. Tasks wait in a PriorityBlockingQueue ordered by
 * Task.compareTo. The shared sequence number keeps tasks of equal priority first-in, first-out.
 */
package task

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Runs tagged background tasks one at a time, the highest priority first and, within one
 * priority, in the order they were queued.
 */
object TaskScheduler {

    private val sequence = AtomicLong()

    private class Task(val runnable: Runnable, val tag: String, val priority: Int) : Runnable,
        Comparable<Task> {
        val order = sequence.getAndIncrement()

        override fun run() {
            try {
                runnable.run()
            } catch (e: Throwable) {
                KLog.error("TaskScheduler $tag: ${e.message}")
            }
        }

        // Higher priority sorts first. For priorities 5 and 1, 1.compareTo(5) is -1, so the task
        // with priority 5 runs first. Ties fall back to the lower sequence number.
        override fun compareTo(other: Task): Int =
            if (priority != other.priority) other.priority.compareTo(priority) else order.compareTo(other.order)
    }

    private val executor = ThreadPoolExecutor(
        1, 1, 30L, TimeUnit.SECONDS, PriorityBlockingQueue<Runnable>()
    ) { r -> Thread(r, "TaskScheduler").apply { isDaemon = true } }

    fun execute(runnable: Runnable, tag: String, priority: Int) {
        executor.execute(Task(runnable, tag, priority))
    }
}
