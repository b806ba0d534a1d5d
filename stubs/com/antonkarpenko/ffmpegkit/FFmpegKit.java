// Stand-in for FFmpegKit (com.antonkarpenko.ffmpegkit.FFmpegKit): the FFmpeg native library can't be had here, so every
// run ends at once with a failure code and the reason, and the app takes its own path for a failed compression.
package com.antonkarpenko.ffmpegkit;

public final class FFmpegKit {
    private static final int NOT_AVAILABLE = 1;

    private FFmpegKit() {
    }

    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = new FFmpegSession(arguments);
        session.fail(NOT_AVAILABLE, "FFmpeg is not available in this build; not run: ffmpeg " + session.getCommand());
        return session;
    }

    /** Runs on a background thread; the log callback gets the failure line, then the complete callback the session. */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                                                          LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(arguments);
        Thread thread = new Thread(() -> {
            session.fail(NOT_AVAILABLE, "FFmpeg is not available in this build; not run: ffmpeg " + session.getCommand());
            if (logCallback != null) logCallback.apply(new Log(session.getSessionId(), session.getFailStackTrace()));
            if (completeCallback != null) completeCallback.apply(session);
        }, "ffmpeg-session-" + session.getSessionId());
        thread.setDaemon(true);
        thread.start();
        return session;
    }
}
