package listener

import android.os.Message

/**
 * What LanteVanWebView reports to the screen that holds it.
 */
interface WebViewListener {
    // A page asked for a new window; resultMsg carries the WebView transport for it.
    fun onCreateWindow(resultMsg: Message?)

    fun onDarkModeChanged(value: Boolean)

    fun onPageStarted()

    fun onPageFinished()

    // Receives the URL of the page being loaded.
    fun onTitleChanged(title: String?)
}
