package cc.selvozo.linkaccount.http.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A pool of byte buffers that HttpRequester reuses when it reads response bodies. Holds at most
 * sizeLimit bytes of free buffers; the least recently returned go first.
 */
public class ByteArrayPool {

    private static final Comparator<byte[]> BY_SIZE = (left, right) -> left.length - right.length;

    private final List<byte[]> buffersByLastUse = new LinkedList<>();
    private final List<byte[]> buffersBySize = new ArrayList<>(64);
    private final int sizeLimit;
    private int currentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /** A free buffer of at least len bytes, or a new one. */
    public synchronized byte[] getBuffer(int len) {
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buffer = buffersBySize.get(i);
            if (buffer.length >= len) {
                currentSize -= buffer.length;
                buffersBySize.remove(i);
                buffersByLastUse.remove(buffer);
                return buffer;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuffer(byte[] buffer) {
        if (buffer == null || buffer.length > sizeLimit) {
            return;
        }
        buffersByLastUse.add(buffer);
        int position = Collections.binarySearch(buffersBySize, buffer, BY_SIZE);
        if (position < 0) {
            position = -position - 1;
        }
        buffersBySize.add(position, buffer);
        currentSize += buffer.length;
        while (currentSize > sizeLimit) {
            byte[] oldest = buffersByLastUse.remove(0);
            buffersBySize.remove(oldest);
            currentSize -= oldest.length;
        }
    }
}
