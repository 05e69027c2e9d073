package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Tells when the network comes back after it was lost. */
object NetworkEvents {
    private val recoveredEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** One event each time a network becomes available again after none was. */
    val recovered: SharedFlow<Unit> = recoveredEvents.asSharedFlow()

    private var registered = false

    /** Starts watching the default network (once for the process). */
    @JvmStatic
    @Synchronized
    fun register(context: Context) {
        if (registered) return
        val manager = context.applicationContext.getSystemService(ConnectivityManager::class.java) ?: return
        registered = true
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            private var lost = false

            override fun onLost(network: Network) {
                lost = true
            }

            override fun onAvailable(network: Network) {
                if (lost) {
                    lost = false
                    recoveredEvents.tryEmit(Unit)
                }
            }
        })
    }
}
