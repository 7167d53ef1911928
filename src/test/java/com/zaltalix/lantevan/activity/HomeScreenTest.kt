/*
 * Drives MainActivity's home screen under Robolectric against a local LanteVanServer, started
 * before each test and reached through apiBaseUrl. start adds a primary emulated storage volume
 * and launches from the launcher. The helpers then act as the user or the page would: tap sets the
 * bottom bar's selected item, send broadcasts an intent, answer delivers an activity result, and
 * request builds a WebResourceRequest for the WebView's clients. Each of these helpers idles the
 * main looper, so posted work has run before the checks. After each test the activity is torn down
 * if still alive, the server is stopped, and the static state in AppUtils and PlayerViewModel and
 * the logged events are reset.
 */
package com.zaltalix.lantevan.activity

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.UserHandle
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import app.binding.PopupBinding
import app.video.WebViewFragment
import app.video.startFromLauncher
import app.video.waitUntil
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.component.LanteVanWebView
import dialog.PopupItem
import java.io.File
import lantevan.download.AppUtils
import lantevan.download.LogEventCoroutineTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StorageVolumeBuilder
import server.LanteVanServer
import storage.viewmodel.PlayerViewModel

/**
 * The home screen (J6), its "app" bridge (J7), file upload (J8), the activity's broadcast actions
 * (J4), the network-loss toast, back and exit cleanup (J5), from the launcher's MainActivity with
 * the splash answered. Under Robolectric the WebView loads no page, so a page's part starts where
 * the page would call in: the registered "app" object and the WebView's clients.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LogEventCoroutineTest.ShadowAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
class HomeScreenTest {
    private val server = LanteVanServer()
    /**
     * Set by start, or directly by a test, before anything else; stop reads it, so a test that
     * never set it fails in teardown.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so it follows controller when a test assigns it.
     */
    private val activity get() = controller.get()

    @Before
    fun startServer() {
        server.start(0)
        AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:${server.port}/").commit()
    }

    @After
    fun stop() {
        // The back test has already destroyed the activity; running the lifecycle again would be
        // out of order.
        if (!activity.isDestroyed) controller.pause().stop().destroy()
        // Runs what destroy posted to the main looper before the server goes away.
        idle()
        server.stop()
        // These are static and outlive the activity, so they are put back to their defaults for
        // the next test.
        AppUtils.closeStreamSession()
        AppUtils.cleanupEnabled = false
        PlayerViewModel.helpShown = false
        LogEventCoroutineTest.events.clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // The launcher start with the splash answered by the storage grant, on a device with its
    // shared storage (the write-access picker opens on it).
    private fun start(thenIdle: Boolean = true) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", File("/storage/emulated/0"), "Internal", UserHandle.getUserHandleForUid(0), "mounted")
                .setIsPrimary(true).setIsEmulated(true).build())
        // thenIdle = false leaves posted work, such as the home fragment transaction, pending; the
        // first test needs that.
        controller = startFromLauncher(thenIdle = thenIdle)
    }

    private fun web() = activity.getHomeFragment()!!.binding!!.webView

    private fun tap(id: Int) {
        // Setting selectedItemId goes through the bottom bar's selection listener as a tap does;
        // idling lets the fragment change it posts run.
        activity.binding!!.layoutBottom.selectedItemId = id
        idle()
    }

    private fun send(action: String, extras: Intent.() -> Unit = {}) {
        activity.sendBroadcast(Intent(action).apply(extras))
        idle()
    }

    private fun toastIs(id: Int) = assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast())

    /**
     * Polled while logging may still be adding entries, so filtering holds the list's own lock.
     */
    private fun events(prefix: String) = synchronized(LogEventCoroutineTest.events) {
        LogEventCoroutineTest.events.filter { it.first.startsWith(prefix) }
    }

    private fun answer(request: Intent, resultCode: Int, data: Intent?) {
        // receiveResult matches the result to the intent the activity started for a result.
        shadowOf(activity).receiveResult(request, resultCode, data)
        idle()
    }

    /**
     * Only the URL and the main-frame flag vary; the rest answers as a plain GET with a gesture
     * and no headers.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun menuTapBeforeHomeIsAddedKeepsOneHomePage() {
        start(thenIdle = false)

        // The checked home tab tapped again before the splash result's home transaction has run
        tap(R.id.btn_home)
        // Counting WebViewFragments catches a second home page added by the tap on top of the
        // pending one.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is WebViewFragment })
    }

    @Test
    fun broadcastActionsReachTheirResults() {
        start()
        tap(R.id.btn_setting)
        // Loading a page from another tab drops the settings fragment and sends the URL to the
        // home WebView.
        send("loadUrl") { putExtra("extra_open_specific_url", "https://m.cloudbox.example/info/notice.php") }
        assertNull(activity.supportFragmentManager.findFragmentByTag("frag_setting"))
        assertEquals("https://m.cloudbox.example/info/notice.php", shadowOf(web()).lastLoadedUrl)

        // changeFragment clears the home page's cookies unless told to keep the page
        val cookies = CookieManager.getInstance()
        cookies.setCookie("https://m.cloudbox.example/", "PHPSESSID=3f9a61c2d7")
        // With extra_reset_webview false the cookie survives the switch; the frag_home switch
        // below carries no such extra and clears it.
        send("changeFragment") { putExtra("extra_open_fragment", "frag_setting"); putExtra("extra_reset_webview", false) }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("frag_setting"))
        assertNotNull(cookies.getCookie("https://m.cloudbox.example/"))
        send("changeFragment") { putExtra("extra_open_fragment", "frag_home") }
        assertEquals("frag_home", activity.viewModel.currentFragmentTag.value)
        assertNull(cookies.getCookie("https://m.cloudbox.example/"))

        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        send("changeSystemUI")
        // changeSystemUI puts the orientation back to following the user.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.requestedOrientation)

        send("requestInAppPurchase")
        toastIs(R.string.charge_toast_4)

        // A headset unplug pauses the player; plugging one in does not
        assertTrue(activity.showVideoFragment())
        idle()
        val player = activity.getVideoFragment()!!.getPlayer()
        player.playWhenReady = true
        // In the headset-plug broadcast's extras, state 1 means plugged in and 0 means unplugged.
        send(Intent.ACTION_HEADSET_PLUG) { putExtra("state", 1) }
        assertTrue(player.playWhenReady)
        send(Intent.ACTION_HEADSET_PLUG) { putExtra("state", 0) }
        assertFalse(player.playWhenReady)
    }

    @Test
    fun aStartPastTheSplashWithAPageLoadsItOnHome() {
        val start = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("extra_skip_splash", true).putExtra("extra_open_specific_url", "https://m.cloudbox.example/info/notice.php")
        // setup runs create, start and resume; the idle after it lets the home fragment's load
        // run.
        controller = Robolectric.buildActivity(MainActivity::class.java, start).setup()
        idle()
        assertEquals("https://m.cloudbox.example/info/notice.php", shadowOf(web()).lastLoadedUrl)
    }

    @Test
    fun writeAccessIsAskedForTheAppFolderAndTakenOnlyForIt() {
        start()
        // Tree URIs on the external storage provider's primary volume, as a picker would return
        // them.
        fun tree(path: String) = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:$path")
        // Each round broadcasts the request, checks the explaining toast, takes the picker intent
        // started for a result and answers it; a null path answers with no data.
        fun ask(resultCode: Int, path: String?): Intent {
            send("requestWritePermission")
            toastIs(R.string.activity_main_5)
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            answer(picker, resultCode, path?.let { Intent().setData(tree(it)) })
            return picker
        }

        val picker = ask(Activity.RESULT_CANCELED, null)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.action)
        // The picker opens on Download/lantevan, encoded in the initial document URI.
        assertEquals("content://com.android.externalstorage.documents/document/primary%3ADownload%2Flantevan",
            picker.getParcelableExtra<Uri>(DocumentsContract.EXTRA_INITIAL_URI).toString())
        toastIs(R.string.activity_main_3)
        ask(Activity.RESULT_OK, "Download/other")
        // Another folder is refused with its own message and not kept, as the persisted list at
        // the end shows.
        toastIs(R.string.activity_main_10)
        ask(Activity.RESULT_OK, "Download/lantevan")
        toastIs(R.string.activity_main_4)
        // Exactly one persisted grant remains, and it is for Download/lantevan.
        assertEquals(listOf(tree("Download/lantevan")), activity.contentResolver.persistedUriPermissions.map { it.uri })
    }

    @Test
    fun bridgeStoresTheLoginOpensPagesOutsideAndLogsPurchaseAlerts() {
        start()
        // The object the WebView exposes to the page as app; its methods are called here as the
        // page's script would call them.
        val app = shadowOf(web()).getJavascriptInterface("app") as LanteVanWebView.AppJavascriptInterface
        // The bridge calls below run under a page on the app's own site; the same calls after
        // another site's page starts, further down, do nothing.
        shadowOf(web()).webViewClient!!.onPageStarted(web(), "https://m.cloudbox.example/", null)

        app.loginStatus(1001, true)
        assertEquals(1001, AppUtils.preferences.getInt("userNo", 0))
        // A logout stores -1, not the default 0, so the assertion tells the two apart.
        app.loginStatus(1001, false)
        assertEquals(-1, AppUtils.preferences.getInt("userNo", 0))

        app.openExternal("https://www.app.example/notice")
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://www.app.example/notice", view.dataString)

        // Four purchase alerts with types 0, 1, 2 and 9 give three events, so one of the types
        // logs nothing.
        for (type in listOf("0", "1", "2", "9")) app.buy("pass_9900", "7", type)
        // Events arrive from background work, so the test waits for three, sleeps 200 ms to let
        // any late extra one arrive, and compares sorted names because their order is not fixed.
        waitUntil { events("bit_purchase_alert").size == 3 }
        Thread.sleep(200)
        assertEquals(listOf("bit_purchase_alert", "bit_purchase_alert_cancel", "bit_purchase_alert_confirm"),
            events("bit_purchase_alert").map { it.first }.sorted())

        // Another site's page gets neither the bridge nor the camera, and no mixed-in http script
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web().settings.mixedContentMode)
        // Feeds a camera request from the given origin to the chrome client and records whether it
        // was granted or denied.
        fun media(origin: String) = ArrayList<String>().also { answers ->
            shadowOf(web()).webChromeClient!!.onPermissionRequest(object : PermissionRequest() {
                override fun getOrigin() = Uri.parse(origin)
                override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
                override fun grant(resources: Array<String>) { answers.add("grant") }
                override fun deny() { answers.add("deny") }
            })
        }
        assertEquals(listOf("grant"), media("https://m.cloudbox.example/"))
        shadowOf(web()).webViewClient!!.onPageStarted(web(), "https://www.other.example/", null)
        assertEquals(listOf("deny"), media("https://www.other.example/"))
        // After the other site's page has started, the login call leaves userNo at -1 and
        // openExternal starts nothing.
        app.loginStatus(77, true)
        assertEquals(-1, AppUtils.preferences.getInt("userNo", 0))
        shadowOf(activity).clearNextStartedActivities()
        app.openExternal("https://www.app.example/notice")
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun pickedFilesAreHandedBackToThePage() {
        start()
        val received = ArrayList<Array<Uri>?>()
        fun choose(): Intent {
            // Returning true means the chooser was taken over; the callback receives the picked
            // URIs or null.
            assertTrue(shadowOf(web()).webChromeClient!!.onShowFileChooser(web(), ValueCallback { received.add(it) }, null))
            idle()
            return shadowOf(activity).nextStartedActivityForResult.intent
        }

        val picker = choose()
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals("image/*", picker.type)
        val photos = listOf(Uri.parse("content://media/external/images/media/7"), Uri.parse("content://media/external/images/media/8"))
        // Two picks arrive as ClipData items, as from a multi-select picker, and reach the page in
        // order.
        answer(picker, Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", photos[0]).apply { addItem(ClipData.Item(photos[1])) } })
        assertEquals(photos, received.first()!!.toList())
        waitUntil { events("bit_attach_file").isNotEmpty() }

        // Closed without a pick: the page is told there is none
        received.clear()
        answer(choose(), Activity.RESULT_CANCELED, null)
        // Cancelling answers the page's callback with a single null, so the page is not left
        // waiting.
        assertEquals(listOf<Array<Uri>?>(null), received)

        // No page waiting for files
        send("fileUpload")
        toastIs(R.string.activity_main_6)
        // With no page callback pending, nothing is started for a result.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun networkLossIsToldWhileTheScreenIsShown() {
        start()
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))

        // Every registered network callback is told that a network was lost, as the system would
        // tell it.
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        toastIs(R.string.activity_main_7)
        controller.pause()
        // Pausing unregisters the callbacks, so losses while the screen is hidden raise no toast.
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun backLeavesTheListThenGoesBackInThePageThenClosesWithCleanup() {
        start()
        // The start's account check: the server asks for the streaming cache to be cleaned
        waitUntil { AppUtils.preferences.contains("chargeShopNative") }
        tap(R.id.btn_list)
        val list = activity.getStorageFragment()!!
        // With depth 2, the first back press lowers it to 1 and the second removes the list,
        // leaving home, menu index 2, checked.
        list.listViewModel.depth.value = 2

        activity.onBackPressed()
        idle()
        assertEquals(1, list.listViewModel.depth.value)
        activity.onBackPressed()
        idle()
        assertNull(activity.getStorageFragment())
        assertTrue(activity.binding!!.layoutBottom.menu.getItem(2).isChecked)

        // While the page can go back, back steps back in the WebView and the activity stays; once
        // it cannot, back finishes the activity.
        shadowOf(web()).setCanGoBack(true)
        activity.onBackPressed()
        idle()
        assertEquals(1, shadowOf(web()).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(web()).setCanGoBack(false)
        activity.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)

        // A stream session and a file under Streaming exist before destroy, which closes the first
        // and deletes the second.
        assertTrue(AppUtils.ensureStreamSession())
        val cache = File(activity.filesDir, "Streaming/part.ts").apply { parentFile!!.mkdirs(); writeText("x") }
        controller.pause().stop().destroy()
        assertNull(AppUtils.streamSession)
        assertFalse(cache.exists())
    }

    @Test
    fun pageCallsReachTheScreen() {
        start()
        val client = shadowOf(web()).webViewClient!!
        val home = activity.getHomeFragment()!!
        // The index of the one checked menu item; single throws if none, or more than one, is
        // checked.
        fun checked() = (0 until 5).single { activity.binding!!.layoutBottom.menu.getItem(it).isChecked }

        // The checked tab follows the page: pay page, event page, any other page
        for ((url, tab) in listOf("//pay/index.php" to 1, "//event/event.php" to 3, "/info/board.php" to 2)) {
            client.onPageStarted(web(), "https://m.cloudbox.example$url", null)
            // The URL is the assertion message, so a failure names the page.
            assertEquals(url, tab, checked())
        }
        home.binding!!.swipeRefresh.isRefreshing = true
        client.onPageFinished(web(), "https://m.cloudbox.example/info/board.php")
        // A finished page stops the pull-to-refresh spinner.
        assertFalse(home.binding!!.swipeRefresh.isRefreshing)
        // A failed image outside the main frame is not logged; the page's own error is logged with
        // its URL as data, which single checks.
        client.onReceivedError(web(), request("https://m.cloudbox.example/gone.png", mainFrame = false), null)
        client.onReceivedError(web(), request("https://m.cloudbox.example/gone.php"), object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        waitUntil { events("bit_webview_page_error").isNotEmpty() }
        assertEquals("https://m.cloudbox.example/gone.php", events("bit_webview_page_error").single().second.getString("data"))

        // Links: the deep-link host, the dark-mode link, another app's scheme, plain pages
        assertTrue(client.shouldOverrideUrlLoading(web(), request("https://deeplink.example/?mode=n_streaming&fileidx=1")))
        assertEquals(DeepLinkActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(client.shouldOverrideUrlLoading(web(), request("https://applink.example/?darkMode=false")))
        idle()
        // The preference is read with true as its default, so false proves that the link wrote it.
        assertFalse(AppUtils.preferences.getBoolean("useDarkModeTheme", true))
        // The home page is posted again with its data, not loaded by a plain GET.
        assertNotEquals("https://m.cloudbox.example/", shadowOf(web()).lastLoadedUrl)
        toastIs(R.string.activity_main_18)
        assertTrue(client.shouldOverrideUrlLoading(web(), request("intent://pay#Intent;scheme=examplepay;package=com.example.pay;end")))
        assertEquals("com.example.pay", shadowOf(activity).nextStartedActivity.`package`)
        shadowOf(activity).clearNextStartedActivities()
        assertTrue(client.shouldOverrideUrlLoading(web(), request("intent://pay#Intent;scheme=examplepay")))
        assertNull(shadowOf(activity).nextStartedActivity)
        // A plain page on the site returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web(), request("https://m.cloudbox.example/info/board.php")))

        // A window the page opens is shown in the popup dialog's own WebView
        val transport = web().WebViewTransport()
        val opened = ArrayList<WebView?>()
        // The message's handler records the WebView placed in the transport when the client sends
        // the message back.
        val message = Message.obtain(Handler(Looper.getMainLooper()) { opened.add(transport.webView); true }, 0, transport)
        assertTrue(shadowOf(web()).webChromeClient!!.onCreateWindow(web(), false, true, message))
        idle()
        val popup = home.childFragmentManager.findFragmentByTag("frag_webview_dialog") as PopupItem
        // The popup fragment's own WebView is the one handed to the new window.
        assertEquals(listOf(DataBindingUtil.getBinding<PopupBinding>(popup.requireView())!!.popupWebView), opened)
        // A null message gives nothing to answer and ends in this toast.
        home.onCreateWindow(null)
        toastIs(R.string.activity_main_19)
    }
}
