/*
 * Wraps RxHttp requests in suspend functions that each return a Kotlin Result instead of throwing.
 * Each method builds a request, attaches the map or list, and parses the body with ResponseParser
 * for the requested type. It then applies a timeout and a retry policy and awaits the call inside
 * runCatching. Each failure is handed to throwIfCancelled, then finalizeResult turns it into an
 * HttpApiException on the main thread and, for error code 401, calls redirectToLogin. The reified
 * inline methods need finalizeResult to be @PublishedApi internal because their bodies are inlined
 * into callers outside this object.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.lorrolio.uphoto.http

import android.content.ContextWrapper
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.utils.ToastUtils
import app.error.ErrorInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import rxhttp.throwIfCancelled
import rxhttp.timeout
import rxhttp.toAwait
import rxhttp.wrapper.param.RxHttp
import rxhttp.retry
import app.media.ActivityTracker
import kotlin.coroutines.coroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

object HttpApiCoroutine {

    /**
     * Sends the map as query parameters. T is reified, so typeOf<T>().javaType hands
     * ResponseParser the full generic type, such as List<Foo> with its element type intact. With
     * the defaults, a call gets a 10_000 ms timeout and one retry after 1_000 ms, only when the
     * failure is a TimeoutCancellationException.
     */
    suspend inline fun <reified T> get(
        url: String,
        map: Map<String, Any> = emptyMap(),
        timeoutMillis: Long = 10_000,
        retryCount: Long = 1,
        retryDelayMillis: Long = 1_000,
        noinline shouldRetry: (Throwable) -> Boolean = { it is TimeoutCancellationException }
    ): Result<T> {
        val await = RxHttp.get(url).addAllQuery(map)
            .toAwait(ResponseParser<T>(typeOf<T>().javaType))
            .timeout(timeoutMillis)
            .retry(retryCount, retryDelayMillis, shouldRetry)
        // Failures are passed to throwIfCancelled with the caller's coroutine context before finalizeResult wraps
        // them.
        val result = runCatching { await.await() }.onFailure { throwIfCancelled(it, coroutineContext) }
        return finalizeResult(result)
    }

    /**
     * Uses postJson with addAll, so the map goes into the JSON body rather than the query string.
     */
    suspend inline fun <reified T> post(
        url: String,
        map: Map<String, Any> = emptyMap(),
        timeoutMillis: Long = 10_000,
        retryCount: Long = 1,
        retryDelayMillis: Long = 1_000,
        noinline shouldRetry: (Throwable) -> Boolean = { it is TimeoutCancellationException }
    ): Result<T> {
        val await = RxHttp.postJson(url).addAll(map)
            .toAwait(ResponseParser<T>(typeOf<T>().javaType))
            .timeout(timeoutMillis)
            .retry(retryCount, retryDelayMillis, shouldRetry)
        val result = runCatching { await.await() }.onFailure { throwIfCancelled(it, coroutineContext) }
        return finalizeResult(result)
    }

    /**
     * Not inline or generic, so it always parses the body as a String. Its default retryCount is
     * 0, unlike the other methods, so with defaults a timed-out delete is not retried.
     */
    suspend fun delete(
        url: String,
        map: Map<String, Any> = emptyMap(),
        timeoutMillis: Long = 10_000,
        retryCount: Long = 0,
        retryDelayMillis: Long = 1_000,
        shouldRetry: (Throwable) -> Boolean = { it is TimeoutCancellationException }
    ): Result<String> {
        val await = RxHttp.deleteJson(url).addAllQuery(map)
            .toAwait(ResponseParser<String>(typeOf<String>().javaType))
            .timeout(timeoutMillis)
            .retry(retryCount, retryDelayMillis, shouldRetry)
        val result = runCatching { await.await() }.onFailure { throwIfCancelled(it, coroutineContext) }
        return finalizeResult(result)
    }

    /**
     * Same request as get, but the parser target is PageModel<T>, built through typeOf so the item
     * type T survives erasure.
     */
    suspend inline fun <reified T> getPage(
        url: String,
        map: Map<String, Any> = emptyMap(),
        timeoutMillis: Long = 10_000,
        retryCount: Long = 1,
        retryDelayMillis: Long = 1_000,
        noinline shouldRetry: (Throwable) -> Boolean = { it is TimeoutCancellationException }
    ): Result<PageModel<T>> {
        val await = RxHttp.get(url).addAllQuery(map)
            .toAwait(ResponseParser<PageModel<T>>(typeOf<PageModel<T>>().javaType))
            .timeout(timeoutMillis)
            .retry(retryCount, retryDelayMillis, shouldRetry)
        val result = runCatching { await.await() }.onFailure { throwIfCancelled(it, coroutineContext) }
        return finalizeResult(result)
    }

    suspend inline fun <reified T> postQuery(
        url: String,
        map: Map<String, Any> = emptyMap(),
        timeoutMillis: Long = 10_000,
        retryCount: Long = 1,
        retryDelayMillis: Long = 1_000,
        noinline shouldRetry: (Throwable) -> Boolean = { it is TimeoutCancellationException }
    ): Result<T> {
        // Starts from the same builder as post, but adds the map with addAllQuery, as get does, rather than
        // addAll.
        val await = RxHttp.postJson(url).addAllQuery(map)
            .toAwait(ResponseParser<T>(typeOf<T>().javaType))
            .timeout(timeoutMillis)
            .retry(retryCount, retryDelayMillis, shouldRetry)
        val result = runCatching { await.await() }.onFailure { throwIfCancelled(it, coroutineContext) }
        return finalizeResult(result)
    }

    /**
     * The Int list is added to a deleteJsonArray request, so the ids travel as a JSON array body
     * and not as a map.
     */
    suspend inline fun <reified T> delJsonArray(
        url: String,
        list: List<Int> = emptyList(),
        timeoutMillis: Long = 10_000,
        retryCount: Long = 1,
        retryDelayMillis: Long = 1_000,
        noinline shouldRetry: (Throwable) -> Boolean = { it is TimeoutCancellationException }
    ): Result<T> {
        val await = RxHttp.deleteJsonArray(url).addAll(list)
            .toAwait(ResponseParser<T>(typeOf<T>().javaType))
            .timeout(timeoutMillis)
            .retry(retryCount, retryDelayMillis, shouldRetry)
        val result = runCatching { await.await() }.onFailure { throwIfCancelled(it, coroutineContext) }
        return finalizeResult(result)
    }

    // On the main thread, wraps a failure in HttpApiException; a 401 sends the user back to login.
    @PublishedApi
    internal suspend fun <T> finalizeResult(result: Result<T>): Result<T> =
        withContext(Dispatchers.Main) {
            if (result.isSuccess) {
                result
            } else {
                // A failed Result always carries its throwable; the elvis return only satisfies
                // the nullable type.
                val throwable = result.exceptionOrNull() ?: return@withContext result
                val error = ErrorInfo(throwable)
                // ErrorInfo derives the code from the throwable. A 401 triggers the redirect, but
                // the failure is still wrapped and returned to the caller afterwards.
                if (error.getErrorCode2() == 401) {
                    redirectToLogin()
                }
                Result.failure(HttpApiException(error))
            }
        }

    private fun redirectToLogin() {
        // Falls back to the application object when no activity is tracked, so
        // LoginFastActivity.start always gets a context.
        val context: ContextWrapper = ActivityTracker.getInstance().topActivity ?: App.getInstance()
        ToastUtils.showTextToast("登录失效，请重新登录")
        LoginFastActivity.start(context)
        // Finishes the tracked activities other than the login and main screens, after the login
        // screen has been started.
        ActivityTracker.getInstance().finishAllExcept(
            LoginFastActivity::class.java,
            MainActivity::class.java
        )
    }
}
