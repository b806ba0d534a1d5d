// Stand-in for FFmpegKit's StatisticsCallback (com.antonkarpenko.ffmpegkit).
package com.antonkarpenko.ffmpegkit;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
