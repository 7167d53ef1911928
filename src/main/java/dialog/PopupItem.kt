package dialog

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.binding.PopupBinding
import com.zaltalix.lantevan.R

/**
 * Shows a window the home page opens (window.open) in its own WebView (fragment_webview_dialog).
 * message is the page's create-window message: its transport gets this dialog's WebView, and
 * sending it lets the page load into it. The close button, or window.close from the page, closes
 * the dialog.
 */
class PopupItem : DialogFragment() {
    var message: Message? = null

    private var binding: PopupBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: PopupBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview_dialog, container, false)
        binding.setPopupItem(this)
        binding.popupWebView.settings.javaScriptEnabled = true
        binding.popupWebView.webViewClient = WebViewClient()
        binding.popupWebView.webChromeClient = object : WebChromeClient() {
            override fun onCloseWindow(window: WebView?) {
                dismissAllowingStateLoss()
            }
        }
        message?.let {
            (it.obj as? WebView.WebViewTransport)?.webView = binding.popupWebView
            it.sendToTarget()
        }
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        binding?.popupWebView?.destroy()
        binding = null
        super.onDestroyView()
    }
}
