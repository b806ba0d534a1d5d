// Stand-in for FFmpegKit's Statistics (com.antonkarpenko.ffmpegkit): encoding progress of a run; no run encodes here.
package com.antonkarpenko.ffmpegkit;

public class Statistics {
    private final long sessionId;

    public Statistics(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }
}
