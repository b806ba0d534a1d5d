/*
 * Part of the USB camera stand-in (see CardCamera): a folder of the computer stands for the camera's memory card.
 * Each complete JPEG (a photo) or MP4 (a video clip, see Mp4File) in it is an object with a handle, numbered in name
 * order at first and then in the order new files appear; a file added later is a new shot, a file gone is a removed
 * object. A file without the owner's write permission is a protected photo. Drop a shot in by moving it into the
 * folder (a half-written JPEG waits until its end marker is there, a clip until its movie box is).
 */
package ptpcam;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CameraCard {
    public static final int STORAGE_ID = 0x00010001;
    public static final int FORMAT_EXIF_JPEG = 0x3801;
    public static final int FORMAT_JFIF = 0x3808;

    public final File folder;
    public final String label;
    private final Map<Integer, Entry> objects = new LinkedHashMap<>();
    private int nextHandle = 1;

    /**
     * One object on the card. The JPEG facts (of a clip: of its first frame) are read when first asked for and again
     * after the file changed.
     */
    public static final class Entry {
        public final int handle;
        public final File file;
        private JpegFile facts;
        private long factsStamp;

        Entry(int handle, File file) {
            this.handle = handle;
            this.file = file;
        }

        public synchronized JpegFile facts() {
            long stamp = file.lastModified() ^ file.length();
            if (facts == null || stamp != factsStamp) {
                facts = isVideo() ? JpegFile.read(file, Mp4File.firstFrame(file)) : JpegFile.read(file);
                factsStamp = stamp;
            }
            return facts;
        }

        public boolean isVideo() {
            return Mp4File.isMp4Name(file.getName());
        }

        public boolean isProtected() {
            try {
                Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(file.toPath());
                return !permissions.contains(PosixFilePermission.OWNER_WRITE);
            } catch (IOException | UnsupportedOperationException e) {
                return !file.canWrite();
            }
        }
    }

    /** What a scan found: the handles of new shots and of objects that are gone. */
    public static final class Changes {
        public final List<Integer> added = new ArrayList<>();
        public final List<Integer> removed = new ArrayList<>();
    }

    public CameraCard(File folder) {
        this.folder = folder;
        this.label = folder.getName();
        scan();
    }

    public synchronized Changes scan() {
        Changes changes = new Changes();
        String[] names = folder.list();
        if (names == null) {
            names = new String[0];
        }
        Arrays.sort(names);
        Set<String> present = new HashSet<>();
        for (String name : names) {
            File file = new File(folder, name);
            if ((JpegFile.isJpegName(name) || Mp4File.isMp4Name(name)) && file.isFile()) {
                present.add(name);
            }
        }
        for (Entry entry : new ArrayList<>(objects.values())) {
            if (!present.remove(entry.file.getName())) {
                objects.remove(entry.handle);
                changes.removed.add(entry.handle);
            }
        }
        for (String name : names) {
            File file = new File(folder, name);
            if (present.contains(name) && (Mp4File.isMp4Name(name) ? Mp4File.isComplete(file) : JpegFile.isComplete(file))) {
                int handle = nextHandle++;
                objects.put(handle, new Entry(handle, file));
                changes.added.add(handle);
            }
        }
        return changes;
    }

    public synchronized Entry get(int handle) {
        return objects.get(handle);
    }

    public synchronized int[] handles() {
        int[] result = new int[objects.size()];
        int i = 0;
        for (int handle : objects.keySet()) {
            result[i++] = handle;
        }
        return result;
    }

    /** The handles of the photos (video false) or of the clips (video true). */
    public synchronized int[] handles(boolean video) {
        return objects.values().stream().filter(e -> e.isVideo() == video).mapToInt(e -> e.handle).toArray();
    }

    /** Deletes the object's file from the card; false for a protected photo or a failed delete. */
    public synchronized boolean delete(int handle) {
        Entry entry = objects.get(handle);
        if (entry == null || entry.isProtected() || !entry.file.delete()) {
            return false;
        }
        objects.remove(handle);
        return true;
    }

    public synchronized long sizeOfObjects() {
        long total = 0;
        for (Entry entry : objects.values()) {
            total += entry.file.length();
        }
        return total;
    }
}
