/*
 * Counts the bytes read through the wrapped stream and throws at end of stream if fewer than
 * expectedLength arrived. For example, with expectedLength 100, reading 60 bytes and then hitting
 * the end raises an IOException that reports both counts.
 */
package app.io.buffers;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthCheckingInputStream extends FilterInputStream {
    public int bytesRead;
    public final long expectedLength;

    public LengthCheckingInputStream(InputStream inputStream, long expectedLength) {
        super(inputStream);
        this.expectedLength = expectedLength;
    }

    @Override
    public final synchronized int available() throws IOException {
        // Reports the larger of two values: the bytes still expected or what the wrapped stream
        // says is available.
        long remaining = this.expectedLength - this.bytesRead;
        return (int) Math.max(remaining, this.in.available());
    }

    @Override
    public final synchronized int read() throws IOException {
        int value = super.read();
        // A single-byte read counts as 1. End of stream is passed on as -1 so that the shortfall
        // check runs.
        onBytesRead(value >= 0 ? 1 : -1);
        return value;
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public final synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int read = super.read(buffer, byteOffset, byteCount);
        onBytesRead(read);
        return read;
    }

    public final void onBytesRead(int read) throws IOException {
        if (read >= 0) {
            this.bytesRead += read;
        } else if (this.expectedLength - this.bytesRead > 0) {
            throw new IOException("Failed to read all expected data, expected: " + this.expectedLength + ", but read: " + this.bytesRead);
        }
    }
}
