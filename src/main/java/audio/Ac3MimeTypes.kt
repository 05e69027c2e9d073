package audio

import androidx.media3.common.MimeTypes

/** The AC3 family of audio formats (Dolby Digital, Digital Plus, Atmos in DD+, AC-4). */
object Ac3MimeTypes {
    @JvmField
    val types: Set<String> = setOf(MimeTypes.AUDIO_AC3, MimeTypes.AUDIO_E_AC3, MimeTypes.AUDIO_E_AC3_JOC, MimeTypes.AUDIO_AC4)
}
