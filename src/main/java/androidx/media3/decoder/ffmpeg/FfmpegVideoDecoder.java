/*
 * Decodes compressed video through a native FFmpeg context held as a long handle, making every
 * native flush, decode and release call while holding a DecoderLock that several decoders can
 * share. The constructor maps the format's MIME type to a codec name, checks that it is supported
 * and creates the context, releasing the base decoder and throwing if any step fails. decode
 * flushes on reset, runs the native decode, adds timing and frame counts, then turns the native
 * result code into a frame, a skipped buffer or an exception. release stops the base decoder
 * before freeing the native context.
 */
package androidx.media3.decoder.ffmpeg;

import androidx.media3.common.Format;
import androidx.media3.decoder.DecoderException;
import androidx.media3.decoder.VideoDecoderOutputBuffer;

import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.decoder.SimpleDecoder;

import java.nio.ByteBuffer;

import ta.DecoderLock;

final class FfmpegVideoDecoder extends SimpleDecoder<DecoderInputBuffer, VideoDecoderOutputBuffer, FfmpegDecoderException> {
    /**
     * Single shared instance; decoders constructed with it serialize their native calls against
     * one another.
     */
    public static final DecoderLock DEFAULT_LOCK = new DecoderLock();
    /**
     * These statistics grow on every decode call, including calls that yield no frame; frameCount
     * counts results 1 and 2, reducedFrameCount only 2.
     */
    public int decodeCount;
    public long totalDecodeNanos;
    public long maxDecodeNanos;
    public int frameCount;
    public int reducedFrameCount;
    public final DecoderLock lock;
    public final String codecName;
    /**
     * One-element array that the native decode fills with the timestamp of the frame it emits;
     * read only after result 1 or 2.
     */
    public final long[] timestampHolder;
    /**
     * Starts at -1 and is copied into each emitted frame's mode; volatile so a write from another
     * thread is seen by the decoding thread.
     */
    public volatile int pixelFormat;
    /**
     * Nonzero for any constructed instance, since the constructor throws when native init returns
     * 0.
     */
    public final long nativeContext;

    private static native int ffmpegVideoDecode(long context, ByteBuffer data, int length, long timeUs, VideoDecoderOutputBuffer outputBuffer, long[] timestamps);

    private static native void ffmpegVideoFlush(long context);

    private static native long ffmpegVideoInit(String codecName, byte[] initializationData, int initArgument);

    private static native void ffmpegVideoRelease(long context);

    public static void releaseNative(long context) {
        ffmpegVideoRelease(context);
    }

    @Override
    public final void release() {
        // Base release runs first so the decoding thread has finished before the native context is
        // freed under the lock.
        super.release();
        synchronized (this.lock) {
            releaseNative(this.nativeContext);
        }
    }

    @Override
    protected final DecoderInputBuffer createInputBuffer() {
        return new DecoderInputBuffer(2, FfmpegLibrary.getInputBufferPaddingSize());
    }

    @Override
    public final String getName() {
        // For example, codec name "h264" gives "ffmpeg-h264".
        return "ffmpeg-" + this.codecName;
    }

    @Override
    protected final VideoDecoderOutputBuffer createOutputBuffer() {
        // The release callback returns each buffer to this decoder's pool once the consumer is
        // done with it.
        return new VideoDecoderOutputBuffer(this::releaseOutputBuffer);
    }

    @Override
    protected final FfmpegDecoderException createUnexpectedDecodeException(Throwable cause) {
        return new FfmpegDecoderException("Unexpected decode error", cause);
    }

    @Override
    protected final FfmpegDecoderException decode(DecoderInputBuffer inputBuffer, VideoDecoderOutputBuffer outputBuffer, boolean reset) {
        FfmpegDecoderException exception;
        VideoDecoderOutputBuffer videoOutputBuffer = (VideoDecoderOutputBuffer) outputBuffer;
        // Flushing before decoding drops native state buffered from before the reset, so stale
        // frames are not emitted.
        if (reset) {
            synchronized (this.lock) {
                ffmpegVideoFlush(this.nativeContext);
            }
        }
        ByteBuffer data = inputBuffer.data;
        int limit = data.limit();
        // The timer starts before the lock is taken, so elapsed time includes any wait for another
        // decoder holding the same lock.
        long startNanos = System.nanoTime();
        DecoderLock decoderLock = this.lock;
        long context = this.nativeContext;
        long timeUs = inputBuffer.timeUs;
        long[] timestamps = this.timestampHolder;
        int result;
        synchronized (decoderLock) {
            result = ffmpegVideoDecode(context, data, limit, timeUs, videoOutputBuffer, timestamps);
        }
        long elapsedNanos = System.nanoTime() - startNanos;
        this.decodeCount++;
        this.totalDecodeNanos += elapsedNanos;
        this.maxDecodeNanos = Math.max(this.maxDecodeNanos, elapsedNanos);
        // Results: -3 is an unsupported frame, 0 and -1 yield no frame, 1 and 2 yield a frame, and
        // any other value is an error.
        if (result == -3) {
            exception = new FfmpegDecoderException("Unsupported frame: yuv420p up to 720x576 only.");
        } else {
            if (result != -1 && result != 0) {
                if (result != 1 && result != 2) {
                    exception = new FfmpegDecoderException("Error decoding (see logcat).");
                } else {
                    this.frameCount++;
                    if (result == 2) {
                        this.reducedFrameCount++;
                    }
                    // For example, if native code writes 40000 here, the buffer gets timeUs 40000
                    // and is skipped if that is before the output start time.
                    long frameTimeUs = this.timestampHolder[0];
                    int format = this.pixelFormat;
                    videoOutputBuffer.timeUs = frameTimeUs;
                    videoOutputBuffer.mode = format;
                    videoOutputBuffer.shouldBeSkipped = !isAtLeastOutputStartTimeUs(frameTimeUs);
                    exception = null;
                }
            } else {
                // No frame came out, so the buffer is flagged to be skipped rather than rendered.
                videoOutputBuffer.shouldBeSkipped = true;
                exception = null;
            }
        }
        return exception;
    }

    public FfmpegVideoDecoder(Format format, int initialInputBufferSize, int initArgument, DecoderLock lock) throws FfmpegDecoderException {
        // Four input and four output buffers are pooled by the base decoder.
        super(new DecoderInputBuffer[4], new VideoDecoderOutputBuffer[4]);
        String mimeType = format.sampleMimeType;
        String codecName = mimeType == null ? null : FfmpegLibrary.getCodecName(mimeType);
        if (codecName != null) {
            // fails with a NullPointerException when no lock is given
            lock.getClass();
            if (FfmpegLibrary.supportsFormat(mimeType)) {
                this.lock = lock;
                this.codecName = codecName;
                this.timestampHolder = new long[1];
                this.pixelFormat = -1;
                // Only the first initialization data entry is passed, or null when the format has
                // none.
                this.nativeContext = ffmpegVideoInit(codecName, !format.initializationData.isEmpty() ? (byte[]) format.initializationData.get(0) : null, initArgument);
                if (this.nativeContext != 0) {
                    setInitialInputBufferSize(initialInputBufferSize);
                    return;
                } else {
                    // The base constructor has already started its decoding thread, so it is
                    // released before the exception leaves.
                    super.release();
                    throw new FfmpegDecoderException("Initialization failed.");
                }
            }
        }
        // Reached when the MIME type is null, has no codec name, or is not supported.
        super.release();
        throw new FfmpegDecoderException("No FFmpeg video decoder for " + mimeType);
    }
}
