/*
 * Classifies failures from upload and HTTP calls into an integer code plus a user-facing Chinese
 * message. The Throwable constructor walks one ordered if-else chain: first by exception type (COS
 * SDK, timeouts, host and connection failures, HTTP status, JSON and parse errors, SSL, null
 * results, missing files), then by substrings of the exception message, and falls back to
 * CODE_UNKNOWN. Several branches call NetworkUtils.isConnected() to tell an offline device from an
 * unstable link. The static helpers retryIfBusy and normalizeCode remap busy-server and
 * refused-stream messages to CODE_RETRY_LATER, and setErrorCode lets callers override the code
 * afterwards.
 */
package app.error;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.JsonSyntaxException;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import camera.upload.CameraErrors;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;

public class ErrorInfo extends CameraErrors {
    /**
     * 连接中断 code
     */
    public static final int CODE_DISCONNECTED = -3;
    /**
     * 网络连接不可用 code
     */
    public static final int CODE_NETWORK_UNAVAILABLE = -1011;
    /**
     * 网络连接异常，状态码 code
     */
    public static final int CODE_HTTP_STATUS = -1002;
    /**
     * 网络不稳定，上传网速比较慢，请稍后重试code
     */
    public static final int CODE_UPLOAD_SLOW = -1006;
    /**
     * 不支持该类型的文件上传 code
     */
    public static final int CODE_FILE_TYPE_FORBIDDEN = -1010;
    /**
     * 操作中断 code
     */
    public static final int CODE_ABORTED = -4;
    /**
     * Json解析失败 code
     */
    public static final int CODE_JSON_PARSE = -1001;
    /**
     * 消息解析为空 code
     */
    public static final int CODE_PARSE_NULL = -1007;
    /**
     * 返回数据 data 为空 code
     */
    public static final int CODE_EMPTY_DATA = -1008;

    /**
     * 未授权 code
     */
    public static final int CODE_UNAUTHORIZED = 401;

    /**
     * 网络不稳定 code
     */
    public static final int CODE_NETWORK_UNSTABLE = -1000;
    /**
     * 请求成功 code
     */
    public static final int CODE_SUCCESS = 1;
    /**
     * 请求失败 code
     */
    public static final int CODE_FAILURE = -1;
    /**
     * 请稍后重试 code
     */
    public static final int CODE_RETRY_LATER = -2;

    /**
     * IO操作异常 code
     */
    public static final int CODE_IO_ERROR = -20;
    /**
     * 无效参数 code
     */
    public static final int CODE_INVALID_PARAM = -22;
    /**
     * 连接错误 code
     */
    public static final int CODE_CONNECTION_ERROR = -1012;
    /**
     * Unable to resolve host "** unknown host" code
     */
    public static final int CODE_UNKNOWN_HOST = -1013;
    /**
     * No connection to code
     */
    public static final int CODE_NO_CONNECTION = -1014;
    /**
     * 其他异常 code
     */
    public static final int CODE_UNKNOWN = -1100;

    /**
     * HTTP 状态码匹配
     */
    public static final String RANGE_NOT_SATISFIABLE = "416";
    /**
     * Matched with startsWith against the HTTP status text, so any 4xx or 5xx status falls into
     * the generic "no response" message unless it is exactly 416.
     */
    public static final String CLIENT_ERROR_PREFIX = "4";
    public static final String SERVER_ERROR_PREFIX = "5";
    /**
     * 异常信息中用于匹配的关键字
     */
    public static final String SSL_LIBRARY_FAILURE_MSG = "Failure in SSL library";
    /**
     * These keywords are matched with contains against the raw exception message, and only for
     * exceptions whose type did not match an earlier branch of the constructor.
     */
    public static final String FILE_TYPE_FORBIDDEN_MSG = "limited mimeType: this file type (application/octet-stream) is forbidden to upload";
    public static final String PEER_RESET_MSG = "during system call, Connection reset by peer";
    /**
     * PEER_RESET_MSG contains this text, so the constructor must test PEER_RESET_MSG first;
     * swapping the two checks would send peer resets to the 04 message instead of the 001
     * upload-slow message.
     */
    public static final String CONNECTION_RESET_MSG = "Connection reset";
    public static final String CONNECTION_ABORT_MSG = "Software caused connection abort";
    public static final String BROKEN_PIPE_MSG = "Broken pipe";
    public static final String UNEXPECTED_END_OF_STREAM_MSG = "unexpected end of stream";
    public static final String CONNECTION_TIMED_OUT_MSG = "Connection timed out";
    public static final String PARSE_NULL_MSG = "The onParse function returned a null value.";
    public static final String CALLABLE_NULL_MSG = "The callable returned a null value";
    public static final String CLIENT_TIMEOUT_HEADERS_MSG = "Client.Timeout exceeded while awaiting headers";

