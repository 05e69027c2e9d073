package dialogbase

import android.view.View
import com.ixvoro.iptv.presentation.dialogs.settings.network_select.ConnCheckDialogFragment

/** Buttons of the connection check: kind 0 starts (or stops) a check, any other closes the dialog. */
class ConnCheckClickListener(
    private val fragment: ConnCheckDialogFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            fragment.onActionClicked()
        } else {
            fragment.stopCheck()
            fragment.dismiss()
        }
    }
}
