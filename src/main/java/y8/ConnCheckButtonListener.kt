package y8

import android.view.View
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiConnCheckDialogFragment

/** Buttons of the new UI's connection check: kind 0 starts (or stops) a check, any other closes the dialog. */
class ConnCheckButtonListener(
    private val fragment: NewUiConnCheckDialogFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            fragment.onActionClicked()
        } else {
            fragment.stopCheck()
            fragment.dismissSafely()
        }
    }
}
