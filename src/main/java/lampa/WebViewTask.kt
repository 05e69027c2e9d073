package lampa

import android.webkit.WebView

/**
 * Tells the Lampa page that the native request [reqId] finished: kind 1 = done (the page then
 * takes the body with AndroidJS.getResp), kind 2 = failed. Runs on the WebView's thread.
 */
class WebViewTask(
    private val webView: WebView,
    private val reqId: Int,
    private val kind: Int
) : Runnable {
    override fun run() {
        val result = if (kind == 1) "complite" else "error"
        webView.evaluateJavascript(
            "if(window.Lampa&&Lampa.Android&&Lampa.Android.httpCall){Lampa.Android.httpCall($reqId,'$result')}",
            null
        )
    }
}
