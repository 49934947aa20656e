/*
 * Wraps another input stream and forwards each call to it unchanged, except available(), which
 * returns the limit passed to the constructor. Reads, skips, mark and reset act directly on the
 * wrapped stream, so the limit does not cap how many bytes can be read.
 */
package imaging;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
    /**
     * The value reported by available(). It is final, so reads never decrease it.
     */
    private final int limit;
    private final InputStream stream;

    public LimitedInputStream(InputStream stream, int limit) {
        super();

        this.stream = stream;
        this.limit = limit;
    }

    // Always reports the size given at construction, not what the wrapped stream has left.
    @Override
    public int available() {
        return limit;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public void mark(int readLimit) {
        stream.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return stream.skip(byteCount);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return stream.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return stream.read(buffer, offset, length);
    }
}
