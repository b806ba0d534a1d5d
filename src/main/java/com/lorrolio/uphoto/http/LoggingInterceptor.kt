/*
 * Wraps each OkHttp call: it logs a text dump of the request, proceeds down the chain while timing
 * it, then logs the status line, headers and a bounded preview of the body. Request bodies are
 * written into a fresh Buffer. Response bodies are peeked by pulling bytes into the source's own
 * buffer and reading a clone, so the bytes stay unread for the code that later consumes the body.
 * Both paths share the header masking, the media-type filter and the byte cap in readBodyText. A
 * failure thrown by proceed is logged and then rethrown unchanged.
 */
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

        buildString {
            appendLine("<------ request start ------>")
            appendLine("${request.method} ${request.url}")
            appendHeaders(request.headers)
            request.body?.let { body ->
                appendLine()
                appendLine(
                    requestBodyText(body.contentType(), body.contentLength()) { sink ->
                        body.writeTo(sink)
                    }
                )
            }
        }.also { KLog.debug(TAG, it.trimEnd()) }

        val startNs = System.nanoTime()
        // If proceed throws, only the failure text is logged and the same exception goes back to
        // the caller; no response dump is built.
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            KLog.error(TAG, "<------ request failed ------>\n${request.method} ${request.url}\n${e.message}")
            throw e
        }
        // Covers only the time spent inside chain.proceed; the body preview read further down is
        // not included.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        buildString {
            appendLine("<------ request end ------>")
            appendLine("${request.method} ${request.url}")
            appendLine()
            append("${response.protocol} ${response.code}")
            // A blank status message is dropped, so the line reads like "h2 200 12ms" rather than
            // leaving a stray space.
            if (response.message.isNotBlank()) append(" ${response.message}")
            append(" ${tookMs}ms")
            appendLine()
            appendHeaders(response.headers)
            response.body?.let { body ->
                appendLine()
                appendLine(responseBodyText(body.contentType(), body.contentLength(), response))
            }
        }.also {
            // isSuccessful means codes 200..299, so a 404 or 500 dump is logged at ERROR.
            if (response.isSuccessful) KLog.info(TAG, it.trimEnd()) else KLog.error(TAG, it.trimEnd())
        }

        return response
    }

    fun StringBuilder.appendHeaders(headers: Headers) {
        for (i in 0 until headers.size) {
            val name = headers.name(i)
            // Names are matched case-insensitively, so "cookie" is masked too; the name stays
            // visible and only the value is replaced.
            val value = if (isSensitiveHeader(name)) "██" else headers.value(i)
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
        // Only an explicit length of 0 short-circuits; -1 (unknown length) still goes on to be
        // read.
        if (contentLength == 0L) return "(empty body)"
        // A null content type counts as printable, so untyped bodies are read as text.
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
        val body = response.body ?: return "(empty body)"
        // A known length of 0 returns before the source is touched.
        if (contentLength == 0L) return "(empty body)"
        if (!isPrintableMediaType(mediaType)) {
            return "(binary omitted, ${mediaType ?: "unknown"}, ${formatLength(contentLength)})"
        }
        return try {
            val source = body.source()
            // One byte past the limit, so truncation can be detected.
            source.request((MAX_BODY_BYTES + 1).toLong())
            // Reading a clone leaves the source's buffer intact for the caller. For a 100 KB body,
            // at least 65,537 bytes are buffered, so the size exceeds the cap and the text is
            // truncated.
            readBodyText(source.buffer.clone(), mediaType)
        } catch (e: Exception) {
            "(unable to read body: ${e.message})"
        }
    }

    fun readBodyText(buffer: Buffer, contentType: MediaType?): String {
        // Uses the charset parameter of Content-Type and falls back to UTF-8 when there is none.
        val charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
        val exceeded = buffer.size > MAX_BODY_BYTES
        val limit = minOf(buffer.size, MAX_BODY_BYTES)
        // The cut is made by bytes. For a 70,000-byte buffer, the first 65,536 bytes are decoded
        // and the truncation marker is appended. A multi-byte character split at the boundary may
        // decode as a replacement character.
        val text = String(buffer.readByteArray(limit), charset)
        return if (exceeded) "$text\n...(truncated, >$MAX_BODY_BYTES bytes)" else text
    }

    /**
     * Matches by substring of the subtype, so "application/problem+json" and "image/svg+xml" are
     * printable, while "image/png" is not.
     */
    fun isPrintableMediaType(mediaType: MediaType?): Boolean {
        if (mediaType == null) return true
        val type = mediaType.type
        val subtype = mediaType.subtype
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
         * 65,536 bytes, which caps the text of both request and response bodies.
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