    /* 消息提示信息 */
    public static final String SLOW_NETWORK_MSG = "网络延迟较大，连接出现问题，请稍后重试！";
    /**
     * The %s slot takes a short tag such as "006" or "H2", so different message-based causes show
     * distinct suffixes while sharing one text.
     */
    public static final String UPLOAD_SLOW_MSG = "网络不稳定，上传网速比较慢，请稍后重试（%s）！";
    public static final String NETWORK_UNSTABLE_01_MSG = "网络不稳定，网络连接出现问题，请稍后重试（01）！";
    public static final String NETWORK_UNSTABLE_02_MSG = "网络不稳定，网络连接出现问题，请稍后重试（02）！";
    public static final String NETWORK_UNSTABLE_07_MSG = "网络不稳定，网络连接出现问题，请稍后重试（07）！";
    public static final String NETWORK_UNSTABLE_03_MSG = "网络不稳定，网络连接出现问题，请稍后重试（03）！";
    public static final String NETWORK_UNSTABLE_04_MSG = "网络不稳定，网络连接出现问题，请稍后重试（04）！";
    public static final String NETWORK_UNSTABLE_05_MSG = "网络不稳定，网络连接出现问题，请稍后重试（05）！";
    public static final String NETWORK_UNSTABLE_06_MSG = "网络不稳定，网络连接出现问题，请稍后重试（06）！";
    public static final String UPLOAD_FAILED_MSG = "上传失败，请稍后重试！";
    public static final String NETWORK_UNAVAILABLE_MSG = "网络连接不可用，请检查网络设置！";
    public static final String UNSUPPORTED_FILE_TYPE_MSG = "不支持该类型的文件上传";
    public static final String JSON_PARSE_FAILED_MSG = "JSON数据解析失败，请稍后重试！";
    public static final String EMPTY_DATA_MSG = "返回数据 data 为空，请稍后重试！";
    public static final String FILE_MAYBE_EXISTS_MSG = "照片可能已存在，不能上传重复照片！";
    public static final String RESPONSE_CODE_ERROR_MSG = "响应码异常，请稍后重试！";
    public static final String DUPLICATE_IMAGE_MSG = "照片已存在，不能上传重复照片";
    public static final String IMAGE_READ_ERROR_MSG = "读图错误";

    /**
     * Public and mutable; setErrorCode and direct writes can change it after classification.
     */
    public int errorCode;
    public String errorMsg;
    /**
     * Never null after construction: the code-and-message constructor wraps the message in a new
     * Exception.
     */
    public Throwable throwable;

    /**
     * 返回错误信息包含"服务繁忙"时重试
     */
    public static ErrorInfo retryIfBusy(final ErrorInfo errorInfo) {
        // A null input is returned unchanged.
        if (errorInfo != null) {
            final boolean case01 = errorInfo.getErrorCode2() == CODE_FAILURE;
            // Both conditions must hold: a busy-server message with any code other than
            // CODE_FAILURE is left as is.
            final boolean case02 = case01 && isServerBusy(errorInfo.getErrorMsg());

            if (case02) {
                // Builds a fresh instance, so the result carries a new Exception holding the
                // message rather than the original throwable; for example code -1 with "服务繁忙"
                // yields code -2 and the same message.
                return new ErrorInfo(CODE_RETRY_LATER, errorInfo.getErrorMsg());
            }
        }

        return errorInfo;
    }

    /**
     * 流被重置/拒绝（REFUSED_STREAM 或 stream was reset）
     */
    public static boolean isStreamRefused(String error) {
        // Null or empty input is treated as not refused, so callers may pass unchecked messages.
        if (error == null || error.isEmpty()) {
            return false;
        }
        return error.contains("REFUSED_STREAM") || error.contains("stream was reset");
    }

    /**
     * 服务繁忙类提示(含“稍后再试”)
     */
    public static boolean isServerBusy(String error) {
        if (error == null || error.isEmpty()) {
            return false;
        }
        return error.contains("服务繁忙") || error.contains("稍后再试");
    }

