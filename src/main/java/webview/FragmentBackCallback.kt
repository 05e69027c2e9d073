package webview

import androidx.activity.OnBackPressedCallback
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment
import com.ixvoro.iptv.presentation.fragments.hdrezka.RezkaExitGuard
import com.ixvoro.iptv.presentation.fragments.hdrezka.`RezkaExitGuard$Path`

/**
 * BACK on the HDrezka screen: steps back in the page's history; on the first page it leaves the
 * screen through the exit guard.
 */
class FragmentBackCallback(private val fragment: HDrezkaWebViewFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val webView = fragment.currentWebView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            RezkaExitGuard.performExitBack(fragment, `RezkaExitGuard$Path`.RAGE_BACK)
        }
    }
}
