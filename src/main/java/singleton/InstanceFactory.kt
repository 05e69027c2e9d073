package singleton

import android.content.Context

/**
 * Holds one instance of T per process, made on the first getOrCreate from the application
 * context. Later calls return the same instance whatever context they pass.
 */
class InstanceFactory<T : Any>(private val creator: (Context) -> T) {
    @Volatile
    private var instance: T? = null

    fun getOrCreate(context: Context): T =
        instance ?: synchronized(this) {
            instance ?: creator(context.applicationContext ?: context).also { instance = it }
        }
}
