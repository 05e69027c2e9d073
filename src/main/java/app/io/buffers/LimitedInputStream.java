/*
 * Caps how many bytes can be read or skipped after mark. mark(n) sets a budget of n bytes, each
 * read and skip draws it down, and reset removes the cap. Integer.MIN_VALUE in bytesRemaining
 * means no cap is active.
 */
package app.io.buffers;

import java.io.FilterInputStream;
import java.io.IOException;

public final class LimitedInputStream extends FilterInputStream {
    public int bytesRemaining = Integer.MIN_VALUE;

    public LimitedInputStream(ErrorTrackingInputStream errorTracker) {
        super(errorTracker);
    }

    /**
     * Returns -1 when the budget is spent, the budget when length exceeds it, and length
     * otherwise; for example, with 5 left, a request for 8 becomes 5.
     */
    public final long clampToRemaining(long length) {
        if (this.bytesRemaining == 0) {
            return -1L;
        }
        if (this.bytesRemaining != Integer.MIN_VALUE && length > this.bytesRemaining) {
            return this.bytesRemaining;
        }
        return length;
    }

    @Override
    public final int available() throws IOException {
        if (this.bytesRemaining == Integer.MIN_VALUE) {
            return super.available();
        }
        return Math.min(this.bytesRemaining, super.available());
    }

    public final void consumeBytes(long bytesRead) {
        // A -1 result means end of stream, so it consumes nothing from the budget.
        if (this.bytesRemaining != Integer.MIN_VALUE && bytesRead != -1L) {
            this.bytesRemaining = (int)((long)this.bytesRemaining - bytesRead);
        }
    }

    @Override
    public final synchronized void mark(int readlimit) {
        super.mark(readlimit);
        this.bytesRemaining = readlimit;
    }

    @Override
    public final int read() throws IOException {
        if (this.clampToRemaining(1L) == -1L) {
            return -1;
        }
        int b = super.read();
        this.consumeBytes(1L);
        return b;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        // The clamped count replaces len, so the wrapped read never returns more bytes than the
        // budget allows.
        int read = (int)this.clampToRemaining((long)len);
        if (read == -1) {
            return -1;
        }
        read = super.read(b, off, read);
        this.consumeBytes((long)read);
        return read;
    }

    @Override
    public final synchronized void reset() throws IOException {
        super.reset();
        this.bytesRemaining = Integer.MIN_VALUE;
    }

    @Override
    public final long skip(long n) throws IOException {
        n = this.clampToRemaining(n);
        if (n == -1L) {
            // An exhausted budget skips nothing instead of signalling end of stream.
            return 0L;
        }
        long skippedBytes = super.skip(n);
        this.consumeBytes(skippedBytes);
        return skippedBytes;
    }
}
