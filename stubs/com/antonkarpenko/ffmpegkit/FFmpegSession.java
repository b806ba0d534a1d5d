// Stand-in for FFmpegKit's FFmpegSession (com.antonkarpenko.ffmpegkit): one FFmpeg run, its arguments and outcome. The
// run is the `ffmpeg` program with these arguments; its output (stderr and stdout) is read line by line (progress lines
// end in a carriage return). A run that can't be started fails with the reason and has no return code, as FFmpegKit's
// sessions do when an exception ends them.
package com.antonkarpenko.ffmpegkit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpegSession {
    private static final AtomicLong ids = new AtomicLong();

    private final long sessionId = ids.incrementAndGet();
    private final String[] arguments;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;

    FFmpegSession(String[] arguments, LogCallback logCallback, StatisticsCallback statisticsCallback) {
        this.arguments = arguments;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** Null while running, and for a run that could not be started. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    void run() {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // nothing is typed at the run: its stdin ends at once
            process.getOutputStream().close();
            try (Reader out = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                for (int c; (c = out.read()) != -1; ) {
                    if (c == '\r' || c == '\n') {
                        onLine(line.toString());
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
                onLine(line.toString());
            }
            returnCode = new ReturnCode(process.waitFor());
        } catch (IOException | InterruptedException e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            failStackTrace = trace.toString();
        }
    }

    private void onLine(String line) {
        if (line.trim().isEmpty()) {
            return;
        }
        if (logCallback != null) logCallback.apply(new Log(sessionId, line));
        Statistics statistics = Statistics.fromProgressLine(sessionId, line);
        if (statistics != null && statisticsCallback != null) statisticsCallback.apply(statistics);
    }
}