    /**
     * 将特定错误归一化为可重试码
     */
    public static int normalizeCode(int code, String msg) {
        // Unlike the stream check below, the busy-server remap applies only to CODE_FAILURE: (-1,
        // "请稍后再试") gives -2, while (-1100, "请稍后再试") stays -1100.
        if (code == CODE_FAILURE && isServerBusy(msg)) {
            return CODE_RETRY_LATER;
        }
        // A refused or reset stream is remapped whatever the incoming code, e.g. (401, "stream was
        // reset") gives -2.
        if (isStreamRefused(msg)) {
            return CODE_RETRY_LATER;
        }
        return code;
    }

    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        throwable = new Exception(errorMsg);
    }

    public ErrorInfo(Throwable throwable) {
        // Normalising a null message to "" lets the later contains checks run without a null test;
        // the original throwable is kept for toString and callers.
        String msg = throwable.getMessage() == null ? "" : throwable.getMessage();
        errorMsg = msg;
        this.throwable = throwable;
        // COS SDK errors are coded as CODE_NETWORK_UNAVAILABLE even when the device is online;
        // only the message differs.
        if (throwable instanceof CosXmlClientException || throwable instanceof CosXmlServiceException) {
            if (!NetworkUtils.isConnected()) {
                errorMsg = NETWORK_UNAVAILABLE_MSG;
            } else {
                // Prefixes the exception's toString text to the unstable-network message so the
                // SDK detail stays visible to the user.
                errorMsg = throwable + NETWORK_UNSTABLE_03_MSG;
            }
            errorCode = CODE_NETWORK_UNAVAILABLE;
        } else if (throwable instanceof SocketTimeoutException) {
            errorMsg = NETWORK_UNSTABLE_01_MSG;
            errorCode = CODE_NETWORK_UNSTABLE;
        } else if (throwable instanceof TimeoutException) {
            errorMsg = NETWORK_UNSTABLE_05_MSG;
            errorCode = CODE_NETWORK_UNSTABLE;
        } else if (throwable instanceof UnknownHostException) {
            // An unresolved host with no connectivity is reported as offline; otherwise as an
            // unstable link, but both cases use CODE_NETWORK_UNSTABLE.
            if (!NetworkUtils.isConnected()) {// 网络连接不可用, 断网处理
                errorMsg = NETWORK_UNAVAILABLE_MSG;
            } else {// 网络不稳定, 网络连接出现问题
                errorMsg = NETWORK_UNSTABLE_03_MSG;
            }
            errorCode = CODE_NETWORK_UNSTABLE;
        } else if (throwable instanceof ConnectException) {
            if (NetworkUtils.isConnected()) {// 网络不稳定, 网络连接出现问题
                errorMsg = NETWORK_UNSTABLE_06_MSG;
            } else {// 网络连接不可用, 断网处理
                errorMsg = NETWORK_UNAVAILABLE_MSG;
            }
            errorCode = CODE_NETWORK_UNSTABLE;
        } else if (throwable instanceof HttpStatusCodeException) {
            // The status text is read from the localized message and matched as a string, not
            // parsed as a number.
            String cause = throwable.getLocalizedMessage();

            // Exactly "416" is tested before the prefix check because it also starts with "4"; for
            // example "404" becomes "响应码404：请求无响应，请稍后再试".
            if (TextUtils.isEmpty(cause)) {
                errorMsg = RESPONSE_CODE_ERROR_MSG;
            } else if (RANGE_NOT_SATISFIABLE.equals(cause)) {
                errorMsg = "响应码" + cause + "：请求范围不符合要求";
            } else if (cause.startsWith(CLIENT_ERROR_PREFIX) || cause.startsWith(SERVER_ERROR_PREFIX)) {
                errorMsg = "响应码" + cause + "：请求无响应，请稍后再试";
            } else {
                errorMsg = "响应码" + cause + "：" + throwable.getMessage();
            }

            // Every HTTP status outcome shares CODE_NETWORK_UNSTABLE, so callers can only tell
            // them apart by message.
            errorCode = CODE_NETWORK_UNSTABLE;
        } else if (throwable instanceof JsonSyntaxException) {
            errorMsg = JSON_PARSE_FAILED_MSG;
            errorCode = CODE_JSON_PARSE;
        } else if (throwable instanceof ParseException) {
            // The parse error carries its own code as text, which becomes errorCode directly; that
            // text must be numeric, or Integer.parseInt throws NumberFormatException out of this
            // constructor.
            String errorCodeText = ((ParseException) throwable).getErrorCode();
            errorMsg = throwable.getMessage();
            errorCode = Integer.parseInt(errorCodeText);
            // When the exception has no message, the code text itself is shown, e.g. code "-1"
            // with no message yields errorMsg "-1".
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = errorCodeText;
            }
        } else if (throwable instanceof SSLHandshakeException || throwable instanceof SSLProtocolException) {
            errorMsg = NETWORK_UNSTABLE_02_MSG;
            errorCode = CODE_NETWORK_UNSTABLE;
        } else if (throwable instanceof NullPointerException) {
            // 解析结果为空引起的 NPE 视为返回数据 data 为空
            if (PARSE_NULL_MSG.equals(msg) || CALLABLE_NULL_MSG.equals(errorMsg)) {
                // Both compared values hold the same original message at this point; an NPE from a
                // parser or callable returning null is reported as empty data rather than as a
                // parse failure.
                errorMsg = EMPTY_DATA_MSG;
                errorCode = CODE_EMPTY_DATA;
            } else {
                // Any other NPE keeps its raw message, which may be null here even though msg was
                // normalised to "".
                errorMsg = throwable.getMessage();
                errorCode = CODE_PARSE_NULL;
            }
        } else if (throwable instanceof FileNotFoundException) {
            // The exception message, usually the path, is appended directly after the prompt text
            // with no separator.
            errorMsg = FILE_MAYBE_EXISTS_MSG + throwable.getMessage();
            errorCode = -1009;
        } else if (errorMsg.contains(FILE_TYPE_FORBIDDEN_MSG)) {
            // Upload rejected by the server's MIME-type limit; matched by substring because it
            // arrives as message text, not as a distinct type.
            errorMsg = UNSUPPORTED_FILE_TYPE_MSG;
            errorCode = CODE_FILE_TYPE_FORBIDDEN;
        } else if (errorMsg.contains(SSL_LIBRARY_FAILURE_MSG)) {
            errorMsg = NETWORK_UNSTABLE_07_MSG;
            errorCode = CODE_UPLOAD_SLOW;
        } else if (errorMsg.contains(CONNECTION_TIMED_OUT_MSG)) {
            // The message-based branches below all report CODE_UPLOAD_SLOW, except the
            // refused-stream case, and differ only by the tag inserted into the template.
            errorMsg = String.format(UPLOAD_SLOW_MSG, "006");
            errorCode = CODE_UPLOAD_SLOW;
        } else if (errorMsg.contains(UNEXPECTED_END_OF_STREAM_MSG)) {
            errorMsg = String.format(UPLOAD_SLOW_MSG, "005");
            errorCode = CODE_UPLOAD_SLOW;
        } else if (errorMsg.contains(BROKEN_PIPE_MSG)) {
            errorMsg = String.format(UPLOAD_SLOW_MSG, "004");
            errorCode = CODE_UPLOAD_SLOW;
        } else if (errorMsg.contains(CONNECTION_ABORT_MSG)) {
            // A connection abort is shown as an offline prompt when the device has no
            // connectivity, yet its code stays CODE_UPLOAD_SLOW in both cases.
            if (NetworkUtils.isConnected()) {// 网络不稳定, 网络连接出现问题, 连接中断, 上传网速比较慢 !
                errorMsg = String.format(UPLOAD_SLOW_MSG, "003");
            } else {// 网络连接不可用, 断网处理
                errorMsg = NETWORK_UNAVAILABLE_MSG;
            }
            errorCode = CODE_UPLOAD_SLOW;
        } else if (errorMsg.contains(PEER_RESET_MSG)) {
            errorMsg = String.format(UPLOAD_SLOW_MSG, "001");
            errorCode = CODE_UPLOAD_SLOW;
        } else if (errorMsg.contains(CONNECTION_RESET_MSG)) {
            errorMsg = NETWORK_UNSTABLE_04_MSG;
            errorCode = CODE_UPLOAD_SLOW;
        } else if (errorMsg.contains(CLIENT_TIMEOUT_HEADERS_MSG)) {
            errorMsg = SLOW_NETWORK_MSG;
            errorCode = CODE_UPLOAD_SLOW;
        } else if (isStreamRefused(errorMsg)) {
            errorMsg = String.format(UPLOAD_SLOW_MSG, "H2");
            // The refused-stream case is the only message-based branch coded as CODE_RETRY_LATER,
            // matching what normalizeCode returns for the same text.
            errorCode = CODE_RETRY_LATER;
        } else {
            // Unmatched failures keep the original message unchanged so the cause is still shown.
            errorCode = CODE_UNKNOWN;
        }
    }

    /**
     * Returns the same field as getErrorCode; retryIfBusy reads the code through this accessor.
     */
    public int getErrorCode2() {
        return errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * desc : 不同场景下, 修改错误码
     */
    public ErrorInfo setErrorCode(final int errorCode) {
        // Returns this so a caller can construct and override in one expression, e.g. new
        // ErrorInfo(t).setErrorCode(CODE_RETRY_LATER).
        this.errorCode = errorCode;

        return this;
    }

    @Override
    public String toString() {
        // Calls throwable.toString() directly, so this relies on throwable still being non-null as
        // both constructors leave it.
        return "ErrorInfo{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", throwable=" + throwable.toString() +
                '}';
    }
}
