package resvalues

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/** Reads a font resource; null when it can't be loaded (the default face is used then). */
object ResourceValues {
    @JvmStatic
    fun read(context: Context, fontResId: Int): Typeface? =
        try {
            ResourcesCompat.getFont(context, fontResId)
        } catch (e: Exception) {
            null
        }
}
