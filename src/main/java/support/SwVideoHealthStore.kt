package support

import android.content.Context
import android.content.SharedPreferences

/**
 * Stored health of the software video decoder (preferences "sw_video_health"): the crash block
 * ("sw_video_latched_at_ms"), the remote epoch it was set under, and the process that last used
 * the decoder. Callers lock the store itself around read-modify-write sequences.
 */
class SwVideoHealthStore private constructor(private val context: Context) {

    class Prefs(val sharedPreferences: SharedPreferences) {
        /** Writes the Long/Int/String/Boolean values of [values] in one commit. */
        fun write(values: Map<String, Any?>) {
            val editor = sharedPreferences.edit()
            for ((key, value) in values) {
                when (value) {
                    null -> editor.remove(key)
                    is Long -> editor.putLong(key, value)
                    is Int -> editor.putInt(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    else -> editor.putString(key, value.toString())
                }
            }
            editor.commit()
        }
    }

    private var loaded: Prefs? = null

    val prefs: Prefs
        get() = ensureLoaded()

    @Synchronized
    fun ensureLoaded(): Prefs {
        loaded?.let { return it }
        val p = Prefs(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))
        loaded = p
        return p
    }

    companion object {
        const val PREFS_NAME = "sw_video_health"

        @Volatile
        private var instance: SwVideoHealthStore? = null

        @JvmStatic
        fun get(context: Context): SwVideoHealthStore =
            instance ?: synchronized(this) {
                instance ?: SwVideoHealthStore(context.applicationContext ?: context).also { instance = it }
            }
    }
}
