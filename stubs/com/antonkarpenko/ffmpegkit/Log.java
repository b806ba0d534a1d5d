// Stand-in for FFmpegKit's Log (com.antonkarpenko.ffmpegkit): one line of an FFmpeg run's output.
package com.antonkarpenko.ffmpegkit;

public class Log {
    private final long sessionId;
    private final String message;

    public Log(long sessionId, String message) {
        this.sessionId = sessionId;
        this.message = message;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getMessage() {
        return message;
    }
}
