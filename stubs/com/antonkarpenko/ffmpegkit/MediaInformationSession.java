// Stand-in for FFmpegKit's MediaInformationSession (com.antonkarpenko.ffmpegkit): one probe and its result.
package com.antonkarpenko.ffmpegkit;

public class MediaInformationSession {
    private final MediaInformation mediaInformation;

    MediaInformationSession(MediaInformation mediaInformation) {
        this.mediaInformation = mediaInformation;
    }

    /** Null when the file could not be read. */
    public MediaInformation getMediaInformation() {
        return mediaInformation;
    }
}
