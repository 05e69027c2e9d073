/*
 * Moves bytes between files, streams and ByteBuffers: it maps a file read-only into memory, drains
 * a stream into a direct buffer, and writes a buffer out to a file. rewind is the shared step that
 * puts a buffer's position back to 0 before it is read or written.
 */
package app.io.buffers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ByteBufferUtil {
    /**
     * Holds one spare 16384-byte scratch array. toByteBuffer takes it with getAndSet(null), so two
     * concurrent callers never share it; a caller that finds it empty allocates its own.
     */
    public static final AtomicReference bufferPool = new AtomicReference();

    public static MappedByteBuffer mapFile(File path) throws IOException {
        RandomAccessFile raf = null;
        FileChannel channel = null;
        try {
            long size = path.length();
            // A MappedByteBuffer is indexed by int, so files longer than Integer.MAX_VALUE bytes
            // are rejected; empty files are refused as well.
            if (size > 2147483647L) {
                throw new IOException("File too large to map into memory");
            }
            if (size == 0L) {
                throw new IOException("File unsuitable for memory mapping");
            }
            raf = new RandomAccessFile(path, "r");
            channel = raf.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            // The mapping stays usable after the channel and file are closed in finally; load asks
            // the OS to bring the contents into memory now.
            return buffer.load();
        }
        finally {
            if (channel != null) {
                try { channel.close(); } catch (IOException ignored) {}
            }
            if (raf != null) {
                try { raf.close(); } catch (IOException ignored) {}
            }
        }
    }

    public static ByteBuffer toByteBuffer(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(16384);
        byte[] buffer = (byte[]) bufferPool.getAndSet(null);
        if (buffer == null) {
            buffer = new byte[16384];
        }
        int n;
        while ((n = inputStream.read(buffer)) >= 0) {
            baos.write(buffer, 0, n);
        }
        bufferPool.set(buffer);
        byte[] byteArray = baos.toByteArray();
        // put leaves the position at the end of the data, so rewind moves it back to 0 and the
        // caller reads from the start.
        return rewind(ByteBuffer.allocateDirect(byteArray.length).put(byteArray));
    }

    public static ByteBuffer rewind(ByteBuffer buffer) {
        return (ByteBuffer) ((Buffer) buffer).position(0);
    }

    public static void writeToFile(ByteBuffer buffer, File file) throws IOException {
        // Rewinding first makes the write cover the whole buffer up to its limit, whatever had
        // already been read from it; force(false) flushes the content without forcing metadata.
        rewind(buffer);
        RandomAccessFile raf = null;
        FileChannel channel = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            channel = raf.getChannel();
            channel.write(buffer);
            channel.force(false);
            channel.close();
            raf.close();
        }
        finally {
            if (channel != null) {
                try { channel.close(); } catch (IOException ignored) {}
            }
            if (raf != null) {
                try { raf.close(); } catch (IOException ignored) {}
            }
        }
    }
}
