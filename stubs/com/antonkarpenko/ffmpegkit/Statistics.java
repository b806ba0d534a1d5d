// Stand-in for FFmpegKit's Statistics (com.antonkarpenko.ffmpegkit): encoding progress of a run, read from one of
// ffmpeg's progress lines ("frame=  25 fps=0.0 q=-1.0 size= 48kB time=00:00:01.00 bitrate= ... speed=...").
package com.antonkarpenko.ffmpegkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Statistics {
    private static final Pattern TIME = Pattern.compile("time=\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final long sessionId;
    private final double time;

    public Statistics(long sessionId, double time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    /** The progress of a line that reports it, or null for any other line. */
    static Statistics fromProgressLine(long sessionId, String line) {
        Matcher m = TIME.matcher(line);
        if (!line.contains("size=") || !m.find()) {
            return null;
        }
        double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
        return new Statistics(sessionId, seconds * 1000);
    }

    public long getSessionId() {
        return sessionId;
    }

    /** Media time encoded so far, in milliseconds. */
    public double getTime() {
        return time;
    }
}
