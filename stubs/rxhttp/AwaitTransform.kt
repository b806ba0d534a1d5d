// Stand-in for RxHttp's coroutine API (rxhttp package): toAwait on a request, and the timeout/retry transforms of an Await.
package rxhttp

import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.parse.Parser

/** Each await() makes a new call from this factory and parses its response with [parser]. */
fun <T> CallFactory.toAwait(parser: Parser<T>): Await<T> = object : Await<T> {
    override suspend fun await(): T = newCall().await(parser)
}

/** Fails with TimeoutCancellationException when the request takes longer than [timeMillis]. */
fun <T> Await<T>.timeout(timeMillis: Long): Await<T> = object : Await<T> {
    override suspend fun await(): T = withTimeout(timeMillis) { this@timeout.await() }
}

/** Repeats a failed request up to [times] more times, [period] ms apart, while [test] accepts the failure. */
fun <T> Await<T>.retry(
    times: Long = Long.MAX_VALUE,
    period: Long = 0,
    test: ((Throwable) -> Boolean)? = null
): Await<T> = object : Await<T> {
    override suspend fun await(): T {
        var left = times
        while (true) {
            try {
                return this@retry.await()
            } catch (e: Throwable) {
                if (e is CancellationException && e !is TimeoutCancellationException) throw e
                if (left <= 0 || (test != null && !test(e))) throw e
                left--
                if (period > 0) delay(period)
            }
        }
    }
}

/**
 * For a failure caught around await(): rethrows when the awaiting coroutine itself was cancelled,
 * so only request failures (a timeout included) are kept as results.
 */
fun throwIfCancelled(throwable: Throwable, context: CoroutineContext) {
    if (throwable is CancellationException && throwable !is TimeoutCancellationException) throw throwable
    context.ensureActive()
}

private suspend fun <T> Call.await(parser: Parser<T>): T = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            continuation.resumeWith(Result.failure(e))
        }

        override fun onResponse(call: Call, response: Response) {
            continuation.resumeWith(runCatching { response.use { parser.onParse(it) } })
        }
    })
}
