// Stand-in for FFmpegKit's FFmpegSessionCompleteCallback (com.antonkarpenko.ffmpegkit).
package com.antonkarpenko.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
