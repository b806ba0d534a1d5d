// Stand-in for COS' CosXmlClientException (com.tencent.cos.xml.exception): the request failed on this side (file, network).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    /** Local file missing or unreadable. */
    public static final int INVALID_ARGUMENT = 10000;
    /** The network failed. */
    public static final int IO_ERROR = 10001;

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return getClass().getName() + ": [" + errorCode + "] " + getMessage();
    }
}
