// Stand-in for FFmpegKit's MediaInformation (com.antonkarpenko.ffmpegkit): what ffprobe found in a media file.
package com.antonkarpenko.ffmpegkit;

public class MediaInformation {
    private final String duration;

    MediaInformation(String duration) {
        this.duration = duration;
    }

    /** Duration in seconds as text, e.g. "12.345"; null when unknown. */
    public String getDuration() {
        return duration;
    }
}
