package com.lorrolio.uphoto.http

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okio.Buffer

/**
 * Logs every HTTP request and response through KLog: the request at DEBUG,
 * the response at INFO (successful) or ERROR (unsuccessful or failed).
 */
class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The request is logged before proceeding, so it appears even when the call then throws.
        buildString {
            appendLine("<------ request start ------>")
            appendLine("${request.m()} ${request.q()}")
            appendHeaders(request.k())
            request.f()?.let { body ->
                appendLine()
                appendLine(
                    requestBodyText(body.contentType(), body.contentLength()) { sink ->
                        body.writeTo(sink)
                    }
                )
            }
        }.also { KLog.debug("DEBUG", TAG, it.trimEnd()) }

        val startNs = System.nanoTime()
        // Failures are logged and rethrown, and no end block is logged for them.
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            KLog.debug("ERROR", TAG, "<------ request failed ------>\n${request.m()} ${request.q()}\n${e.message}")
            throw e
        }
        // Elapsed time covers only proceed, not the request logging above.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        buildString {
            appendLine("<------ request end ------>")
            appendLine("${request.m()} ${request.q()}")
            appendLine()
            append("${response.b0()} ${response.E()}")
            if (response.W().isNotBlank()) append(" ${response.W()}")
            append(" ${tookMs}ms")
            appendLine()
            appendHeaders(response.S())
            response.y()?.let { body ->
                appendLine()
                appendLine(responseBodyText(body.contentType(), body.contentLength(), response))
            }
        }.also {
            KLog.debug(if (response.l()) "INFO" else "ERROR", TAG, it.trimEnd())
        }

        return response
    }

    fun StringBuilder.appendHeaders(headers: Headers) {
        for (i in 0 until headers.size()) {
            val name = headers.f(i)
            // Only the value is masked; the name stays, matched without regard to case.
            val value = if (isSensitiveHeader(name)) "██" else headers.l(i)
            append(name).append(": ").append(value).appendLine()
        }
    }

    private fun isSensitiveHeader(name: String): Boolean =
        SENSITIVE_HEADERS.any { it.equals(name, ignoreCase = true) }

    fun formatLength(contentLength: Long): String =
        if (contentLength >= 0) "$contentLength bytes" else "unknown size"

    fun requestBodyText(
        contentType: MediaType?,
        contentLength: Long,
        write: (Buffer) -> Unit
    ): String {
        // A length of -1 (unknown) is not treated as empty and is still read.
        if (contentLength == 0L) return "(empty body)"
        if (!isPrintableMediaType(contentType)) {
            return "(binary omitted, ${contentType ?: "unknown"}, ${formatLength(contentLength)})"
        }
        return try {
            val buffer = Buffer()
            write(buffer)
            readBodyText(buffer, contentType)
        } catch (e: Exception) {
            "(unable to read body: ${e.message})"
        }
    }

    @Suppress("ReturnCount")
    fun responseBodyText(
        mediaType: MediaType?,
        contentLength: Long,
        response: Response
    ): String {
        val body = response.y() ?: return "(empty body)"
        if (contentLength == 0L) return "(empty body)"
        if (!isPrintableMediaType(mediaType)) {
            return "(binary omitted, ${mediaType ?: "unknown"}, ${formatLength(contentLength)})"
        }
        return try {
            val source = body.source()
            // One byte past the limit, so truncation can be detected.
            source.request((MAX_BODY_BYTES + 1).toLong())
            // The clone is decoded so the source's own buffered bytes stay for the real consumer.
            readBodyText(source.buffer.clone(), mediaType)
        } catch (e: Exception) {
            "(unable to read body: ${e.message})"
        }
    }

    fun readBodyText(buffer: Buffer, contentType: MediaType?): String {
        // UTF-8 is used whenever contentType is null.
        val charset = contentType?.f(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
        // E.g. 70,000 buffered bytes: the first 65,536 are decoded and the truncated note is
        // added.
        val exceeded = buffer.size() > MAX_BODY_BYTES
        val limit = minOf(buffer.size(), MAX_BODY_BYTES)
        val text = String(buffer.e1(limit), charset)
        return if (exceeded) "$text\n...(truncated, >$MAX_BODY_BYTES bytes)" else text
    }

    fun isPrintableMediaType(mediaType: MediaType?): Boolean {
        // A missing media type is treated as printable, so such bodies are read.
        if (mediaType == null) return true
        val type = mediaType.l()
        val subtype = mediaType.k()
        return when {
            type == "text" -> true
            subtype.contains("json") -> true
            subtype.contains("xml") -> true
            subtype.contains("x-www-form-urlencoded") -> true
            subtype.contains("javascript") -> true
            else -> false
        }
    }

    companion object {
        const val TAG = "RxHttp"
        /**
         * 64 KiB, that is 65,536 bytes.
         */
        const val MAX_BODY_BYTES = 64L * 1024L
        private val SENSITIVE_HEADERS = setOf(
            "Authorization",
            "Proxy-Authorization",
            "Cookie",
            "Set-Cookie"
        )
    }
}
