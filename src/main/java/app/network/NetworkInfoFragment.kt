/*
 * Builds a dialog that reports, when its view is created, whether the default network is
 * connected, plus a hardware address and an IP address taken from the first interface whose name
 * starts with wlan0 or eth0. Each lookup enumerates the interfaces separately and swallows any
 * exception, leaving that field at its default: the MAC view keeps its layout text and the IP view
 * shows n/a.
 */
package app.network

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ixvoro.iptv.R
import java.net.InetAddress
import java.net.NetworkInterface

class NetworkInfoFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialogView = inflater.inflate(R.layout.popup_network_info, null)
        val cancelButton = dialogView.findViewById<Button>(R.id.close_network_status)
        cancelButton.setOnClickListener {
            dismiss()
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val activeNetworkStatus: String
        val connectivityManager: ConnectivityManager =
            requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        // A null active network (no default network) and one that is present but not connected
        // both give DOWN.
        activeNetworkStatus = if ((activeNetwork != null) && activeNetwork.isConnected)
            "UP"
        else
            "DOWN"
        dialogView.findViewById<TextView>(R.id.active_network_status).text =
            activeNetworkStatus
        var macAddress = ""
        try {
            val all: List<NetworkInterface> =
                java.util.Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only names beginning with wlan0 or eth0 pass, and the first match in enumeration
                // order decides the result.
                if (!nif.name.startsWith("wlan0") && !nif.name.startsWith("eth0")) continue
                val macBytes = nif.hardwareAddress ?: break
                val res1 = StringBuilder()
                for (i in 0 until macBytes.size) {
                    // %02X on a Byte prints it unsigned as two uppercase hex digits, so bytes 10
                    // and -1 become 0A and FF; each gets a colon, giving 0A:FF: before trimming.
                    res1.append(String.format("%02X:", macBytes[i]))
                }
                // Drops the trailing colon; a zero-length address leaves the string empty, and the
                // text view below is then left untouched.
                if (res1.length > 0) {
                    res1.deleteCharAt(res1.length - 1)
                }
                macAddress = res1.toString()
                break
            }
        } catch (ignored: Exception) {
        }
        if (!TextUtils.isEmpty(macAddress)) {
            val textView = dialogView.findViewById<TextView>(R.id.mac_address)
            textView.text = macAddress
        }
        var ipAddress = "n/a"
        try {
            val interfaces: List<NetworkInterface> =
                java.util.Collections.list(NetworkInterface.getNetworkInterfaces())
            // The first non-loopback address of a matching interface wins
            search@ for (intf in interfaces) {
                if (!intf.name.startsWith("wlan0") && !intf.name.startsWith("eth0")) continue
                val addrs: List<InetAddress> = java.util.Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    // Addresses come in the interface's own order, so the chosen one may be IPv4
                    // or IPv6 in hostAddress form.
                    if (!addr.isLoopbackAddress) {
                        val result = addr.hostAddress
                        ipAddress =
                            result
                        break@search
                    }
                }
            }
        } catch (ex: Exception) {
        }
        dialogView.findViewById<TextView>(R.id.ip_address).text = ipAddress
        return dialogView
    }

    companion object {
        const val ZERO: Int = 0
    }
}
