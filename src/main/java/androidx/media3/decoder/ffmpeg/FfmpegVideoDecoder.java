package androidx.media3.decoder.ffmpeg;

import androidx.media3.common.Format;
import androidx.media3.decoder.DecoderException;
import androidx.media3.decoder.VideoDecoderOutputBuffer;

import d1.e0_2;

import h.LogFormat;

import h1.DecoderInputBuffer;
import h1.DecoderOutputBuffer;
import h1.SimpleDecoder;

import java.nio.ByteBuffer;

import ta.DecoderLock;

final class FfmpegVideoDecoder extends SimpleDecoder {
    public static final DecoderLock DEFAULT_LOCK = new DecoderLock();
    public int decodeCount;
    public long totalDecodeNanos;
    public long maxDecodeNanos;
    public int frameCount;
    public int reducedFrameCount;
    public final DecoderLock lock;
    public final String codecName;
    public final long[] timestampHolder;
    public volatile int pixelFormat;
    public final long nativeContext;

    private static native int ffmpegVideoDecode(long context, ByteBuffer data, int length, long timeUs, VideoDecoderOutputBuffer outputBuffer, long[] timestamps);

    private static native void ffmpegVideoFlush(long context);

    private static native long ffmpegVideoInit(String codecName, byte[] initializationData, int initArgument);

    private static native void ffmpegVideoRelease(long context);

    public static void releaseNative(long context) {
        ffmpegVideoRelease(context);
    }

    @Override
    public final void a() {
        super.a();
        this.lock.getClass();
        releaseNative(this.nativeContext);
    }

    @Override
    public final DecoderInputBuffer g() {
        return new DecoderInputBuffer(2, FfmpegLibrary.getInputBufferPaddingSize());
    }

    @Override
    public final String getName() {
        return "ffmpeg-" + this.codecName;
    }

    @Override
    public final DecoderOutputBuffer h() {
        return new VideoDecoderOutputBuffer(new a_2(this, 1));
    }

    @Override
    public final DecoderException i(Throwable cause) {
        return new FfmpegDecoderException("Unexpected decode error", cause);
    }

    @Override
    public final DecoderException j(DecoderInputBuffer inputBuffer, DecoderOutputBuffer outputBuffer, boolean reset) {
        FfmpegDecoderException exception;
        VideoDecoderOutputBuffer videoOutputBuffer = (VideoDecoderOutputBuffer) outputBuffer;
        if (reset) {
            this.lock.getClass();
            ffmpegVideoFlush(this.nativeContext);
        }
        ByteBuffer data = inputBuffer.w;
        int utilValue = e0_2.a;
        int limit = data.limit();
        long startNanos = System.nanoTime();
        DecoderLock decoderLock = this.lock;
        long context = this.nativeContext;
        long timeUs = inputBuffer.y;
        long[] timestamps = this.timestampHolder;
        decoderLock.getClass();
        int result = ffmpegVideoDecode(context, data, limit, timeUs, videoOutputBuffer, timestamps);
        long elapsedNanos = System.nanoTime() - startNanos;
        this.decodeCount++;
        this.totalDecodeNanos += elapsedNanos;
        this.maxDecodeNanos = Math.max(this.maxDecodeNanos, elapsedNanos);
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
                    long frameTimeUs = this.timestampHolder[0];
                    int format = this.pixelFormat;
                    videoOutputBuffer.u = frameTimeUs;
                    videoOutputBuffer.x = format;
                    videoOutputBuffer.w = !m(frameTimeUs);
                    exception = null;
                }
            } else {
                videoOutputBuffer.w = true;
                exception = null;
            }
        }
        return exception;
    }

    public FfmpegVideoDecoder(Format format, int initialInputBufferSize, int initArgument, DecoderLock lock) throws FfmpegDecoderException {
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
                this.nativeContext = ffmpegVideoInit(codecName, !format.initializationData.isEmpty() ? (byte[]) format.initializationData.get(0) : null, initArgument);
                if (this.nativeContext != 0) {
                    p(initialInputBufferSize);
                    return;
                } else {
                    super.a();
                    throw new FfmpegDecoderException("Initialization failed.");
                }
            }
        }
        super.a();
        throw new FfmpegDecoderException(LogFormat.concat("No FFmpeg video decoder for ", mimeType));
    }
}
