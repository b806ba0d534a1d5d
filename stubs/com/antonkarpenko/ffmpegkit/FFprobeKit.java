// Stand-in for FFmpegKit's FFprobeKit (com.antonkarpenko.ffmpegkit.FFprobeKit): the machine's `ffprobe` program
// (Debian's ffmpeg package) probes the file with the arguments FFprobeKit uses, and its JSON report is read.
package com.antonkarpenko.ffmpegkit;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FFprobeKit {
    private FFprobeKit() {
    }

    public static MediaInformationSession getMediaInformation(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-hide_banner", "-print_format", "json",
                    "-show_format", "-show_streams", "-show_chapters", "-i", path)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (process.waitFor() != 0) {
                return new MediaInformationSession(null);
            }
            JSONObject format = new JSONObject(out.toString(StandardCharsets.UTF_8.name())).optJSONObject("format");
            String duration = format == null || !format.has("duration") ? null : format.getString("duration");
            // Only the format's duration is kept in this stub, whereas FFprobeKit builds
            // MediaInformation from the whole JSON report, so streams, chapters and other format
            // fields stay available there.
            return new MediaInformationSession(format == null ? null : new MediaInformation(duration));
        } catch (IOException | InterruptedException | JSONException e) {
            return new MediaInformationSession(null);
        }
    }
}
