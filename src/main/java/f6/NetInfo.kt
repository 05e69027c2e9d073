package f6

import com.ixvoro.iptv.framework.util.netcheck.NetworkAvailabilityCheck

/** Whether the device has a network at all, before any target is checked. */
object NetInfo {
    fun isAvailable(): Boolean = NetworkAvailabilityCheck(this).invoke()
}
