/*
 * Checked IOException that reports an image could not be found, optionally with a message.
 */
package com.lorrolio.uphoto.http.error;

import java.io.IOException;

/**
 * Image没有找到异常
 */
public class ImageNotFoundException extends IOException {

    private static final long serialVersionUID = -897856973823710492L;

    public ImageNotFoundException() { }

    public ImageNotFoundException(String message) {
        super(message);
    }

    private ImageNotFoundException(String message, String detail) {
        // A null detail is dropped; message "a" with detail "b" gives "a (b)".
        super(message + (detail == null ? "" : " (" + detail + ")"));
    }

}
