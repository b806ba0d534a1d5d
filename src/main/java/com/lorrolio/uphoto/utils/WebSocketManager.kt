/*
 * Wraps an OkHttp WebSocket with connection state tracking, exponential-backoff reconnects, a
 * priority queue for messages sent while not connected, and an optional heartbeat. Public calls
 * and OkHttp callbacks move an AtomicReference between the ConnectionState values. Connect, close,
 * send and flush work is queued onto one worker thread, while listener callbacks, heartbeat ticks
 * and reconnect timers run on the main looper. Once onOpen fires, queued messages are flushed in
 * priority order. A close or failure resets state to DISCONNECTED and, unless disconnect() was
 * called or auto reconnect is off, schedules another connect. Instances come only from
 * WebSocketConfigBuilder.build(), and startHeartbeat must be called separately.
 */
package com.lorrolio.uphoto.utils

import android.os.Handler
import android.os.Looper
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLSession
import kotlin.math.pow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import rxhttp.wrapper.ssl.HttpsUtils

/**
 * Settings are copied from the builder during construction and the builder is not kept, so
 * changing it afterwards does not affect this instance.
 */
class WebSocketManager private constructor(builder: WebSocketConfigBuilder) {

    private val url = builder.url
    /**
     * Counts reconnect attempts since the last successful open: reset to 0 in handleOpen,
     * incremented just before each scheduled connect, compared with maxReconnects and used as the
     * backoff exponent.
     */
    private val retryCount = AtomicInteger(0)
    /**
     * Transitions use compareAndSet, so two racing connect() or disconnect() calls start only one
     * socket operation.
     */
    private val state = AtomicReference(ConnectionState.DISCONNECTED)
    private val mainHandler = Handler(Looper.getMainLooper())

    // 外部监听
    private var listener: ConnectionListener? = null
    fun setListener(callback: ConnectionListener?) {
        listener = callback
    }

    // 心跳任务
    private var heartbeatRunnable: Runnable? = null
    /**
     * Holds the pending timeout check so that each new tick or refreshHeartbeatTimeout can remove
     * it before arming another.
     */
    private var timeoutRunnable: Runnable? = null

    /**
     * 发送消息包装类
     */
    data class MessageWrapper(val message: String, val priority: Int, var retryCount: Int)

    /**
     * 发送消息等待队列，连接成功后立即发送
     */
    private val pendingQueue = PriorityBlockingQueue<MessageWrapper>(
        11,
        compareByDescending { it.priority }
    )

