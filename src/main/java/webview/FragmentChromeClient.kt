package webview

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment

/** Shows the page's loading progress in the fragment's progress bar until the page is complete. */
class FragmentChromeClient(private val fragment: HDrezkaWebViewFragment) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        val bar = fragment.progressBar
        bar.progress = newProgress
        bar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
    }
}
