package com.ixvoro.iptv.presentation.mobile

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.ViewModel
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaJSBridge
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment

/**
 * Phone only: keeps the HDrezka WebView, its JS bridge and the page across a re-creation of the
 * screen (rotation). [fragment] is the screen that shows the WebView now (null while detached).
 */
class RezkaWebViewHolder : ViewModel() {
    var webView: WebView? = null
    var jsBridge: HDrezkaJSBridge? = null
    var fragment: HDrezkaWebViewFragment? = null
    var detached: Boolean = false
    var savedState: Bundle? = null

    /**
     * Gives up the WebView: with [playing] its page state is returned (to come back to after the
     * player), otherwise null. The WebView is destroyed either way.
     */
    fun release(playing: Boolean): Bundle? {
        val view = webView
        var state: Bundle? = null
        if (view != null) {
            if (playing) {
                state = Bundle().also { view.saveState(it) }
            }
            (view.parent as? ViewGroup)?.removeView(view)
            view.stopLoading()
            view.destroy()
        }
        webView = null
        jsBridge = null
        fragment = null
        detached = false
        savedState = null
        return state
    }

    override fun onCleared() {
        release(false)
    }
}
