package app.settings.dialogs

import android.view.View
import com.ixvoro.iptv.R

/**
 * Marks the focused spinner of an old settings dialog: the focused drawable while it holds focus,
 * the normal one otherwise. The index only tells the dialog's spinners apart.
 */
class SpinnerFocusListener(
    private val root: View,
    private val index: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        v.setBackgroundResource(if (hasFocus) R.drawable.bg_settings_item_focused else R.drawable.bg_settings_item_normal)
    }
}
