package app.timeout

import java.time.Duration
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.onTimeout

/**
 * Converts this duration to milliseconds: non-positive durations give 0,
 * durations up to one millisecond give 1, and durations of [Long.MAX_VALUE]
 * milliseconds or more give [Long.MAX_VALUE].
 */
internal fun Duration.toMillisSafe(): Long = when {
    // Zero and negative durations map to 0. The kotlinx-coroutines timeouts and delays treat 0 as
    // "already expired", so these calls time out or return at once.
    this <= Duration.ZERO -> 0L
    // Any positive duration up to one millisecond rounds up to 1, so a tiny timeout is never
    // turned into an immediate one. For example, 500 µs gives 1. Longer durations truncate: 1.5 ms
    // gives 1.
    this <= ChronoUnit.MILLIS.duration -> 1L
    // 9223372036854775 s + 807000000 ns is Long.MAX_VALUE milliseconds
    seconds >= 9223372036854775L && (seconds != 9223372036854775L || nano >= 807000000) -> Long.MAX_VALUE
    else -> toMillis()
}

/**
 * Debounces this flow with [timeout] converted to milliseconds.
 */
@FlowPreview
fun <T> Flow<T>.debounce(timeout: Duration): Flow<T> =
    debounce(timeout.toMillisSafe())

/**
 * Delays the coroutine for [duration] converted to milliseconds.
 */
suspend fun delayFor(duration: Duration) = kotlinx.coroutines.delay(duration.toMillisSafe())

/**
 * Clause that selects the given [block] after [duration] passes.
 */
fun <R> SelectBuilder<R>.onTimeout(duration: Duration, block: suspend () -> R) =
    onTimeout(duration.toMillisSafe(), block)

/**
 * Samples this flow with [period] converted to milliseconds.
 */
@FlowPreview
fun <T> Flow<T>.sample(period: Duration): Flow<T> =
    sample(period.toMillisSafe())

/**
 * Runs [block] with a timeout of [duration] converted to milliseconds.
 */
suspend fun <T> withTimeout(duration: Duration, block: suspend CoroutineScope.() -> T): T =
    kotlinx.coroutines.withTimeout(duration.toMillisSafe(), block)

/**
 * Runs [block] with a timeout of [duration] converted to milliseconds,
 * returning null when the timeout is exceeded.
 */
suspend fun <T> withTimeoutOrNull(duration: Duration, block: suspend CoroutineScope.() -> T): T? =
    kotlinx.coroutines.withTimeoutOrNull(duration.toMillisSafe(), block)
