/*
 * Lets coroutine timing APIs take a java.time.Duration by converting it to milliseconds. Every
 * wrapper forwards durationToMillis's result unchanged, so all of them share its clamping.
 */
package app.timeout

import java.time.Duration
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

// 转换为毫秒：非正数为 0，不足 1 毫秒取 1，超出 Long 范围取 Long.MAX_VALUE
inline fun Duration.durationToMillis(): Long = when {
    this <= Duration.ZERO -> 0
    // A positive duration up to 1 ms, such as 500 µs, becomes 1 rather than 0, so it still waits
    // instead of firing at once.
    this <= ChronoUnit.MILLIS.duration -> 1
    // Long.MAX_VALUE milliseconds is 9,223,372,036,854,775 s plus 807 ms. Anything at or past that
    // would make toMillis throw ArithmeticException, so it is capped.
    seconds >= 9_223_372_036_854_775L &&
        (seconds != 9_223_372_036_854_775L || nano >= 807_000_000) -> Long.MAX_VALUE
    else -> toMillis()
}

@FlowPreview
fun <T> Flow<T>.timeoutFlow(timeout: Duration): Flow<T> =
    debounce(timeout.durationToMillis())

suspend fun delayForDuration(duration: Duration) {
    delay(duration.durationToMillis())
}

inline fun <R> SelectBuilder<R>.onTimeoutFor(duration: Duration, noinline block: suspend () -> R) {
    onTimeout(duration.durationToMillis(), block)
}

@FlowPreview
fun <T> Flow<T>.sampleFlow(period: Duration): Flow<T> =
    sample(period.durationToMillis())

/**
 * On expiry withTimeout throws TimeoutCancellationException, while withTimeoutOrNull below returns
 * null instead.
 */
suspend fun <T> withTimeoutFor(duration: Duration, block: suspend CoroutineScope.() -> T): T =
    withTimeout(duration.durationToMillis(), block)

suspend fun <T> withTimeoutOrNullFor(duration: Duration, block: suspend CoroutineScope.() -> T): T? =
    withTimeoutOrNull(duration.durationToMillis(), block)
