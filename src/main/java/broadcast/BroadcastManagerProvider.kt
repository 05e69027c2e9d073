package broadcast

import android.content.Context
import com.ixvoro.iptv.framework.util.broadcast.BroadcastMessageManager

/**
 * One BroadcastMessageManager per process, shared by MainActivity and BroadcastCheckWorker so
 * both see the same message cache.
 */
object BroadcastManagerProvider {
    @Volatile
    private var instance: BroadcastMessageManager? = null

    @JvmStatic
    fun get(context: Context): BroadcastMessageManager =
        instance ?: synchronized(this) {
            instance ?: BroadcastMessageManager(context.applicationContext ?: context).also { instance = it }
        }
}
