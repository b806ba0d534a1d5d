// Stand-in for RxHttp's ParseException (rxhttp.wrapper.exception): a response the parser rejects, with the server's code and message.
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public class ParseException extends IOException {
    private final String errorCode;
    private final String requestUrl;

    public ParseException(String errorCode, String message, Response response) {
        super(message);
        this.errorCode = errorCode;
        this.requestUrl = response == null ? null : response.request().url().toString();
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getLocalizedMessage() {
        return errorCode;
    }

    @Override
    public String toString() {
        return getClass().getName() + ": code=" + errorCode + ", msg=" + getMessage() + " (" + requestUrl + ")";
    }
}
