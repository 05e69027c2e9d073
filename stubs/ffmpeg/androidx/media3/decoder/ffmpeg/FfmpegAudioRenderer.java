/*
 * STAND-IN for the media3 FFmpeg extension's audio renderer (the extension is not published); see
 * FfmpegLibrary in this folder. It has the renderer's constructors, so the app's probes and
 * media3's DefaultRenderersFactory find it, but without the native library it supports no format
 * and can't build a decoder.
 */
package androidx.media3.decoder.ffmpeg;

import android.os.Handler;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.decoder.CryptoConfig;
import androidx.media3.decoder.Decoder;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.decoder.SimpleDecoderOutputBuffer;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DecoderAudioRenderer;

public final class FfmpegAudioRenderer
        extends DecoderAudioRenderer<Decoder<DecoderInputBuffer, SimpleDecoderOutputBuffer, FfmpegDecoderException>> {
    private static final String TAG = "FfmpegAudioRenderer";

    public FfmpegAudioRenderer() {
        super();
    }

    public FfmpegAudioRenderer(Handler eventHandler, AudioRendererEventListener eventListener, AudioSink audioSink) {
        super(eventHandler, eventListener, audioSink);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected int supportsFormatInternal(Format format) {
        String mimeType = format.sampleMimeType;
        if (!FfmpegLibrary.isAvailable() || mimeType == null || !FfmpegLibrary.supportsFormat(mimeType)) {
            return C.FORMAT_UNSUPPORTED_TYPE;
        }
        return C.FORMAT_HANDLED;
    }

    @Override
    protected Decoder<DecoderInputBuffer, SimpleDecoderOutputBuffer, FfmpegDecoderException> createDecoder(Format format, CryptoConfig cryptoConfig)
            throws FfmpegDecoderException {
        throw new FfmpegDecoderException("FFmpeg native library unavailable: can't decode " + format.sampleMimeType);
    }

    @Override
    protected Format getOutputFormat(Decoder<DecoderInputBuffer, SimpleDecoderOutputBuffer, FfmpegDecoderException> decoder) {
        throw new IllegalStateException("FFmpeg native library unavailable");
    }
}
