/*
 * Builds a dialog showing whether the default network uses Ethernet and whether it uses Wi-Fi,
 * then starts a SpeedTestTask with the context and a NetworkSpeedHost wrapping this fragment,
 * while the speed line shows a checking message. The three text views are filled in onCreateView,
 * and the coroutine scope is cancelled in onDestroyView, so coroutines launched in it end with the
 * view.
 */
package app.network

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.network.SpeedTestTask
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import network.NetworkSpeedHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class NetworkSpeedFragment : DialogFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvLAN: TextView
    lateinit var tvWLAN: TextView
    lateinit var tvSpeedTest: TextView

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogView: View = inflater.inflate(R.layout.popup_network_status, null)
        tvLAN = dialogView.findViewById(R.id.tvLAN)
        tvWLAN = dialogView.findViewById(R.id.tvWLAN)
        tvSpeedTest = dialogView.findViewById(R.id.tvSpeedTest)

        // Only the default network is inspected, so an Ethernet link that is up but not the
        // default reports DOWN.
        val lanStatus = getTransportStatus(requireContext(), NetworkCapabilities.TRANSPORT_ETHERNET)
        val wlanStatus = getTransportStatus(requireContext(), NetworkCapabilities.TRANSPORT_WIFI)
        val toggleButton = dialogView.findViewById<Button>(R.id.close_network_status)

        toggleButton.setOnClickListener {
            dismiss()
        }

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        tvLAN.text = lanStatus
        tvWLAN.text = wlanStatus
        tvSpeedTest.text = getString(R.string.network_speed_checking)
        SpeedTestTask(requireContext(), NetworkSpeedHost(this)).start()

        return dialogView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scope.cancel()
    }

    /**
     * SupervisorJob keeps one failing child from cancelling the others; Dispatchers.Main runs
     * children on the UI thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    companion object {
        const val ZERO: Int = 0

        fun getTransportStatus(context: Context, transport: Int): String {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            // With no default network, getNetworkCapabilities returns null, and the == true check
            // turns that into DOWN.
            val isTransportActive = connectivityManager.getNetworkCapabilities(activeNetwork)
                ?.hasTransport(transport) == true

            return if (isTransportActive) {
                "UP"
            } else {
                "DOWN"
            }
        }
    }
}
