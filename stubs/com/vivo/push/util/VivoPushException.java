// Stand-in for vivo push's VivoPushException (com.vivo.push.util): initialisation failed.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
