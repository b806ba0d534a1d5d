package cc.selvozo.linkaccount.http.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A ByteArrayOutputStream whose internal buffer comes from, and goes back to, a ByteArrayPool.
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    private static final int DEFAULT_SIZE = 256;

    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        buf = pool.getBuffer(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuffer(buf);
        buf = null;
        super.close();
    }

    private void expand(int extra) {
        if (count + extra <= buf.length) {
            return;
        }
        byte[] newBuffer = pool.getBuffer((count + extra) * 2);
        System.arraycopy(buf, 0, newBuffer, 0, count);
        pool.returnBuffer(buf);
        buf = newBuffer;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }
}