    /**
     * 可复用单线程线程池
     * 所有 WebSocket 操作（connect、send、close、retry）强制串行执行，避免多线程竞态
     */
    private val executor = ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>()) {
        Thread(it, "WS-Worker")
    }.apply { allowCoreThreadTimeOut(true) }   // 空闲 60 秒后线程退出，需要时再建

    /**
     * Set by disconnect() and cleared by connect(). It is read by scheduleReconnect on OkHttp's
     * callback thread, hence volatile.
     */
    @Volatile
    private var manualClose = false

    /**
     * Reconnect delays are milliseconds passed to postDelayed; computeBackoffDelay combines them.
     */
    private val maxReconnects = builder.maxReconnects
    private val baseReconnectDelay = builder.baseDelay
    private val maxReconnectDelay = builder.maxDelay

    /**
     * Both heartbeat values are milliseconds passed to Handler.postDelayed.
     */
    private val heartbeatInterval = builder.heartbeatInterval
    private val heartbeatTimeout = builder.heartbeatTimeout
    private val autoReconnect = builder.isAutoReconnect
    /**
     * A queued message that fails to send this many times during a flush is dropped.
     */
    private val sendRetryLimit = builder.maxRetries
    private val heartbeatMessage = builder.heartbeatMessage
    private val trustAll = builder.isTrustAll

    private val httpClient: OkHttpClient

    private var webSocket: WebSocket? = null

    init {
        // Builder timeouts are whole seconds.
        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(builder.connectTimeout.toLong(), TimeUnit.SECONDS)
            .writeTimeout(builder.writeTimeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(builder.readTimeout.toLong(), TimeUnit.SECONDS)

        if (trustAll) {
            val sslSocketFactoryProxy = HttpsUtils.getSslSocketFactory()
            clientBuilder.sslSocketFactory(sslSocketFactoryProxy.sSLSocketFactory, sslSocketFactoryProxy.trustManager)
                .hostnameVerifier { hostname: String, session: SSLSession ->
                    return@hostnameVerifier true
                }
        }
        httpClient = clientBuilder.build()
    }

    /**
     * A fresh listener is created for each connection attempt. Its callbacks run on OkHttp's
     * thread, so each handler only touches atomics or hands work to the main thread or the worker.
     */
    private fun createListener(): WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            handleOpen()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            KLog.debug("接收到的原始数据： $text")
            postMessage(text)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // Binary frames are turned into a string by WebSocketMessageParser.decompress and then
            // delivered exactly like text frames.
            val message = WebSocketMessageParser.decompress(bytes.toByteArray())
            KLog.debug("接收到的二进制数据： $message")
            postMessage(message)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            handleClosed(reason)
        }

        override fun onFailure(webSocket: WebSocket, throwable: Throwable, response: Response?) {
            handleFailure(throwable)
        }
    }

    // ================== 连接管理 ===================
    fun connect() {
        // Only a DISCONNECTED or RECONNECTING manager starts a connection; in any other state the
        // call does nothing. State becomes CONNECTING before the worker runs, so a second call
        // arriving meanwhile fails both checks.
        if (state.compareAndSet(ConnectionState.DISCONNECTED, ConnectionState.CONNECTING)
            || state.compareAndSet(ConnectionState.RECONNECTING, ConnectionState.CONNECTING)
        ) {
            manualClose = false
            executor.execute { connectSocket() }
        }
    }

    private fun connectSocket() {
        try {
            // newWebSocket returns at once and reports the outcome through the listener. Only
            // exceptions thrown while building the request land in the catch, for example
            // IllegalArgumentException from an invalid url. In that case state returns to
            // DISCONNECTED and no reconnect is scheduled.
            val request = Request.Builder().url(url).build()
            webSocket = httpClient.newWebSocket(request, createListener())
        } catch (e: Exception) {
            postError(e)
            updateState(ConnectionState.DISCONNECTED)
        }
    }

    // ================== 主动关闭连接 ===================
    fun disconnect() {
        // Only a CONNECTED socket is closed here; calling this during CONNECTING or RECONNECTING
        // has no effect.
        if (state.compareAndSet(ConnectionState.CONNECTED, ConnectionState.DISCONNECTING)) {
            // Set before the close is queued, so the onClosed that arrives later makes
            // scheduleReconnect return early.
            manualClose = true
            executor.execute { closeSocket() }
        }
    }

    private fun closeSocket() {
        // Closes with code 1000. release then drops worker tasks still queued behind this one,
        // along with every unsent message.
        webSocket?.close(1000, "Normal closure")
        release()
        updateState(ConnectionState.DISCONNECTED)
    }

    // ================== 连接状态处理 ===================
    private fun handleOpen() {
        // A successful open restarts the backoff sequence from its first delay.
        retryCount.set(0)
        updateState(ConnectionState.CONNECTED)
        // Send tasks already queued on the worker run before this flush and see CONNECTED, so they
        // can go out ahead of older pending messages.
        executor.execute { flushPendingMessages() }
        postOnConnected()
    }

    // ================== 连接状态处理 ===================
    private fun handleClosed(reason: String) {
        // State must be DISCONNECTED first, because the delayed reconnect only proceeds through a
        // compareAndSet from DISCONNECTED.
        updateState(ConnectionState.DISCONNECTED)
        stopHeartbeat()
        postOnDisconnected()
        scheduleReconnect()
    }

    /**
     * Follows the same path as a clean close, except that the error goes to onError instead of
     * onDisconnected.
     */
    private fun handleFailure(throwable: Throwable) {
        updateState(ConnectionState.DISCONNECTED)
        stopHeartbeat()
        postError(throwable)
        scheduleReconnect()
    }

    // ================== 统一线程回调 ===================
    private fun postOnConnected() = mainHandler.post { listener?.onConnected() }
    /**
     * Each helper posts to the main looper, so listener methods run on the main thread in the
     * order they were posted.
     */
    private fun postOnDisconnected() = mainHandler.post { listener?.onDisconnected() }
    private fun postError(e: Throwable) = mainHandler.post { listener?.onError(e) }
    private fun postMessage(message: String) = mainHandler.post { listener?.onMessage(message) }

    // ================== 资源释放 ===================
    private fun release() {
        // Removes worker tasks that have not started, such as queued sends, connects or flushes;
        // the running task is unaffected.
        executor.queue.clear()   // 清空未执行的任务
        pendingQueue.clear()
        stopHeartbeat()
    }

    // ================== 发送消息 ===================
    fun isConnected(): Boolean = state.get() == ConnectionState.CONNECTED

    /**
     * Uses priority 10. Higher values leave the pending queue first, and equal priorities have no
     * guaranteed order.
     */
    fun send(message: String) {
        sendWithPriority(message, 10)
    }

    fun sendWithPriority(message: String, priority: Int) {
        // State is checked on the worker, so the choice between sending and queueing is serialized
        // with connect, close and flush.
        executor.execute {
            if (state.get() == ConnectionState.CONNECTED) {
                sendNow(message, priority)
            } else {
                pendingQueue.offer(MessageWrapper(message, priority, 0))
            }
        }
    }

    private fun sendNow(message: String, priority: Int) {
        // A null socket counts as a failure, and OkHttp's send returns false when the socket is
        // closing or its outgoing buffer is full. A failed message waits in pendingQueue for the
        // next onOpen flush.
        val success = webSocket?.send(message) ?: false
        KLog.debug("消息发送success = $success, message = $message")
        if (!success) pendingQueue.offer(MessageWrapper(message, priority, 0))
    }

    /**
     * Drains highest priority first, and a failed message keeps its priority, so it is retried
     * before lower ones. With a limit of 3, a message that always fails is re-offered with counts
     * 1, 2 and 3, then dropped when polled at 3, so the loop always ends.
     */
    private fun flushPendingMessages() {
        while (pendingQueue.isNotEmpty()) {
            val pair = pendingQueue.poll() ?: continue
            if (pair.retryCount >= sendRetryLimit) continue
            val success = webSocket?.send(pair.message) ?: false
            if (success) {
                pair.retryCount = 0
            } else {
                pair.retryCount = pair.retryCount + 1
                pendingQueue.offer(pair)
            }
        }
    }

    // ================== 心跳系统 ===================
    fun startHeartbeat() {
        // Clears any earlier loop and timeout, so calling this twice never runs two heartbeats.
        stopHeartbeat() // 确保无残留
        heartbeatRunnable = object : Runnable {
            override fun run() {
                // Runs on the main thread and sends directly rather than through the worker. Once
                // the socket is not connected, the loop neither sends nor reposts, which ends it.
                if (isConnected()) {
                    val isHeartbeatSendSuccess = webSocket?.send(heartbeatMessage)
                    KLog.debug("isHeartbeatSendSuccess = $isHeartbeatSendSuccess")
                    // Each tick replaces the pending timeout, so the timeout fires only if
                    // heartbeatTimeout passes with no later tick or refresh re-arming it.
                    scheduleHeartbeatTimeout()
                    mainHandler.postDelayed(this, heartbeatInterval)
                }
            }
        }
        mainHandler.post(heartbeatRunnable!!)
    }

    private fun stopHeartbeat() {
        heartbeatRunnable?.let { mainHandler.removeCallbacks(it) }
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
    }

    private fun scheduleHeartbeatTimeout() {
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        timeoutRunnable = Runnable {
            // Goes through disconnect(), which sets manualClose, so no automatic reconnect follows
            // this timeout.
            if (isConnected()) {
                postError(Throwable("Heartbeat timeout"))
                disconnect()
            }
        }
        mainHandler.postDelayed(timeoutRunnable!!, heartbeatTimeout)
    }

    /**
     * Restarts the timeout window from now when connected; otherwise it only cancels the pending
     * check.
     */
    fun refreshHeartbeatTimeout() {
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        if (isConnected()) scheduleHeartbeatTimeout()
    }

    // ================== 重连系统 ===================
    private fun scheduleReconnect() {
        // After maxReconnects attempts without a successful open, no more reconnects are
        // scheduled.
        if (!autoReconnect || manualClose) return
        if (retryCount.get() >= maxReconnects) return

        val delay = computeBackoffDelay()
        // The compareAndSet skips this attempt if something else, such as a manual connect(),
        // already moved state away from DISCONNECTED.
        mainHandler.postDelayed({
            if (state.compareAndSet(ConnectionState.DISCONNECTED, ConnectionState.RECONNECTING)) {
                retryCount.incrementAndGet()
                connect()
            }
        }, delay)
    }

    private fun computeBackoffDelay(): Long {
        // Uses the count before this attempt's increment. With base 5000 and max 120000, count 0
        // gives 2500, count 1 gives 5000, count 5 gives 80000, and count 6 gives 160000, which is
        // capped to 120000.
        val backoff = baseReconnectDelay * 2.0.pow((retryCount.get() - 1).toDouble())
        return backoff.toLong().coerceAtMost(maxReconnectDelay)
    }

    // ================== 状态变更通知 ===================
    private fun updateState(newState: ConnectionState) {
        // State changes immediately on the calling thread, but the listener hears later on the
        // main thread, so the value it receives may already be superseded.
        state.set(newState)
        mainHandler.post { listener?.onStateChanged(newState) }
    }

    // ================== 回调接口 ===================
    /**
     * 用于外部监听 WebSocket 连接事件的回调接口。
     */
    interface ConnectionListener {

        /**
         * 当 WebSocket 连接成功建立时调用
         */
        fun onConnected() {}

        /**
         * 当 WebSocket 断开连接后调用。
         */
        fun onDisconnected() {}

        /**
         * 当 WebSocket 连接过程中发生错误时调用。
         */
        fun onError(t: Throwable) {}

        /**
         * 客户端收到服务端消息时调用。
         */
        fun onMessage(message: String) {}

        /**
         * 当 WebSocket 连接状态发生变化时调用。
         */
        fun onStateChanged(state: ConnectionState) {}
    }

    // ================== 状态枚举 ===================
    enum class ConnectionState { DISCONNECTED, CONNECTING, CONNECTED, RECONNECTING, DISCONNECTING }


    /**
     * Mutable settings with chainable setters, none of them range-checked; for example,
     * withMaxReconnects(0) disables reconnects entirely.
     */
    class WebSocketConfigBuilder(val url: String) {

        var maxReconnects = 10
        var maxRetries = 3
        /**
         * Delays are milliseconds; the three timeouts below are seconds.
         */
        var baseDelay = 5000L
        var maxDelay = 120000L

        var connectTimeout = 30
        var writeTimeout = 30
        var readTimeout = 30

        var isTrustAll = false

        var isAutoReconnect = true

        var heartbeatInterval = 30000L
        var heartbeatTimeout = 60000L
        var heartbeatMessage = "{\"type\":\"heartbeat\"}"

        fun withMaxReconnects(max: Int): WebSocketConfigBuilder {
            maxReconnects = max
            return this
        }

        fun withMaxRetries(maxRetries: Int): WebSocketConfigBuilder {
            this.maxRetries = maxRetries
            return this
        }

        fun withBackoff(initial: Long, max: Long): WebSocketConfigBuilder {
            baseDelay = initial
            maxDelay = max
            return this
        }

        fun withTimeouts(connect: Int, write: Int, read: Int): WebSocketConfigBuilder {
            connectTimeout = connect
            writeTimeout = write
            readTimeout = read
            return this
        }

        fun withTrustAll(trustAll: Boolean): WebSocketConfigBuilder {
            isTrustAll = trustAll
            return this
        }

        fun withAutoReconnect(enable: Boolean): WebSocketConfigBuilder {
            isAutoReconnect = enable
            return this
        }

        fun withHeartbeat(interval: Long, timeout: Long): WebSocketConfigBuilder {
            heartbeatInterval = interval
            heartbeatTimeout = timeout
            return this
        }

        fun withHeartbeatMessage(message: String): WebSocketConfigBuilder {
            heartbeatMessage = message
            return this
        }

        fun build() = WebSocketManager(this)
    }

}
