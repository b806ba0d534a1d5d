// Stand-in for FFmpegKit's FFmpegSession (com.antonkarpenko.ffmpegkit): one FFmpeg run, its arguments and outcome.
package com.antonkarpenko.ffmpegkit;

import java.util.concurrent.atomic.AtomicLong;

public class FFmpegSession {
    private static final AtomicLong ids = new AtomicLong();

    private final long sessionId = ids.incrementAndGet();
    private final String[] arguments;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** Null while running. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    void fail(int code, String reason) {
        failStackTrace = reason;
        returnCode = new ReturnCode(code);
    }

    String getCommand() {
        return String.join(" ", arguments);
    }
}
