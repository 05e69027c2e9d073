/*
 * Handles page loads in the HDrezka fragment's WebView: every URL stays in the WebView, and the
 * fragment's progress bar shows from page start to page finish.
 */
package webview

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment
import logging.AppLogger

/**
 * Keeps the page's navigation inside the WebView and shows the progress bar while a page loads.
 */
class FragmentWebViewClient(private val fragment: HDrezkaWebViewFragment) : WebViewClient() {

    /**
     * Returning false lets the WebView load the request itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        fragment.progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String?) {
        fragment.progressBar.visibility = View.GONE
        // The URL is cut to 80 characters for the log; a null URL is logged as null.
        AppLogger.log("HDrezkaWebView: page loaded ${url?.take(80)}")
    }
}
