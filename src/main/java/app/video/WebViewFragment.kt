/*
 * Shows a web page in a WebView wrapped in a pull-to-refresh layout and reports page events back
 * to the shared settings view model. The two home addresses are opened by POST with app version,
 * SDK level and language, and any other URL is loaded normally. WebView callbacks end the refresh
 * spinner, set the title and open popup windows in a dialog. Cookies are flushed on pause. The
 * binding exists only between onCreateView and onDestroyView, and every later use goes through
 * safe calls, so calls outside that span do nothing.
 */
package app.video

import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.widget.Toast
import androidx.core.os.ConfigurationCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding.SwipeWebBinding
import application.WApplication
import com.zaltalix.lantevan.R
import dialog.PopupItem
import lantevan.download.AppUtils
import listener.WebViewListener
import observers.LiveDataObservers
import storage.viewmodel.SettingsViewModel

class WebViewFragment : Fragment(), WebViewListener {
    var binding: SwipeWebBinding? = null
    private val viewModel: SettingsViewModel by activityViewModels()
    private var hasPendingLoad = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: SwipeWebBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        binding.webView.webViewListener = this
        // Pull-to-refresh only while the page is scrolled to the top
        binding.webView.viewTreeObserver.addOnScrollChangedListener {
            binding.swipeRefresh.isEnabled = binding.webView.scrollY == 0
        }
        // The home page is sent back through loadUrl so the POST body is rebuilt; other pages are
        // simply reloaded.
        binding.swipeRefresh.setOnRefreshListener {
            if (binding.webView.url == "https://m.cloudbox.example/") {
                loadUrl("https://m.cloudbox.example/")
            } else {
                binding.webView.reload()
            }
        }
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.progressVisible.observe(viewLifecycleOwner, HomeBackObserver(viewModel, this))
        viewModel.useDarkModeTheme.observe(viewLifecycleOwner, LiveDataObservers.DARK_MODE)
        loadUrl("https://m.cloudbox.example/")
    }

    /**
     * Stores the new theme flag, clears the cache and posts the home page again.
     */
    override fun onDarkModeChanged(value: Boolean) {
        viewModel.useDarkModeTheme.value = value
        binding?.webView?.clearCache(true)
        loadUrl("https://m.cloudbox.example/")
    }

    /**
     * Locks on the fragment instance, so concurrent callers load one at a time.
     */
    @Synchronized
    fun loadUrl(url: String) {
        if (url == "https://m.cloudbox.example/" || url == "http://mdev.cloudbox.example/") {
            // The home pages expect the app version, SDK level and language as POST data
            val lang = ConfigurationCompat.getLocales(resources.configuration).get(0)
            // Falls back to "ko" when the configuration reports no locale.
            val language = lang?.language ?: "ko"
            // The format string takes version, SDK level and language in that order, e.g. "1.2.5",
            // 33, "en".
            val postData = String.format(getString(R.string.fragment_home), "1.2.5", Build.VERSION.SDK_INT, language)
            binding?.webView?.postUrl(url, postData.toByteArray())
        } else {
            binding?.webView?.loadUrl(url)
        }
    }

    override fun onPageStarted() {
    }

    override fun onPageFinished() {
        // Ends the pull-to-refresh spinner started by a swipe.
        binding?.swipeRefresh?.isRefreshing = false
    }

    override fun onTitleChanged(title: String?) {
        viewModel.title.value = title
    }

    override fun onPause() {
        super.onPause()
        try {
            // Writes in-memory cookies to persistent storage; any failure is ignored.
            CookieManager.getInstance().flush()
        } catch (e: Exception) { }
    }

    /**
     * Clears the cache and all cookies, then flushes so the removal is stored; errors are ignored.
     */
    fun clearWebData() {
        try {
            binding?.webView?.clearCache(true)
            val cm = CookieManager.getInstance()
            cm.removeAllCookies(CookieRemoveCallback)
            cm.flush()
        } catch (e: Exception) { }
    }

    /**
     * The removal result is received and discarded.
     */
    private object CookieRemoveCallback: ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is cleared and destroyed before the binding reference is dropped.
        binding?.webView?.clearCache(true)
        binding?.webView?.destroy()
        binding = null
    }

    override fun onCreateWindow(resultMsg: Message?) {
        try {
            if (resultMsg == null) {
                // A null message jumps to the catch block, which shows the same toast as a failing
                // dialog.
                throw Exception()
            }
            PopupItem().apply {
                show(this@WebViewFragment.childFragmentManager, "frag_webview_dialog")
                // The message is set on the dialog right after show is called.
                message = resultMsg
            }
        } catch (e: Exception) {
            val toastText = getString(R.string.activity_main_19)
            // Cancels any toast still stored in the shared AppUtils field so only the newest one
            // is shown.
            AppUtils.toast?.cancel()
            AppUtils.toast = Toast.makeText(WApplication.appContext, toastText, Toast.LENGTH_LONG)
            AppUtils.toast!!.show()
        }
    }
}
