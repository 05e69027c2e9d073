package webview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment

/**
 * Touch listener of the HDrezka page (kind 0): a touch is the viewer acting on the page, so the
 * player may start by itself again; the touch itself goes on to the page.
 */
class FragmentTouchListener(
    private val kind: Int,
    private val fragment: HDrezkaWebViewFragment
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (kind == 0 && event.actionMasked == MotionEvent.ACTION_DOWN) {
            HDrezkaWebViewFragment.resetAutoStart("touch")
        }
        return false
    }
}
