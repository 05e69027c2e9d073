/*
 * Exposes a ByteBuffer as an InputStream. Reads run from the buffer's current position up to its
 * limit and move the position forward as bytes are consumed. mark and reset save and restore that
 * position.
 */
package app.io.buffers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream {
    public final ByteBuffer buffer;
    /**
     * -1 means no mark has been set, so reset throws until mark has run at least once.
     */
    public int markPosition = -1;

    public ByteBufferInputStream(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override
    public final int available() {
        return this.buffer.remaining();
    }

    @Override
    public final synchronized void mark(int readlimit) {
        // readlimit is ignored, so the mark stays valid however far the buffer is read afterwards.
        this.markPosition = this.buffer.position();
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final int read() {
        if (this.buffer.hasRemaining()) {
            // Masking with 255 turns the signed byte into 0..255, so a 0xFF byte returns 255
            // rather than -1, the end-of-stream value.
            return this.buffer.get() & 255;
        }
        return -1;
    }

    @Override
    public final int read(byte[] b, int off, int len) {
        if (!this.buffer.hasRemaining()) {
            return -1;
        }
        int bytesToRead = Math.min(len, this.buffer.remaining());
        this.buffer.get(b, off, bytesToRead);
        return bytesToRead;
    }

    @Override
    public final synchronized void reset() throws IOException {
        if (this.markPosition == -1) {
            throw new IOException("Cannot reset to unset mark position");
        }
        ((Buffer) this.buffer).position(this.markPosition);
    }

    @Override
    public final long skip(long n) {
        if (!this.buffer.hasRemaining()) {
            return -1L;
        }
        long bytesToSkip = Math.min(n, (long)this.buffer.remaining());
        ((Buffer) this.buffer).position((int)(this.buffer.position() + bytesToSkip));
        return bytesToSkip;
    }
}
