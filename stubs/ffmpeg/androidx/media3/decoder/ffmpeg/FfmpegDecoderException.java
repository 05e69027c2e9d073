/*
 * STAND-IN for the media3 FFmpeg extension's exception (the extension is not published); see
 * FfmpegLibrary in this folder.
 */
package androidx.media3.decoder.ffmpeg;

import androidx.media3.decoder.DecoderException;

public final class FfmpegDecoderException extends DecoderException {
    FfmpegDecoderException(String message) {
        super(message);
    }

    FfmpegDecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
