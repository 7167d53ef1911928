/*
 * Settings screen that binds six toggle rows to LiveData in an activity-scoped SettingsViewModel
 * and keeps each value in shared preferences. A tap on a toggle row is forwarded to its switch,
 * which calls onSwitched. That sets the matching LiveData, whose observer then writes the
 * preference. The other rows send local broadcasts, open external intents, clear caches, exit the
 * app, or refresh the user number and report the result as a toast. Every handler dereferences
 * binding with "!!", so handlers must only run between onCreateView and onDestroyView.
 */
package app.video

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.net.toUri
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.binding.SettingsBinding
import application.WApplication
import com.github.angads25.toggle.interfaces.OnToggledListener
import com.github.angads25.toggle.model.ToggleableView
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.service.LanteVanService
import lantevan.download.AppUtils
import lantevan.download.NetworkManager
import lantevan.download.LogEventCoroutine
import lantevan.download.UserNoCheckLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storage.viewmodel.SettingsViewModel
import kotlin.coroutines.suspendCoroutine

class SettingFragment : Fragment(), OnToggledListener,
    View.OnClickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views after its
     * view is gone.
     */
    private var binding: SettingsBinding? = null
    /**
     * Scoped to the activity, so the values outlive this fragment's view and are shared with other
     * fragments of the same activity.
     */
    private val viewModel: SettingsViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_setting, container, false)
        binding!!.setViewModel(viewModel)
        binding!!.lifecycleOwner = viewLifecycleOwner

        // The switches are not clickable themselves. Toggling goes through the row's onClick,
        // which forwards the tap to the switch with performClick.
        binding!!.detailsItem.switch.setClickable(false)
        binding!!.navigationItem.switch.setClickable(false)
        binding!!.searchItem.switch.setClickable(false)
        binding!!.tabItem.switch.setClickable(false)
        binding!!.errorItem.switch.setClickable(false)
        binding!!.languageItem.switch.setClickable(false)

        // LiveData delivers an already-set value on observe, so these observers rewrite their
        // preferences each time the view is created. The preference keys differ from the LiveData
        // names, so keep each pairing as written.
        // The details row is the portrait setting that the layout shows.
        viewModel.showDetails.observe(viewLifecycleOwner) { enabled ->
            val editor = AppUtils.preferenceHandler.edit()
            editor.putBoolean("fixPortraitOrientation", enabled)
            editor.apply()
        }

        viewModel.showNavigation.observe(viewLifecycleOwner) { enabled ->
            val editor = AppUtils.preferenceHandler.edit()
            editor.putBoolean("allowPushAlert", enabled)
            editor.apply()
        }

        viewModel.showSearch.observe(viewLifecycleOwner) { enabled ->
            val editor = AppUtils.preferenceHandler.edit()
            editor.putBoolean("maintainLoginStatus", enabled)
            editor.apply()
        }

        viewModel.selectedTab.observe(viewLifecycleOwner) { enabled ->
            val editor = AppUtils.preferenceHandler.edit()
            editor.putBoolean("enableDefaultPlayer", enabled)
            editor.apply()
        }

        viewModel.loadingError.observe(viewLifecycleOwner) { enabled ->
            val editor = AppUtils.preferenceHandler.edit()
            editor.putBoolean("enableAutoPlay", enabled)
            editor.apply()
        }

        // Unlike the other five, this LiveData holds a string. onSwitched sets it to one of two
        // codes from the language switch.
        viewModel.searchQuery.observe(viewLifecycleOwner) { s ->
            val editor = AppUtils.preferenceHandler.edit()
            editor.putString("languageSelect", s)
            editor.apply()
        }

        // All six switches share one listener, and onSwitched tells them apart by reference.
        binding!!.detailsItem.switch.setOnToggledListener(this)
        binding!!.navigationItem.switch.setOnToggledListener(this)
        binding!!.searchItem.switch.setOnToggledListener(this)
        binding!!.tabItem.switch.setOnToggledListener(this)
        binding!!.errorItem.switch.setOnToggledListener(this)
        binding!!.languageItem.switch.setOnToggledListener(this)

        binding!!.contentLayout.setOnClickListener(this)
        binding!!.boardItem.setOnClickListener(this)
        binding!!.callItem.setOnClickListener(this)
        binding!!.detailsItem.setOnClickListener(this)
        binding!!.navigationItem.setOnClickListener(this)
        binding!!.searchItem.setOnClickListener(this)
        binding!!.errorItem.setOnClickListener(this)
        binding!!.tabItem.setOnClickListener(this)
        binding!!.languageItem.setOnClickListener(this)
        binding!!.resetItem.setOnClickListener(this)
        binding!!.rateItem.setOnClickListener(this)
        binding!!.exitItem.setOnClickListener(this)
        binding!!.websiteItem.setOnClickListener(this)
        binding!!.clearWebViewItem.setOnClickListener(this)
        binding!!.clearCacheItem.setOnClickListener(this)
        binding!!.refreshItem.setOnClickListener(this)
        // Safe to use "!!" here because binding was assigned at the top of this method.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * Views are matched by identity with "===". Every branch returns early except reset and
     * clear-WebView, which fall through to the shared sendBroadcast at the end.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        // Declared without a value. Only the two branches that reach sendBroadcast assign it, and
        // the compiler checks that every path to that line has done so.
        var intent: Intent
        if (v === binding!!.boardItem) {
            intent = Intent("loadUrl")
            intent.putExtra("extra_open_specific_url", "https://m.cloudbox.example/info/board.php?board=1")
            // This is a plain broadcast with a custom action string. Whatever receiver registers
            // for that action opens the URL.
            requireContext().sendBroadcast(intent)
            return
        }
        if (v === binding!!.callItem) {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:12345678"))
            startActivity(intent)
            return
        }

        if (v === binding!!.detailsItem) {
            // performClick on the switch toggles it, and the switch's listener then runs
            // onSwitched.
            binding!!.detailsItem.switch.performClick()
            return
        } else if (v === binding!!.navigationItem) {
            binding!!.navigationItem.switch.performClick()
            return
        } else if (v === binding!!.searchItem) {
            binding!!.searchItem.switch.performClick()
            return
        } else if (v === binding!!.errorItem) {
            binding!!.errorItem.switch.performClick()
            return
        } else if (v === binding!!.tabItem) {
            binding!!.tabItem.switch.performClick()
            return
        } else if (v === binding!!.languageItem) {
            binding!!.languageItem.switch.performClick()
            return
        }

        if (v === binding!!.resetItem) {
            // clear() removes every key in this preferences file, including those written by the
            // observers. apply() writes them asynchronously. Nothing here changes the view model's
            // LiveData values.
            AppUtils.preferenceHandler.edit().clear().apply()
            val resetToast = getString(R.string.fragment_setting_1)
            AppUtils.toast?.cancel()
            AppUtils.toast = Toast.makeText(
                WApplication.appContext,
                resetToast,
                Toast.LENGTH_LONG
            )
            AppUtils.toast?.show()
            // The intent is only built here. It is sent by the sendBroadcast after the if-chain,
            // which asks the receiver to switch to the home fragment and reset the WebView.
            intent = Intent("changeFragment")
            intent.putExtra("extra_open_fragment", "frag_home")
            intent.putExtra("extra_reset_webview", true)
        } else if (v === binding!!.rateItem) {
            // If no app handles the market URI, startActivity throws and the catch opens the web
            // store page instead.
            try {
                startActivity(
                    Intent(Intent.ACTION_VIEW, "market://details?id=com.example.app".toUri())
                )
            } catch (_: Exception) {
                startActivity(
                    Intent(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.example.app".toUri())
                )
            }
            return
        } else if (v === binding!!.exitItem) {
            val activity = requireActivity()
            val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var found = false
            // Int.MAX_VALUE sets no practical cap on how many services are listed. The loop does
            // not break, but found only ever goes from false to true.
            for (info in manager.getRunningServices(Int.MAX_VALUE)) {
                if (LanteVanService::class.java.name == info.service.className) {
                    found = true
                }
            }
            // The task is moved to the back only when the service is not running. In both cases
            // the activity is then finished.
            if (!found) {
                activity.moveTaskToBack(true)
            }

            activity.finish()
            return
        } else if (v === binding!!.websiteItem) {
            // This scope is created fresh and tied to no lifecycle, so the logging coroutine keeps
            // running after the fragment or view is destroyed.
            CoroutineScope(Dispatchers.Default).launch(block = LogEventCoroutine(1012, "", null, null) as suspend CoroutineScope.() -> Unit)
            startActivity(Intent(Intent.ACTION_VIEW, "https://m.cloudbox.example/".toUri()))
            return
        } else if (v === binding!!.clearWebViewItem) {
            // Falls through to the sendBroadcast at the end of onClick.
            intent = Intent("clearWebView")
        } else if (v === binding!!.clearCacheItem) {
            AppUtils.instance.clearStreamingCache()
            val cacheToast = getString(R.string.fragment_setting_5)
            // This path uses AppUtils.instance.showToast rather than the shared toast field that
            // the other branches manage by hand.
            AppUtils.instance.showToast(cacheToast)
            return
        } else if (v === binding!!.refreshItem) {
            // This work runs in the view's lifecycle scope on a background dispatcher.
            // suspendCoroutine pauses here until UserNoCheckLambda resumes the continuation with
            // an integer code when initUserNo's job completes.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                val result = suspendCoroutine<Int> { cont ->
                    NetworkManager.initUserNo()
                        .invokeOnCompletion(UserNoCheckLambda(cont))
                }
                // Toasts must be shown on the main thread
                launch(Dispatchers.Main) {
                    // Codes map to messages as follows: 1 shows fragment_setting_6, 0 shows _7, -1
                    // shows _8, -2 and -3 both show _9, and -4 shows _10. Any other value has no
                    // branch, so no toast appears.
                    when (result) {
                        -4 -> {
                            val accountBannedToast = getString(R.string.fragment_setting_10)
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(
                                WApplication.appContext,
                                accountBannedToast,
                                Toast.LENGTH_LONG
                            )
                            AppUtils.toast?.show()
                        }
                        -3 -> {
                            val invalidPackageToast = getString(R.string.fragment_setting_9)
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(
                                WApplication.appContext,
                                invalidPackageToast,
                                Toast.LENGTH_LONG
                            )
                            AppUtils.toast?.show()
                        }
                        -2 -> {
                            val invalidPackageToast = getString(R.string.fragment_setting_9)
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(
                                WApplication.appContext,
                                invalidPackageToast,
                                Toast.LENGTH_LONG
                            )
                            AppUtils.toast?.show()
                        }
                        -1 -> {
                            val invalidPackageToast = getString(R.string.fragment_setting_8)
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(
                                WApplication.appContext,
                                invalidPackageToast,
                                Toast.LENGTH_LONG
                            )
                            AppUtils.toast?.show()
                        }
                        0 -> {
                            val invalidPackageToast = getString(R.string.fragment_setting_7)
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(
                                WApplication.appContext,
                                invalidPackageToast,
                                Toast.LENGTH_LONG
                            )
                            AppUtils.toast?.show()
                        }
                        1 -> {
                            val successToast = getString(R.string.fragment_setting_6)
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(
                                WApplication.appContext,
                                successToast,
                                Toast.LENGTH_LONG
                            )
                            AppUtils.toast?.show()
                        }
                    }
                }
            }
            return
        } else {
            return
        }
        // Reached only by the reset and clear-WebView branches. Every other branch has already
        // returned.
        requireContext().sendBroadcast(intent)
    }

    /**
     * Picks the LiveData for the switch that changed and sets it, which fires the matching
     * observer from onCreateView that writes the preference. The language switch is handled
     * separately.
     */
    override fun onSwitched(toggleView: ToggleableView?, isOn: Boolean) {
        if (toggleView == null) return
        // This local shadows the viewModel field, which is why the field is reached through
        // this.viewModel in the branches below.
        val viewModel: MutableLiveData<Boolean>
        if (toggleView === binding!!.detailsItem.switch) {
            viewModel = this.viewModel.showDetails
        } else if (toggleView === binding!!.navigationItem.switch) {
            viewModel = this.viewModel.showNavigation
        } else if (toggleView === binding!!.searchItem.switch) {
            viewModel = this.viewModel.showSearch
        } else if (toggleView === binding!!.tabItem.switch) {
            viewModel = this.viewModel.selectedTab
        } else if (toggleView === binding!!.errorItem.switch) {
            viewModel = this.viewModel.loadingError
        } else {
            // A toggle that matches none of the six switches is ignored.
            if (toggleView !== binding!!.languageItem.switch) {
                return
            }
            // Only searchQuery is updated here, and its observer stores the code under
            // languageSelect. The toast is the only other effect in this method.
            this.viewModel.searchQuery.value = if (isOn) "ko" else "en"
            val languageToast = getString(R.string.fragment_setting_4)
            AppUtils.toast?.cancel()
            AppUtils.toast = Toast.makeText(
                WApplication.appContext,
                languageToast,
                Toast.LENGTH_LONG
            )
            AppUtils.toast?.show()
            return
        }
        // Writing the value notifies the observer for that LiveData, which saves it to
        // preferences.
        viewModel.value = isOn
    }
}
