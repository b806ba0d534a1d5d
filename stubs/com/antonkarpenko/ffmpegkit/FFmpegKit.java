// Stand-in for FFmpegKit (com.antonkarpenko.ffmpegkit.FFmpegKit): the FFmpeg native library can't be had here, so a
// run hands its arguments to the machine's `ffmpeg` program (Debian's ffmpeg package) and reports what it did: the
// process's exit code as the return code, each line it writes as a log, each progress line also as statistics.
package com.antonkarpenko.ffmpegkit;

public final class FFmpegKit {
    private FFmpegKit() {
    }

    /** Runs on the calling thread and returns once ffmpeg has ended. */
    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = new FFmpegSession(arguments, null, null);
        session.run();
        return session;
    }

    /** Runs on a background thread; the log and statistics callbacks come while ffmpeg runs, then the complete callback. */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                                                          LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(arguments, logCallback, statisticsCallback);
        Thread thread = new Thread(() -> {
            session.run();
            if (completeCallback != null) completeCallback.apply(session);
        }, "ffmpeg-session-" + session.getSessionId());
        thread.setDaemon(true);
        thread.start();
        return session;
    }
}
