/*
 * Runs the app's main screen: it swaps the home, storage, setting and charge fragments in one
 * container and lays the video player over them. It also reacts to in-app broadcasts, routes
 * launch and new intents to a fragment, a URL or a playback job, and binds the billing service on
 * creation. State is shared through SettingsViewModel (current fragment tag, video mode, selected
 * menu, request flags) and through AppUtils statics such as the single shared toast and the
 * WebView file callback. The receiver is registered in onStart and removed in onStop, and the
 * network callback is registered in onResume and removed in onPause. The result launchers are
 * created as fields, so they exist before the activity starts.
 */
package com.zaltalix.lantevan.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.storage.StorageManager
import android.provider.Settings
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import application.WApplication
import billing.BillingServiceConnection
import billing.PurchaseReceiver
import billinglog.BillingLogger
import app.binding.MainBinding
import callback.DialogResultListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.b_2
import com.android.billingclient.api.g_2
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.zaltalix.lantevan.R
import fragment.AppFragmentFactory
import app.video.ChargeFragment
import app.video.SettingFragment
import app.video.StorageFragment
import app.video.VideoPlayerFragment
import app.video.WebViewFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.charge.BillingSetupListener
import app.charge.ChargeShopInitCoroutine
import app.charge.ItemAddObserver
import app.charge.ListObserver
import app.charge.MainMenuListener
import app.charge.MenuCheckObserver
import app.charge.MenuItemClickListener
import app.charge.PurchaseResultObserver
import app.parcel.ParcelData
import lantevan.download.AppUtils
import lantevan.download.BatteryOptimizationUtil
import lantevan.download.BillingHelper
import lantevan.download.DownloadFolderCoroutine
import lantevan.download.LocaleUtils
import lantevan.download.LogEventCoroutine
import lantevan.download.MediaUtil
import storage.viewmodel.PlayerViewModel
import storage.viewmodel.SettingsViewModel
import java.io.File
import java.util.Locale

/**
 * Hosts the home, storage, setting and charge fragments in R.id.layout_fragment and the video
 * player in R.id.layout_player. viewModel.currentFragmentTag holds the tag of the fragment last shown,
 * and viewModel's video-mode flag is set exactly while the video fragment is added by
 * showVideoFragment and cleared by exitVideoMode.
 */
class MainActivity : FragmentActivity(), DialogResultListener, PurchasesUpdatedListener {
    /**
     * Created on first use and registered for the actions listed in onStart. Each action is
     * dispatched by its string; an action with no branch here does nothing.
     */
    private val actionReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A broadcast without a context or intent is dropped before any branch runs.
                if (intent == null || context == null) {
                    return
                }

                when (intent.action) {
                    "android.intent.action.HEADSET_PLUG" -> {
                        // The headset extra "state" is 0 when unplugged. A missing extra also
                        // defaults to 0, so it counts as unplugged; for example, state 1 sets
                        // headsetUnplugged to false.
                        viewModel.headsetUnplugged.value = intent.getIntExtra("state", 0) == 0
                    }

                    "requestWritePermission" -> {
                        // Every toast in this class cancels the shared AppUtils.toast before
                        // replacing it, so only the newest message stays on screen even when
                        // messages arrive back to back.
                        AppUtils.toast?.cancel()
                        AppUtils.toast = Toast.makeText(WApplication.appContext(), context.getString(R.string.activity_main_5), Toast.LENGTH_LONG)
                        AppUtils.toast!!.show()

                        // On API 29 and up, access is asked through the document tree picker.
                        // Below that, the legacy write permission is requested at runtime with
                        // request code 1.
                        if (Build.VERSION.SDK_INT >= 29) {
                            val storageManager = context.getSystemService("storage") as StorageManager
                            // The volume's own tree intent is used only to read its INITIAL_URI
                            // extra. That value is rewritten and put into a fresh
                            // OPEN_DOCUMENT_TREE intent.
                            val treeIntent = storageManager.primaryStorageVolume.createOpenDocumentTreeIntent()

                            // Point the picker at the app's download folder
                            val uri = Uri.parse(
                                treeIntent.getParcelableExtra<Uri>("android.provider.extra.INITIAL_URI").toString()
                                    .replace("/root/", "/document/") + "%3ADownload%2Flantevan"
                            )

                            // For example, an initial URI whose path holds "/root/" is turned into
                            // the "/document/" form with "%3ADownload%2Flantevan" (the encoded
                            // ":Download/lantevan") appended, so the picker opens on that folder.
                            val i = Intent("android.intent.action.OPEN_DOCUMENT_TREE").apply {
                                putExtra("android.provider.extra.INITIAL_URI", uri)
                                // The write, persistable and prefix grant flags are set on the
                                // picker intent. storageTreeLauncher still decides whether to keep
                                // a persistable grant.
                                flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                            }

                            // storageTreeLauncher checks the chosen folder and shows one of three
                            // messages.
                            storageTreeLauncher.launch(i)
                        } else {
                            ActivityCompat.requestPermissions(
                                this@MainActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                1
                            )
                        }
                    }

                    "refreshStorage" -> getStorageFragment()?.run {
                        // The refresh flag is set only when the storage fragment exists; if it is
                        // not added, the broadcast is ignored.
                        listViewModel.refresh.value = true
                    }

                    "clearWebView" -> {
                        // The WebView data is cleared only if the home fragment exists. The toast
                        // and the webViewCleared flag are still set when it does not.
                        getHomeFragment()?.run { clearWebData() }

                        AppUtils.toast?.cancel()
                        AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.fragment_setting_3), Toast.LENGTH_LONG)
                        AppUtils.toast!!.show()

