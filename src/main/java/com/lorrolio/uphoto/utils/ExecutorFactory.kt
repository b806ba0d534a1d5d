/*
 * Builds single-thread executors and RxJava schedulers whose one worker thread gets a given name
 * and priority from a custom thread factory.
 */
package com.lorrolio.uphoto.utils

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorFactory {
    @JvmStatic
    fun createSingleThreadExecutor(threadName: String = "DefaultSingleThread", priority: Int = 4): ExecutorService =
        Executors.newSingleThreadExecutor { runnable ->
            newPriorityThread(threadName, priority, runnable)
        }

    fun newPriorityThread(threadName: String, priority: Int, runnable: Runnable) = Thread(runnable, threadName).apply { setPriority(priority) }

    @JvmStatic
    fun createSingleThreadScheduler(threadName: String = "DefaultSingleThread", priority: Int = 4): Scheduler =
        Schedulers.from(
            Executors.newSingleThreadExecutor {
                runnable -> newSchedulerThread(threadName, priority, runnable)
            }
        )

    /**
     * Builds the thread the same way as newPriorityThread.
     */
    fun newSchedulerThread(threadName: String, priority: Int, runnable: Runnable) = Thread(runnable, threadName).apply { setPriority(priority) }
}
