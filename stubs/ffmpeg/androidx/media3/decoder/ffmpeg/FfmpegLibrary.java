/*
 * STAND-IN, not the real library. The media3 FFmpeg extension (its Java part and the native
 * libffmpegJNI.so) is not published and can't be built here. This class takes its place so the
 * app's own decoder choice runs: it reports the native library as unavailable, so every
 * "can FFmpeg decode X" question is answered no, and the app stays on the platform decoders.
 * getCodecName gives the FFmpeg decoder name the real library would be asked for.
 * Compiled from stubs/ffmpeg (added to the sources by the pom's filter-sources step).
 */
package androidx.media3.decoder.ffmpeg;

import androidx.media3.common.MimeTypes;

public final class FfmpegLibrary {
    private FfmpegLibrary() {}

    /** The native library is never loaded by this stand-in. */
    public static boolean isAvailable() {
        return false;
    }

    /** Version of the loaded FFmpeg, or null when the library is unavailable. */
    public static String getVersion() {
        return null;
    }

    /** Input padding FFmpeg needs; -1 when the library is unavailable. */
    public static int getInputBufferPaddingSize() {
        return -1;
    }

    /** Whether FFmpeg could decode [mimeType]: never, without the native library. */
    public static boolean supportsFormat(String mimeType) {
        if (!isAvailable()) {
            return false;
        }
        return getCodecName(mimeType) != null;
    }

    /** FFmpeg decoder name for a MIME type, or null when there is none. */
    static String getCodecName(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        switch (mimeType) {
            case MimeTypes.AUDIO_AAC: return "aac";
            case MimeTypes.AUDIO_MPEG:
            case MimeTypes.AUDIO_MPEG_L1:
            case MimeTypes.AUDIO_MPEG_L2: return "mp3";
            case MimeTypes.AUDIO_AC3: return "ac3";
            case MimeTypes.AUDIO_E_AC3:
            case MimeTypes.AUDIO_E_AC3_JOC: return "eac3";
            case MimeTypes.AUDIO_TRUEHD: return "truehd";
            case MimeTypes.AUDIO_DTS:
            case MimeTypes.AUDIO_DTS_HD: return "dca";
            case MimeTypes.AUDIO_VORBIS: return "vorbis";
            case MimeTypes.AUDIO_OPUS: return "opus";
            case MimeTypes.AUDIO_AMR_NB: return "amrnb";
            case MimeTypes.AUDIO_AMR_WB: return "amrwb";
            case MimeTypes.AUDIO_FLAC: return "flac";
            case MimeTypes.AUDIO_ALAC: return "alac";
            case MimeTypes.AUDIO_MLAW: return "pcm_mulaw";
            case MimeTypes.AUDIO_ALAW: return "pcm_alaw";
            case MimeTypes.VIDEO_H264: return "h264";
            case MimeTypes.VIDEO_H265: return "hevc";
            case MimeTypes.VIDEO_MPEG2: return "mpeg2video";
            default: return null;
        }
    }
}
