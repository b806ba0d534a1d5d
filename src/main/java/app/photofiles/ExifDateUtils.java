package app.photofiles;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EXIF and XMP helpers for photo files: copying the EXIF of an original onto an edited copy, and
 * reading the star rating a camera writes into the XMP packet.
 */
public final class ExifDateUtils {
    /** The XMP packet sits near the start of the file; only this much is searched. */
    public static final int XMP_SEARCH_BYTES = 512 * 1024;
    public static final Pattern XMP_RATING = Pattern.compile("xmp:Rating(?:=\"|>)\\s*(-?\\d+)");
    public static final String[] BASIC_TAGS = {
            ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_OFFSET_TIME_ORIGINAL, ExifInterface.TAG_SUBSEC_TIME_ORIGINAL,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
    };

    private ExifDateUtils() {
    }

    /**
     * The XMP rating written in the file ("0" to "5", "-1" for rejected), or null when the file
     * has none.
     */
    public static String readText(File file) throws IOException {
        byte[] buffer = new byte[(int) Math.min(file.length(), XMP_SEARCH_BYTES)];
        int read = 0;
        try (InputStream in = new FileInputStream(file)) {
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        Matcher matcher = XMP_RATING.matcher(new String(buffer, 0, read, StandardCharsets.ISO_8859_1));
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Copies every EXIF tag of source onto target; a positive orientation replaces the copied one.
     */
    public static void copyExif(String source, String target, int orientation) throws IOException {
        ExifInterface from = new ExifInterface(source);
        ExifInterface to = new ExifInterface(target);
        for (String tag : allTags()) {
            String value = from.getAttribute(tag);
            if (value != null) {
                to.setAttribute(tag, value);
            }
        }
        if (orientation > 0) {
            to.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        }
        to.saveAttributes();
    }

    /**
     * Copies only the capture time and the camera make and model.
     */
    public static void copyExifBasic(String source, String target) throws IOException {
        ExifInterface from = new ExifInterface(source);
        ExifInterface to = new ExifInterface(target);
        for (String tag : BASIC_TAGS) {
            String value = from.getAttribute(tag);
            if (value != null) {
                to.setAttribute(tag, value);
            }
        }
        to.saveAttributes();
    }

    /** The TAG_ names ExifInterface knows. */
    public static List<String> allTags() {
        List<String> tags = new ArrayList<>();
        for (Field field : ExifInterface.class.getFields()) {
            if (field.getName().startsWith("TAG_") && field.getType() == String.class
                    && Modifier.isStatic(field.getModifiers())) {
                try {
                    tags.add((String) field.get(null));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return tags;
    }
}
