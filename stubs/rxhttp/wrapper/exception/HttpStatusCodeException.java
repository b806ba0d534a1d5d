// Stand-in for RxHttp's HttpStatusCodeException (rxhttp.wrapper.exception): a response whose HTTP status is not 2xx.
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public final class HttpStatusCodeException extends IOException {
    private final int statusCode;
    private final String requestUrl;

    public HttpStatusCodeException(Response response) {
        super(response.message());
        this.statusCode = response.code();
        this.requestUrl = response.request().url().toString();
    }

    /** The status code as text, e.g. "404". */
    @Override
    public String getLocalizedMessage() {
        return String.valueOf(statusCode);
    }

    @Override
    public String toString() {
        return getClass().getName() + ": " + statusCode + " " + getMessage() + " (" + requestUrl + ")";
    }
}
