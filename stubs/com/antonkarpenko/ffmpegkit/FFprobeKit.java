// Stand-in for FFmpegKit's FFprobeKit (com.antonkarpenko.ffmpegkit.FFprobeKit): probes a media file with Android's
// MediaMetadataRetriever instead of the native ffprobe.
package com.antonkarpenko.ffmpegkit;

import android.media.MediaMetadataRetriever;

import java.util.Locale;

public final class FFprobeKit {
    private FFprobeKit() {
    }

    public static MediaInformationSession getMediaInformation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String duration = millis == null ? null : String.format(Locale.ROOT, "%.3f", Long.parseLong(millis.trim()) / 1000.0);
            return new MediaInformationSession(new MediaInformation(duration));
        } catch (RuntimeException e) {
            return new MediaInformationSession(null);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // releasing a retriever that never opened a source may throw; nothing is held then
            }
        }
    }
}