                        viewModel.webViewCleared.value = true
                    }

                    "fileUpload" -> {
                        // AppUtils.filePathCallback must be set before this broadcast arrives.
                        // With no pending callback, the picker is not opened and only an error
                        // toast is shown.
                        if (AppUtils.filePathCallback == null) {
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.activity_main_6), Toast.LENGTH_LONG)
                            AppUtils.toast!!.show()
                            return
                        }

                        // Opens the document picker for images with multiple selection allowed.
                        // fileChooserLauncher hands the picked URIs to the pending callback.
                        val i = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                            addCategory(Intent.CATEGORY_OPENABLE)
                            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                            type = "image/*"
                        }

                        fileChooserLauncher.launch(i)
                    }

                    "changeSystemUI" -> {
                        // The binding is null before setContentView in onCreate and after
                        // onDestroy; in those cases the broadcast is ignored.
                        val statusNavBarBind = binding?.root ?: return

                        // Switches the system bars to light style and lets the user's rotation
                        // setting control orientation again.
                        AppUtils.setSystemBarsLight(window, statusNavBarBind, true)

                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                    }

                    "changeFragment" -> {
                        // A broadcast without a target fragment tag is ignored.
                        val openFragment = intent.getStringExtra("extra_open_fragment") ?: return

                        // The reset runs only if showFragment succeeded. extra_reset_webview
                        // defaults to true, so a broadcast without it still pops the back stack
                        // and reloads home.
                        if (showFragment(openFragment) && intent.getBooleanExtra("extra_reset_webview", true)) {
                            supportFragmentManager.run {
                                try {
                                    // Pops entries one by one until the stack is empty. Any
                                    // exception ends the popping silently, and the home reload
                                    // below still runs.
                                    while (backStackEntryCount > 0) {
                                        popBackStackImmediate()
                                    }
                                } catch (e: Exception) {
                                }

                                // The home WebView is wiped and sent back to its fixed start page.
                                getHomeFragment()?.run {
                                    clearWebData()

                                    loadUrl("https://m.cloudbox.example/")
                                }
                            }
                        }
                    }

                    "requestInAppPurchase" -> {
                        // A purchase request without its parcel shows an error toast and stops.
                        val iAPData = intent.getParcelableExtra<ParcelData.InAppPurchaseData>("extra_in_app_purchase") ?: run {
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.charge_toast_4), Toast.LENGTH_LONG)
                            AppUtils.toast!!.show()

                            return
                        }

                        // The PurchaseResultObserver registered in onCreate reacts to this value.
                        viewModel.inAppPurchase.value = iAPData
                    }

                    "loadUrl" -> {
                        // A broadcast without a URL extra is ignored.
                        val url = intent.getStringExtra("extra_open_specific_url") ?: return

                        // showFragment runs its transaction at once, so the home fragment can
                        // already be found on the next line when it had to be added.
                        if (showFragment("frag_home")) {
                            getHomeFragment()?.run {
                                loadUrl(url)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set in onCreate and used to register and unregister networkCallback in onResume and onPause.
     */
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Returns true without changes when the player is already added. Otherwise it adds the player,
     * runs the transaction at once and then sets video mode. Any exception, such as a transaction
     * after the state was saved, gives false with video mode left unchanged.
     */
    fun showVideoFragment(): Boolean {
        try {
            getVideoFragment()?.run { return true }

            supportFragmentManager.beginTransaction()
                .add(R.id.layout_player, VideoPlayerFragment(), "frag_video")
                .commit()
            // Added at once, so that the caller hands its media to the player it finds next.
            supportFragmentManager.executePendingTransactions()

            // Video mode is set only after the add has run, so the flag never claims a player that
            // failed to attach.
            viewModel.setVideoMode(true)

            return true
        } catch(e: Exception) {
            return false
        }
    }

    /**
     * Returns true even when no player is present. Video mode and orientation change only when a
     * player was found. Any exception gives false.
     */
    fun exitVideoMode(): Boolean {
        try {
            getVideoFragment()?.run {
                // Unlike showVideoFragment, the removal is committed without being run at once, so
                // getVideoFragment can still find the player until the main thread runs it.
                supportFragmentManager.beginTransaction().remove(this).commit()

                viewModel.setVideoMode(false)

                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }

            return true
        } catch(e: Exception) {
            return false
        }
    }

    /**
     * Used only to open the battery optimization settings from onDialogResult; its result is
     * ignored.
     */
    private val batterySettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    /**
     * Delivers the URIs picked for a WebView file input to AppUtils.filePathCallback and then
     * clears that callback on every path.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        try {
            // A cancelled picker returns no data. The block is skipped, and only the finally part
            // runs.
            result.data?.run {
                // With multiple selection, every URI comes in clipData and is copied in order. A
                // single pick is read by the WebView helper from the result code and data.
                val value = if (clipData != null) {
                    val uris = ArrayList<Uri>()

                    repeat (clipData!!.itemCount) {
                        uris.add(clipData!!.getItemAt(it).uri)
                    }

                    uris.toTypedArray()
                } else {
                    WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
                }

                // The callback can be null if it was cleared meanwhile; then the value is dropped.
                AppUtils.filePathCallback?.onReceiveValue(value)

                // The logging coroutine is started on a new main-thread scope and not awaited, so
                // it is not tied to this activity's lifecycle.
                CoroutineScope(Dispatchers.Main).launch(
                    block = LogEventCoroutine(1014, "", null, null) as suspend CoroutineScope.() -> Unit
                )
            }
        } catch (e : Exception) {
            // Any failure while reading the result shows the upload error toast. The finally part
            // still resets the callback.
            AppUtils.toast?.cancel()
            AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.activity_main_6), Toast.LENGTH_LONG)
            AppUtils.toast!!.show()
        } finally {
            // A null value is sent after every result so the WebView is told the chooser closed.
            // When a value was already delivered, an exception from this second call is swallowed.
            try {
                AppUtils.filePathCallback?.onReceiveValue(null)
            } catch (ignore: Exception) {

            }

            // Cleared so that a later fileUpload broadcast is refused until the WebView sets a new
            // callback.
            AppUtils.filePathCallback = null
        }
    }

    /**
     * The splash screen's result decides the first screen. RESULT_OK closes the app after a toast.
     * Any other code shows home and may offer the battery prompt.
     */
    private val splashLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            AppUtils.toast?.cancel()
            AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.activity_splash_1), Toast.LENGTH_LONG)
            AppUtils.toast!!.show()

            finish()
        } else {
            showFragment("frag_home")

            // The prompt is considered only when BatteryOptimizationUtil returns a request intent
            // for this activity.
            BatteryOptimizationUtil.getRequestIntent(this@MainActivity)?.run {
                // batteryAlert defaults to true and is set to false in onDialogResult after any
                // answer, so the prompt shows until it is answered once.
                if (AppUtils.preferenceHandler.getBoolean("batteryAlert", true)) {
                    // The battery prompt: two buttons, dialog type (imageType) 1
                    viewModel.newInstance(
                        null,
                        getString(R.string.activity_main_12),
                        null,
                        null,
                        1,
                        null,
                        0,
                        false,
                        false
                    ).also {
                        // Made non-cancelable so the user has to press a button, and the answer
                        // always reaches onDialogResult.
                        it.isCancelable = false
                    }.run {
                        // The tag "frag_battery" selects the branch that handles this dialog in
                        // onDialogResult.
                        this.show(supportFragmentManager, "frag_battery")
                    }
                }
            }
        }
    }

    /**
     * Handles the tree chosen after a requestWritePermission broadcast on API 29 and up.
     */
    private val storageTreeLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val uri = result.data?.data

        // Three outcomes: cancelled or no URI gives activity_main_3, a tree outside the app folder
        // gives activity_main_10, and the app folder gives activity_main_4 with a persistable
        // grant.
        val message = if (result.resultCode == RESULT_OK && uri != null) {
            val path = uri.path

            // The persistable grant is taken only when the chosen tree's decoded path contains
            // "Download/lantevan", which also matches subfolders of it; any other folder gets a
            // different message and no grant.
            if (path != null && path.contains("Download/lantevan")) {
                // Taking the persistable grant keeps read and write access to the tree after the
                // app restarts.
                contentResolver.takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )

                getString(R.string.activity_main_4)
            } else {
                getString(R.string.activity_main_10)
            }
        } else {
            getString(R.string.activity_main_3)
        }

        AppUtils.toast?.cancel()
        AppUtils.toast = Toast.makeText(WApplication.appContext(), message, Toast.LENGTH_LONG)
        AppUtils.toast!!.show()
    }

    /**
     * Holds the background job started by onNewIntent for a playback or download request. While it
     * is active, further playback intents are refused with a toast.
     */
    private var networkJob: Job? = null

    /**
     * Each of the three callbacks shows the same connectivity warning toast. It is registered in
     * onResume and unregistered in onPause.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        // Called when a network is about to go away; maxMsToLive is not used.
        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)

            AppUtils.toast?.cancel()
            AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.activity_main_7), Toast.LENGTH_LONG)
            AppUtils.toast!!.show()
        }

        override fun onLost(network: Network) {
            super.onLost(network)

            AppUtils.toast?.cancel()
            AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.activity_main_7), Toast.LENGTH_LONG)
            AppUtils.toast!!.show()
        }

        override fun onUnavailable() {
            super.onUnavailable()

            AppUtils.toast?.cancel()
            AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.activity_main_7), Toast.LENGTH_LONG)
            AppUtils.toast!!.show()
        }
    }

    /**
     * Wraps the base context with the language saved under "languageSelect", which defaults to
     * "ko". The device language is used only if the lookup returns null. Any exception falls back
     * to the unwrapped base context.
     */
    override fun attachBaseContext(base: Context) {
        try {
            val language = AppUtils.preferenceHandler.getString(
                "languageSelect", "ko"
            ) ?: Locale.getDefault().language

            val context = LocaleUtils.createLocalizedContext(base, language)

            super.attachBaseContext(context)
        } catch (e: Exception) {
            super.attachBaseContext(base)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be set before super.onCreate, because restoring saved fragments already
        // uses it.
        supportFragmentManager.fragmentFactory = AppFragmentFactory()

        // Window features have to be requested before any content view is set, so this comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        AppUtils.preferenceHandler
            .run {
                // useDarkModeTheme defaults to true, which gives a black navigation bar; otherwise
                // the bar is transparent.
                if (getBoolean("useDarkModeTheme", true)) {
                    window.navigationBarColor = Color.BLACK
                } else {
                    window.navigationBarColor = Color.TRANSPARENT
                }
        }

        // Keeps the screen on for as long as this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        super.onCreate(savedInstanceState)

        // StartupCoroutine runs on a new main-thread scope, so it is not cancelled with the
        // activity.
        CoroutineScope(Dispatchers.Main).launch(
            block = StartupCoroutine()
        )

        // The Cast context is created only when Play services report SUCCESS. Any failure while
        // creating it is ignored.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            try {
                CastContext.getSharedInstance(this)
            } catch (_: Exception) {
            }
        }

        // AppUtils.launchTask is called with 9001.
        AppUtils.launchTask(9001)

        // DownloadFolderCoroutine runs on the IO dispatcher, inside a main-scope coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO, DownloadFolderCoroutine(this@MainActivity, null) as suspend CoroutineScope.() -> Unit)
        }

        // The view model gets a reference to this activity before any observers below are
        // attached.
        viewModel.host = this

        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // The launch intent is routed in this order: splash unless skipped, then a fragment tag,
        // then a URL, and otherwise the home screen.
        intent.run {
            val skipSplash = getBooleanExtra("extra_skip_splash", false)
            val openFragment = getStringExtra("extra_open_fragment")
            val openUrl = getStringExtra("extra_open_specific_url")

            if (!skipSplash) {
                // splashLauncher shows home or finishes the activity once the splash returns.
                splashLauncher.launch(Intent(this@MainActivity, SplashActivity::class.java))

            } else if (openFragment != null) {
                // Message 1 is handled by uiHandler, which calls showFragment with the tag after
                // 500 ms.
                Message().run {
                    what = 1
                    obj = openFragment

                    uiHandler.sendMessageDelayed(this, 500)
                }

            } else if (openUrl != null) {
                if (showFragment("frag_home")) {
                    // The fragment is added once this start is over, so the load waits for it
                    uiHandler.post {
                        getHomeFragment()?.run {
                            loadUrl(openUrl)
                        }
                    }
                }

            } else {
                showFragment("frag_home")
            }
        }

        // The layout is inflated after the first fragment transaction. Menu item 1 is made
        // visible, and item 2 starts checked.
        binding = DataBindingUtil.setContentView<MainBinding>(this, R.layout.activity_main)
            .also {
                it.lifecycleOwner = this

                it.setViewModel(viewModel)

                it.layoutBottom.menu.getItem(1).isVisible = true
                it.layoutBottom.menu.getItem(2).isChecked = true

                // Taps on a new item go to MenuItemClickListener; taps on the current item go to
                // MainMenuListener.
                it.layoutBottom.setOnItemSelectedListener(MenuItemClickListener(this))
                it.layoutBottom.setOnItemReselectedListener(MainMenuListener(this))
            }

        // The observers are bound to this activity's lifecycle, so they stop receiving when it is
        // destroyed.
        viewModel.run {
            itemAdded.observe(this@MainActivity, ItemAddObserver<ParcelData>(this@MainActivity))

            itemList.observe(this@MainActivity, ListObserver<ArrayList<ParcelData>>(this@MainActivity))

            selectedMenu.observe(this@MainActivity, MenuCheckObserver<String>(this, this@MainActivity))

            inAppPurchase.observe(this@MainActivity, PurchaseResultObserver<ParcelData.InAppPurchaseData>(this@MainActivity))
        }

        val configuration = resources.configuration

        // Starts ChargeShopInitCoroutine on an IO scope that is not tied to the lifecycle, passing
        // the current resource configuration.
        CoroutineScope(Dispatchers.IO).launch(
            block = ChargeShopInitCoroutine(this@MainActivity, configuration, null) as suspend CoroutineScope.() -> Unit
        )

        // The activity, which implements PurchasesUpdatedListener, is passed in when b_2 is built
        // here.
        val billingClient = b_2(true, this, this)
        // responseListener.onBillingSetupFinished is called below on every path that does not
        // return after a successful bind.
        val responseListener = BillingSetupListener(billingClient)

        // Connect the billing client to the Play Store billing service
        val setupResult: BillingResult
        // Each of the first three branches logs its case and picks a result from g_2 without
        // binding; only the last branch tries to bind.
        if (billingClient.d()) {
            BillingLogger.logVerbose("BillingClient", "Service connection is valid. No need to re-initialize.")
            setupResult = g_2.k
        } else if (billingClient.a == 1) {
            BillingLogger.logWarn("BillingClient", "Client is already in the process of connecting to billing service.")
            setupResult = g_2.d
        } else if (billingClient.a == 3) {
            BillingLogger.logWarn("BillingClient",
                "Client was already closed and can't be reused. Please create another instance.")
            setupResult = g_2.l
        } else {
            // a is set to 1 before the bind attempt and back to 0 at the end of this branch if no
            // bind succeeds.
            billingClient.a = 1

            val broadcastManager = billingClient.d
            val purchaseReceiver = broadcastManager.receiver as PurchaseReceiver
            val receiverContext = broadcastManager.context as Context
            val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
            // The registered flag keeps the PURCHASES_UPDATED receiver from being registered twice
            // when setup runs again on the same receiver.
            if (!purchaseReceiver.registered) {
                receiverContext.registerReceiver(purchaseReceiver.manager.receiver as PurchaseReceiver, filter)
                purchaseReceiver.registered = true
            }

            BillingLogger.logVerbose("BillingClient", "Starting in-app billing setup.")

            // The connection object holds the client and responseListener. It is stored in g and
            // passed to bindService.
            billingClient.g = BillingServiceConnection(billingClient, responseListener)

            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND").apply {
                setPackage("com.android.vending")
            }

            // Only the first service that answers the bind action is tried.
            val services = billingClient.e.packageManager.queryIntentServices(intent, 0)
            if (services != null && services.isNotEmpty()) {
                val serviceInfo = services[0].serviceInfo
                if (serviceInfo != null) {
                    val packageName = serviceInfo.packageName
                    val name = serviceInfo.name
                    val message: String
                    // Binding goes ahead only when that service belongs to com.android.vending and
                    // has a class name. Otherwise a warning is logged and the code falls through
                    // to the failure result.
                    if ("com.android.vending" == packageName && name != null) {
                        val bindIntent = Intent(intent).apply {
                            component = ComponentName(packageName, name)

                            // The value of b is sent to the service as the
                            // "playBillingLibraryVersion" extra.
                            putExtra("playBillingLibraryVersion", billingClient.b)
                        }
                        // Flag 1 is Context.BIND_AUTO_CREATE.
                        if (billingClient.e.bindService(bindIntent, billingClient.g, 1)) {
                            BillingLogger.logVerbose("BillingClient", "Service was bonded successfully.")
                            // On a successful bind, the client is stored, and onCreate returns
                            // here without calling onBillingSetupFinished.
                            BillingHelper.billingClient = billingClient
                            return
                        }
                        message = "Connection to Billing service is blocked."
                    } else {
                        message = "The device doesn't have valid Play Store."
                    }
                    BillingLogger.logWarn("BillingClient", message)
                }
            }

            // Every path that did not bind resets a to 0 and reports g_2.c.
            billingClient.a = 0
            BillingLogger.logVerbose("BillingClient", "Billing service unavailable on device.")
            setupResult = g_2.c
        }

        responseListener.onBillingSetupFinished(setupResult)

        // The client is stored even when setup failed or was skipped.
        BillingHelper.billingClient = billingClient
    }

    /**
     * Registered as not exported and paired with unregisterReceiver in onStop.
     */
    override fun onStart() {
        super.onStart()

        ContextCompat.registerReceiver(this, actionReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_HEADSET_PLUG)
            addAction("requestWritePermission")
            addAction("refreshStorage")
            addAction("clearWebView")
            addAction("fileUpload")
            addAction("changeFragment")
            addAction("changeSystemUI")
            addAction("requestInAppPurchase")
            addAction("loadUrl")
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Returning to the foreground clears isLeavingWithVideo. The network callback is registered
     * for cellular, Wi-Fi or Ethernet, and a request with several transports matches any of them.
     * Any exception from the registration is ignored.
     */
    override fun onResume() {
        super.onResume()

        viewModel.isLeavingWithVideo = false

        try {
            connectivityManager?.run {
                registerNetworkCallback(
                    NetworkRequest.Builder().apply {
                            addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                        }
                        .build(),
                    networkCallback
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * In video mode the user leaving sets isLeavingWithVideo and, when auto picture-in-picture is
     * enabled on API 26 and up, enters PiP. The super method is called only outside video mode.
     */
    override fun onUserLeaveHint() {
        if (viewModel.isVideoMode()) {
            viewModel.apply {
                isLeavingWithVideo = true

                if (AppUtils.preferenceHandler.getBoolean("autoPictureInPicture", true)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ) {
                    getVideoFragment()?.enterPipMode()
                }
            }
        } else {
            super.onUserLeaveHint()
        }
    }

    /**
     * A new intent is routed in this order: fragment tag, URL, then playback data in the "data"
     * extra.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Set when the home page hands over a deep link; reset before handling the new request so
        // the player state is treated as not restored.
        PlayerViewModel.helpShown = false

        val openFragment = intent?.getStringExtra("extra_open_fragment")
        val openUrl = intent?.getStringExtra("extra_open_specific_url")

        if (openFragment != null) {
            Message().run {
                what = 1

                obj = openFragment

                uiHandler.sendMessageDelayed(this, 500)
            }
        } else if (openUrl != null){
            // The activity is already running here, so the URL loads at once instead of being
            // posted as in onCreate.
            if (showFragment("frag_home")) {
                getHomeFragment()?.run {
                    loadUrl(openUrl)
                }
            }
        } else {
            // A playback or download job still running blocks the new request and shows a toast.
            if (networkJob?.isActive == true) {
                AppUtils.toast?.cancel()
                AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.activity_main_17), Toast.LENGTH_LONG)
                AppUtils.toast!!.show()

                return
            }

            intent?.run {
                // An intent without the "data" parcel does nothing.
                getParcelableExtra<ParcelData.ReceivedData>("data")?.run {
                    val playbackMode = mode

                    // fileList holds entries joined by "^&^". With the default player off,
                    // n_streaming takes only one entry. For example, "a^&^b" splits into 2 entries
                    // and is refused, while "a" passes.
                    if (playbackMode == "n_streaming"
                        && !AppUtils.preferenceHandler.getBoolean("enableDefaultPlayer", true)
                        && fileList.split("^&^").size > 1
                    ) {
                        AppUtils.toast?.cancel()
                        AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.activity_main_13), Toast.LENGTH_LONG)
                        AppUtils.toast!!.show()

                        return@run
                    }

                    // h_streaming is refused whenever the default player is disabled.
                    if (mode == "h_streaming"
                        && !AppUtils.preferenceHandler.getBoolean("enableDefaultPlayer", true)) {
                        AppUtils.toast?.cancel()
                        AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.activity_main_14), Toast.LENGTH_LONG)
                        AppUtils.toast!!.show()

                        return@run
                    }

                    // Each known mode logs its own event or task. An unknown mode logs nothing but
                    // still continues to the job below.
                    when (mode) {
                        "n_streaming" -> {
                            AppUtils.launchTask(
                                if (AppUtils.preferenceHandler.getBoolean("enableDefaultPlayer", true)) {
                                    1006
                                } else {
                                    1007
                                }
                            )
                        }

                        "h_download" -> {
                            CoroutineScope(Dispatchers.Main).launch(
                                block = LogEventCoroutine(1011, "", null, null) as suspend CoroutineScope.() -> Unit
                            )
                        }
                        "h_streaming" -> {
                            CoroutineScope(Dispatchers.Main).launch(
                                block = LogEventCoroutine(1008, "", null, null) as suspend CoroutineScope.() -> Unit
                            )
                        }
                        "n_download" -> {
                            CoroutineScope(Dispatchers.Main).launch(
                                block = LogEventCoroutine(1010, "", null, null) as suspend CoroutineScope.() -> Unit
                            )
                        }
                    }

                    // Set before the job starts. It is reset only if the player cannot be shown
                    // below.
                    viewModel.playbackRequested.value = true

                    // Only streaming modes with the default player enabled open the in-app player
                    // first. Download modes, and streaming with an external player, go straight to
                    // the job.
                    if (playbackMode.endsWith("streaming")) {
                        val enableDefaultPlayer = AppUtils.preferenceHandler.getBoolean("enableDefaultPlayer", true)

                        if (enableDefaultPlayer) {
                            // If the player cannot be added, an error toast with code -1001 is
                            // shown, the request flag is cleared, video mode is exited, and no job
                            // is started.
                            if (!showVideoFragment()) {
                                AppUtils.toast?.cancel()
                                AppUtils.toast = Toast.makeText(WApplication.appContext(), String.format(getString(R.string.activity_main_8), -1001), Toast.LENGTH_LONG)
                                AppUtils.toast!!.show()

                                viewModel.playbackRequested.value = false

                                exitVideoMode()

                                return@run
                            }
                        }
                    }

                    // The job runs NewIntentCoroutine on an IO scope. Its reference is kept for
                    // the active check at the top of this branch.
                    networkJob = CoroutineScope(Dispatchers.IO).launch {
                        NewIntentCoroutine(
                            this@MainActivity,
                            this@run,
                            playbackMode
                        ).run(this)
                    }
                }
            }
        }
    }

    /**
     * Back in video mode is handled in steps by screenMode, where null counts as 0. Values of 2 or
     * more fall through to the fragment handling below.
     */
    override fun onBackPressed() {
        if (viewModel.isVideoMode()) {
            val videoFragment = getVideoFragment()

            if (videoFragment != null && (videoFragment.playerViewModel.screenMode.value ?: 0) < 2) {
                // With auto PiP on and API 26 or higher, each press moves one step. In mode 0 the
                // screen turns portrait first if needed, or else goes to mode 1. In mode 1 it
                // enters PiP, or else goes to mode 2. Otherwise back simply closes the player.
                if (AppUtils.isAutoPictureInPictureEnabled() && AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
                    getVideoFragment()?.run {
                        when (playerViewModel.screenMode.value) {
                            0 -> {
                                // Portrait is forced only when getOrientationState returns 0 and
                                // the system auto-rotate setting is nonzero. The press then ends
                                // without changing screenMode.
                                if (0 == AppUtils.getOrientationState(requireActivity()) && Settings.System.getInt(
                                        requireContext().contentResolver, Settings.System.ACCELEROMETER_ROTATION) != 0
                                ) {
                                    requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                                    return
                                }

                                playerViewModel.screenMode.value = 1
                            }

                            1 -> {
                                if (AppUtils.preferenceHandler.getBoolean("autoPictureInPicture", true)
                                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ) {
                                    enterPipMode()

                                    return
                                }

                                playerViewModel.screenMode.value = 2
                            }
                        }
                    }
                } else {
                    exitVideoMode()
                }

                // Any back press handled by the player stops here and never reaches the fragment
                // handling.
                return
            }
        }

        // currentFragmentTag holds the current fragment tag set by showFragment; any tag not listed,
        // including null, falls through to the default back handling.
        when (viewModel.currentFragmentTag.value) {
            "frag_home" -> {
                // Home is already current, so showFragment returns true without a transaction. The
                // homeBackPressed flag lets the home fragment react to the press.
                showFragment("frag_home")

                viewModel.homeBackPressed.value = true
            }
            "frag_storage" -> {
                // With no storage fragment, nothing happens. At depth 1 (null counts as 1) back
                // returns to home; at a deeper level it jumps straight back to depth 1.
                getStorageFragment()?.run {
                    val storageViewModel = this.listViewModel
                    if ((storageViewModel.depth.value ?: 1) == 1) {
                        if (showFragment("frag_home")) {
                            // Setting selectedMenu to its own value makes LiveData notify
                            // MenuCheckObserver again, which syncs the bottom menu with the
                            // fragment now shown.
                            viewModel.selectedMenu.value = viewModel.selectedMenu.value
                        }
                    } else {
                        storageViewModel.depth.value = 1
                    }
                    return
                }
            }
            "frag_setting", "frag_charge" -> {
                if (showFragment("frag_home")) {
                    viewModel.selectedMenu.value = viewModel.selectedMenu.value
                }
            }
            else -> {
                // A null or unknown tag gets the platform's default back handling.
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dropping the binding makes the changeSystemUI branch ignore broadcasts that arrive late.
        binding = null

        AppUtils.apply {
            // The stream session is closed first. Errors in the temporary file cleanup that
            // follows are swallowed.
            closeStreamSession()

            try {
                deleteTempFiles()

                clearStreamingCache()
            } catch (e: Exception) {
            }
        }
    }

    override fun onPause() {
        super.onPause()

        try {
            // Throws if the callback is not registered, for example when registration failed in
            // onResume; that exception is ignored.
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()

        // Paired with the registration in onStart, so broadcasts are handled only while the
        // activity is started.
        unregisterReceiver(actionReceiver)
    }

    /**
     * Dialog results are dispatched by the dialog's tag. resultCode 1 means the confirm button in
     * every branch here.
     */
    override fun onDialogResult(dialog: DialogFragment, resultCode: Int, data: Any) {
        dialog.run {
            when (dialog.tag) {
                "frag_webview_dialog" -> {}

                "frag_delete" -> {
                    getStorageFragment()?.run {
                        // The storage fragment gets 1 for confirm and 0 for any other code.
                        listViewModel.deleteResult.value = if (resultCode == 1) 1 else 0
                    }
                }

                "frag_rename" -> {
                    // Only the confirm button (1) renames; cancel leaves the file as it is.
                    if (resultCode != 1) return
                    getStorageFragment()?.run {
                        // On confirm, data must be the new name as a String; any other type makes
                        // this cast throw.
                        listViewModel.renameResult.value = data as String
                    }
                }

                "frag_battery" -> {
                    // On confirm, the battery settings screen is opened. If no request intent is
                    // available, the method returns before the preference below is written.
                    if (resultCode == 1) {
                        val intent = BatteryOptimizationUtil.getRequestIntent(this@MainActivity) ?: return

                        batterySettingsLauncher.launch(intent)
                    }

                    // Any answer that gets this far turns the battery prompt off for later
                    // launches.
                    AppUtils.preferenceHandler.edit()
                        .putBoolean("batteryAlert", false)
                        .apply()
                }
            }
        }
    }

    /**
     * Scoped to this activity and shared with the fragments and observers that it is passed to.
     */
    val viewModel: SettingsViewModel by viewModels()

    /**
     * Null before setContentView in onCreate and after onDestroy.
     */
    var binding: MainBinding? = null

    /**
     * Runs on the main looper. Message 1 opens the fragment tag in obj, and message 2 restores
     * user-controlled orientation. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private val uiHandler: Handler = Handler(
        Looper.getMainLooper(), Handler.Callback {
            when (it.what) {
                // Message 1 carries the tag of the fragment to open
                1 -> showFragment(it.obj as String)

                2 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }

            false
        }
    )

    /**
     * Each lookup finds the fragment by its tag and gives null when it is not added.
     */
    fun getHomeFragment(): WebViewFragment? = supportFragmentManager.findFragmentByTag("frag_home") as WebViewFragment?
    fun getStorageFragment(): StorageFragment? = supportFragmentManager.findFragmentByTag("frag_storage") as StorageFragment?
    fun getVideoFragment(): VideoPlayerFragment? = supportFragmentManager.findFragmentByTag("frag_video") as VideoPlayerFragment?

    fun showFragment(fragmentTag: String): Boolean {
        // Shows a fragment and returns true if the transaction ran, or false on any exception,
        // including an unknown tag. A missing fragment is added on top of the others. An existing
        // one becomes visible again when every fragment above it, except home and the player, is
        // removed.
        try {
            supportFragmentManager.run {
                return beginTransaction().run {
                    // When no tag has been recorded yet, the lookup finds nothing and oldFragment
                    // is null.
                    val oldFragment = findFragmentByTag(viewModel.currentFragmentTag.value)

                    // If the requested fragment is already current, the method returns true
                    // without committing the open transaction.
                    if (oldFragment?.tag == fragmentTag) {
                        return@run true
                    }

                    if (oldFragment?.tag == "frag_home" && fragmentTag == "frag_home") {
                        return@run true
                    }

                    // The tags here are the only ones accepted; any other tag throws and makes the
                    // method return false.
                    if (findFragmentByTag(fragmentTag) == null) {
                        when (fragmentTag) {
                            "frag_charge" -> add(R.id.layout_fragment, ChargeFragment(), fragmentTag)

                            "frag_home" -> add(R.id.layout_fragment, WebViewFragment(), fragmentTag)

                            "frag_storage" -> add(R.id.layout_fragment, StorageFragment(), fragmentTag)

                            "frag_setting" -> add(R.id.layout_fragment, SettingFragment(), fragmentTag)

                            else -> throw Exception()
                        }
                    } else {
                        // Remove every fragment above the requested one, except home and video
                        val fragmentList = fragments
                        // The loop walks from the top down. For example, with [home, storage,
                        // setting] and a request for storage, setting is removed and the loop
                        // stops at storage.
                        for (i in fragmentList.lastIndex downTo 0) {
                            val tag = fragmentList[i].tag

                            if (tag == fragmentTag) {
                                break
                            }

                            if (tag != "frag_home" && tag != "frag_video") {
                                remove(fragmentList[i])
                            }
                        }
                    }

                    commit()
                    // Run at once, so the caller and the next tap find the fragment asked for.
                    executePendingTransactions()

                    // The tag is recorded only after the transaction has run, so a failed switch
                    // keeps the previous tag.
                    viewModel.currentFragmentTag.value = fragmentTag

                    true
                }
            }
        } catch (e : Exception) {
            return false
        }
    }

    /**
     * Deletes the "strTmp" and "subtitle" entries: through the document tree root on API 29 and
     * up, and as plain files under the download directory below that. All errors are ignored.
     */
    fun deleteTempFiles() {
        try {
            if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                val file = MediaUtil.instance

                file.getRootDocumentFile(this)?.findFile("strTmp")?.run { delete() }

                file.getRootDocumentFile(this)?.findFile("subtitle")?.run { delete() }
            } else {
                File("${AppUtils.getDownloadDirectoryPath()}/subtitle").delete()

                File("${AppUtils.getDownloadDirectoryPath()}/strTmp").delete()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Code 1 is USER_CANCELED and 0 is OK in the Play Billing library. Any other code logs task
     * 2003 and shows an error toast with the code.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // The retry count is read once here and handed to every coroutine launched for this
        // update.
        val retryCount = BillingHelper.retryCount
        when (billingResult.responseCode) {
            1 -> {
                AppUtils.launchTask(2004)

                AppUtils.toast?.cancel()
                AppUtils.toast = Toast.makeText(WApplication.appContext(), getString(R.string.charge_toast_9), Toast.LENGTH_LONG)
                AppUtils.toast!!.show()
            }

            0 -> {
                purchases?.forEach {
                    // A purchase with empty JSON logs event 2003 instead of being processed.
                    if (it.originalJson.isNotEmpty()) {
                        // Unlike the other launches in this class, lifecycleScope cancels this
                        // work when the activity is destroyed.
                        lifecycleScope.launch(
                            Dispatchers.IO
                        ) {
                            PurchaseUpdateCoroutine(
                                it,
                                this@MainActivity,
                                retryCount
                            ).run(this)
                        }
                    } else {
                        CoroutineScope(Dispatchers.Main).launch(
                            block = LogEventCoroutine(2003, "", null, null) as suspend CoroutineScope.() -> Unit
                        )
                    }
                }
            }

            else -> {
                AppUtils.launchTask(2003)

                // The message is filled with the response code and the fixed code -4030.
                val errorMessage = String.format(getString(R.string.charge_toast_10), billingResult.responseCode, -4030)

                AppUtils.toast?.cancel()
                AppUtils.toast = Toast.makeText(WApplication.appContext(), errorMessage, Toast.LENGTH_LONG)
                AppUtils.toast!!.show()
            }
        }
    }
}
