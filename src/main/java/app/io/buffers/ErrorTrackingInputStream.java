/*
 * Wraps a delegate InputStream and forwards every call to it. Any IOException thrown by a read or
 * skip is also saved in readException before it is rethrown. No constructor sets the delegate, so
 * it must be assigned before the first call.
 */
package app.io.buffers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

public final class ErrorTrackingInputStream extends InputStream {
    public static final ArrayDeque BUFFER_POOL = new ArrayDeque(0);
    public InputStream delegate;
    /**
     * Holds the last failure from read or skip. A later successful read does not clear it, and
     * failures from available, close, mark or reset are never recorded.
     */
    public IOException readException;

    @Override
    public final int available() throws IOException {
        return this.delegate.available();
    }

    @Override
    public final void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public final void mark(int readlimit) {
        this.delegate.mark(readlimit);
    }

    @Override
    public final boolean markSupported() {
        return this.delegate.markSupported();
    }

    @Override
    public final int read() throws IOException {
        try {
            return this.delegate.read();
        }
        catch (IOException e) {
            // The exception is stored and then rethrown unchanged, so the caller still receives
            // it.
            this.readException = e;
            throw e;
        }
    }

    @Override
    public final int read(byte[] b) throws IOException {
        try {
            return this.delegate.read(b);
        }
        catch (IOException e) {
            this.readException = e;
            throw e;
        }
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        try {
            return this.delegate.read(b, off, len);
        }
        catch (IOException e) {
            this.readException = e;
            throw e;
        }
    }

    @Override
    public final synchronized void reset() throws IOException {
        this.delegate.reset();
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        try {
            return this.delegate.skip(byteCount);
        }
        catch (IOException e) {
            this.readException = e;
            throw e;
        }
    }
}
