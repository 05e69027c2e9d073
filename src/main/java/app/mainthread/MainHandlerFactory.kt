/*
 * Builds Handlers on a given looper that post asynchronous messages where possible, and at class
 * initialisation passes one for the main looper to a_2.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.a_2

object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Tries once to build a dispatcher on the main looper; any failure is ignored.
        runCatching { a_2(createMainHandler(Looper.getMainLooper())) }.getOrNull()
    }

    @JvmStatic
    public fun createMainHandler(looper: Looper): Handler {
        // API 28 and up reach createAsync by reflection, while older levels try the hidden
        // constructor with its async flag set to true and fall back to a plain synchronous
        // Handler.
        return if (Build.VERSION.SDK_INT >= 28) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }
}
