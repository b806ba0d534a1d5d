// Stand-in for FFmpegKit's LogCallback (com.antonkarpenko.ffmpegkit).
package com.antonkarpenko.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
