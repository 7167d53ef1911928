/*
 * Tests the settings screen that MainActivity opens from its bottom navigation. Before each test,
 * a local server starts on a free port and its address is stored as apiBaseUrl, and per-activity
 * contexts are switched on through a system property. After each test, the server stops,
 * b_2.reset() runs, recorded analytics events are cleared and the property is removed. Helpers
 * open the settings tab and return its data binding, tap a row and drain the main looper, or poll
 * until the latest toast matches a string resource. The tests cover saved switches, rows that
 * start intents or change tabs, account refresh with purchase consumption, and the language
 * choice.
 */
package app.video

import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import androidx.databinding.DataBindingUtil
import app.binding.SettingsBinding
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.b_2
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.activity.MainActivity
import com.zaltalix.lantevan.component.LanteVanSettingView
import java.io.File
import lantevan.download.AppUtils
import lantevan.download.BillingHelper
import lantevan.download.LogEventCoroutineTest
import lantevan.download.NetworkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.LanteVanServer

/**
 * The settings tab (J31), refresh account (J32), the website row's analytics event (J33) and the
 * language setting (J2), from the launcher's MainActivity, against the server and billing
 * stand-ins. Each activity gets its own context, as on Android (Robolectric otherwise hands every
 * activity the application's context, whose configuration it resets after attaching it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LogEventCoroutineTest.ShadowAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
class SettingScreenTest {
    private val server = LanteVanServer()

    /**
     * Each preference key is paired with the binding row that shows it; the row names don't match
     * the keys, so this table is the only link between them.
     */
    private val switches = listOf<Pair<String, (SettingsBinding) -> LanteVanSettingView>>(
        "fixPortraitOrientation" to { it.detailsItem }, "allowPushAlert" to { it.navigationItem },
        "maintainLoginStatus" to { it.searchItem }, "enableDefaultPlayer" to { it.tabItem },
        "enableAutoPlay" to { it.errorItem })

    @Before
    fun startServer() {
        // The property must be set before start() builds any activity, and stop() clears it so
        // that later tests are unaffected.
        System.setProperty("robolectric.createActivityContexts", "true")
        server.start(0)
        AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:${server.port}/").commit()
    }

    @After
    fun stop() {
        server.stop()
        b_2.reset()
        LogEventCoroutineTest.events.clear()
        System.clearProperty("robolectric.createActivityContexts")
    }

    // The launcher start with the splash answered by the storage grant.
    private fun start(): MainActivity = startFromLauncher().get()

    private fun openSettings(activity: MainActivity): SettingsBinding {
        // Selecting the bottom item and idling the looper adds the fragment tagged frag_setting;
        // the binding of its view is what the tests read.
        activity.binding!!.layoutBottom.selectedItemId = R.id.btn_setting
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("frag_setting")!!
        return DataBindingUtil.getBinding(fragment.requireView())!!
    }

    private fun tap(row: LanteVanSettingView) {
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun toastIs(activity: MainActivity, id: Int) = waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(id) }

    @Test
    fun eachSwitchIsSavedAndShownAgainOnReturn() {
        val activity = start()
        var screen = openSettings(activity)
        assertEquals("1.2.5", screen.darkModeSetting.contentView.text.toString())
        assertTrue(screen.licenseSetting.contentView.text.endsWith("B"))

        // Every switch starts on and one tap must store false; reading with a default of true
        // means a key that was never written also fails the check.
        for ((key, row) in switches) {
            assertTrue(key, row(screen).switch.isOn)
            tap(row(screen))
            assertFalse(key, AppUtils.preferences.getBoolean(key, true))
        }
        // Back removes the settings fragment, so reopening builds a fresh binding that has to show
        // the saved false values.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("frag_setting"))
        screen = openSettings(activity)
        for ((key, row) in switches) {
            assertFalse(key, row(screen).switch.isOn)
        }
    }

    @Test
    fun rowsOpenTheirPagesAndIntents() {
        val activity = start()
        var screen = openSettings(activity)
        tap(screen.callItem)
        // nextStartedActivity takes each started intent off the queue, so every check reads the
        // intent its own tap produced.
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        tap(screen.rateItem)
        assertEquals("market://details?id=com.example.app", shadowOf(activity).nextStartedActivity.dataString)
        tap(screen.websiteItem)
        assertEquals("https://m.cloudbox.example/", shadowOf(activity).nextStartedActivity.dataString)
        // The website row's analytics event is recorded asynchronously, so the recorded events are
        // polled.
        waitUntil { LogEventCoroutineTest.events.any { it.first == "bit_click_mobile_web" } }

        tap(screen.clearWebViewItem)
        toastIs(activity, R.string.fragment_setting_3)
        assertEquals(true, activity.viewModel.webViewCleared.value)

        // Board: the home tab opens the board page
        tap(screen.boardItem)
        // The board row switches to the home tab, which removes the settings fragment and loads
        // the board page in the home web view.
        assertEquals("frag_home", activity.viewModel.currentFragmentTag.value)
        assertNull(activity.supportFragmentManager.findFragmentByTag("frag_setting"))
        val home = activity.getHomeFragment()!!.binding!!.webView
        assertEquals("https://m.cloudbox.example/info/board.php?board=1", shadowOf(home).lastLoadedUrl)

        // Reset: every setting gone, back home
        screen = openSettings(activity)
        // Reset wipes the preferences, including the apiBaseUrl written before the test, and then
        // returns to the home tab.
        tap(screen.resetItem)
        toastIs(activity, R.string.fragment_setting_1)
        assertFalse(AppUtils.preferences.contains("apiBaseUrl"))
        assertEquals("frag_home", activity.viewModel.currentFragmentTag.value)

        screen = openSettings(activity)
        tap(screen.exitItem)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refreshAccountTakesTheServersAnswerAndConsumesPendingPurchases() {
        // The start's own account check: not logged in, and the server asks for cache cleaning
        val activity = start()
        // The startup account check writes chargeShopNative when the server answers; waiting for
        // that key keeps the startup request apart from the taps that follow.
        waitUntil { AppUtils.preferences.contains("chargeShopNative") }
        val screen = openSettings(activity)
        // Clearing the cache must delete this file under filesDir/Streaming.
        val cache = File(activity.filesDir, "Streaming/part.ts").apply { parentFile!!.mkdirs(); writeText("x") }
        tap(screen.clearCacheItem)
        assertFalse(cache.exists())
        toastIs(activity, R.string.fragment_setting_5)

        // With no session cookie yet, refresh shows the not-logged-in message.
        tap(screen.refreshItem)
        toastIs(activity, R.string.fragment_setting_8)

        // Logged in, nothing pending (the store answers unpaid)
        CookieManager.getInstance().setCookie("https://m.cloudbox.example/", "PHPSESSID=3f9a61c2d7")
        tap(screen.refreshItem)
        toastIs(activity, R.string.fragment_setting_7)
        assertEquals(1001, AppUtils.preferences.getInt("userNo", -1))
        assertTrue(AppUtils.preferences.getBoolean("isChargeShopReady", false))
        assertTrue(AppUtils.preferences.getBoolean("chargeShopNative", false))

        // A pending purchase is reported to the server, then consumed
        val receipt = """{"orderId":"GPA.21","productId":"point_1000","purchaseToken":"t21","purchaseState":1}"""
        b_2.setPurchases(listOf(Purchase(receipt, "s")))
        tap(screen.refreshItem)
        toastIs(activity, R.string.fragment_setting_6)
        // An empty purchase query afterwards shows that the refresh consumed the purchase.
        assertTrue(BillingHelper.billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList!!.isEmpty())
        // Sending the same report again straight to the server must return result -8.
        val again = NetworkManager.service.consumePurchase(price = 1000, orderId = "GPA.21", resultJson = receipt, userNo = 1001).execute().body()!!
        assertEquals(-8, again["result"].asInt)

        // One the server refuses is still consumed, and the refresh reports the failure
        b_2.setPurchases(listOf(Purchase(receipt.replace("point_1000", "point_7"), "s")))
        tap(screen.refreshItem)
        toastIs(activity, R.string.fragment_setting_10)
        assertTrue(BillingHelper.billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList!!.isEmpty())
    }

    @Test
    fun languageSettingLocalisesTheNextStart() {
        // Item 4 of the bottom bar is the settings entry, and its title shows which language's
        // resources the activity loaded.
        fun settingsTab(activity: MainActivity) = activity.binding!!.layoutBottom.menu.getItem(4).title.toString()
        var activity = start()
        assertEquals("설정", settingsTab(activity))

        tap(openSettings(activity).languageItem)
        // The tap stores en as languageSelect, and the activity that is already open keeps its
        // language until the next start.
        assertEquals("en", AppUtils.preferences.getString("languageSelect", null))
        toastIs(activity, R.string.fragment_setting_4)
        // A new launcher start reads languageSelect and shows English titles.
        activity = start()
        assertEquals("Settings", settingsTab(activity))

        val screen = openSettings(activity)
        // With English chosen the switch reads off, and tapping it again brings the default
        // language back on the following start.
        assertFalse(screen.languageItem.switch.isOn)
        tap(screen.languageItem)
        assertEquals("설정", settingsTab(start()))
    }
}
