package app.video

import androidx.lifecycle.Observer
import storage.viewmodel.SettingsViewModel

/**
 * Back pressed on the home screen (SettingsViewModel.homeBackPressed): the page goes back, and with
 * no page to go back to the app's screen is closed.
 */
class HomeBackObserver(private val viewModel: SettingsViewModel, private val fragment: WebViewFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (!value) return
        viewModel.homeBackPressed.value = false
        val webView = fragment.binding?.webView ?: return
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            fragment.requireActivity().finish()
        }
    }
}
