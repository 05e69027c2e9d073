package keys

import android.view.KeyEvent
import android.view.View
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment

/**
 * Key listener of the web screens. Kind 3 (HDrezka/Lampa page): a key press is the viewer acting
 * on the page, so the player may start by itself again; the key itself goes on to the page.
 */
class FragmentKeyListener(
    private val kind: Int,
    private val fragment: HDrezkaWebViewFragment
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (kind == 3 && event.action == KeyEvent.ACTION_DOWN) {
            HDrezkaWebViewFragment.resetAutoStart("key $keyCode")
        }
        return false
    }
}
