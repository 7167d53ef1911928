/*
 * Runs the app from its launcher against a local HTTP server and checks the charge shop end to
 * end. It covers the catalogue the server returns, the tap-to-buy path, the web page's purchase
 * call, the handling of purchase results and the checks made before the shop opens. Before each
 * test the server starts on a free port, and its address goes into the apiBaseUrl preference
 * before the activity starts. After each test the server is stopped and the billing state kept in
 * b_2 and BillingHelper is cleared, so no test sees another's products or results. Waiting relies
 * on waitUntil and on idling the main looper.
 */
package app.charge

import android.content.ComponentName
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.storage.ChargeAdapter
import app.video.ChargeFragment
import app.video.startFromLauncher
import app.video.waitUntil
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.b_2
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.activity.MainActivity
import com.zaltalix.lantevan.component.LanteVanWebView
import lantevan.download.AppUtils
import lantevan.download.BillingHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.LanteVanServer

/**
 * The shop and its purchases from the start (charge tab, the web page's "app" bridge, the store's
 * purchase result), against the server stand-in and the billing stand-in (unpaid unless a test
 * sets its products and how its purchase flow ends).
 */
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    private val server = LanteVanServer()
    private lateinit var activity: MainActivity

    @Before
    fun startServer() {
        server.start(0)
        // commit writes synchronously, so the address is stored before start launches the
        // activity.
        AppUtils.preferences.edit().putString("apiBaseUrl", "http://127.0.0.1:${server.port}/").commit()
    }

    @After
    fun stop() {
        server.stop()
        // Clears whatever products and flow result a test gave b_2. Also clears productIds, which
        // start fills and the catalogue test compares by exact content.
        b_2.reset()
        BillingHelper.productIds.clear()
    }

    // The launcher start with the splash answered, the account (login cookie) and the shop loaded.
    private fun start(loggedIn: Boolean = true) {
        // The cookie marks the account as logged in; without it the charge tab refuses, as the
        // last test shows.
        if (loggedIn) CookieManager.getInstance().setCookie("https://m.cloudbox.example/", "PHPSESSID=3f9a61c2d7")
        activity = startFromLauncher().get()
        // start returns only after the native shop flag is stored and the subscription product id
        // has been collected, so every test begins with a loaded catalogue.
        waitUntil { AppUtils.preferences.contains("chargeShopNative") && BillingHelper.productIds.contains("pass_9900") }
    }

    private fun tap(id: Int) {
        // Setting selectedItemId selects the tab as a tap would, and idling runs the resulting
        // fragment change.
        activity.binding!!.layoutBottom.selectedItemId = id
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openShop(): RecyclerView {
        tap(R.id.btn_charge)
        // Waits until the charge fragment is resumed, so that its list exists and is bound.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("frag_charge")?.isResumed == true }
        val shop = activity.supportFragmentManager.findFragmentByTag("frag_charge") as ChargeFragment
        return shop.binding!!.recyclerView
    }

    private fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        // Rows appear only after a layout pass, so the holder is polled for.
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!
    }

    private fun toastIs(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Builds store product details from JSON. price_amount_micros is the price times one million,
     * so a price of 1000 gives 1000000000.
     */
    private fun sku(productId: String, type: String, price: Long) =
        SkuDetails("""{"productId":"$productId","type":"$type","price":"$price","price_amount_micros":${price * 1000000},"price_currency_code":"KRW","title":"$productId"}""")

    // The bridge of the app's own page
    private fun bridge(): LanteVanWebView.AppJavascriptInterface = shadowOf(activity.getHomeFragment()!!.binding!!.webView).run {
        webViewClient!!.onPageStarted(activity.getHomeFragment()!!.binding!!.webView, "https://m.cloudbox.example/", null)
        getJavascriptInterface("app") as LanteVanWebView.AppJavascriptInterface
    }

    /**
     * Collects the text of every TextView under a view, depth first in child order, so dialog text
     * can be checked without knowing the dialog's layout.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun catalogueFromTheServerFillsThePointAndSubscriptionTabs() {
        start()

        // The app's language (Korean unless chosen) asks for the server's "korea" shop; each list
        // follows its header entry
        assertEquals(listOf("point_1000", "point_5000", "point_10000", "pass_9900"), BillingHelper.productIds)
        // Index 0 of each list is the header, so index 1 is the first product: point_1000 in
        // purchases and the 9,900 pass in skuList.
        assertEquals("1,000 P", BillingHelper.purchases[1].pointTitle)
        assertEquals("9,900", BillingHelper.skuList[1].priceString)
        val list = openShop()
        // Four rows are the header and three point products. Tapping the header's subtitle
        // switches to subscriptions, which leaves the header and the one pass.
        assertEquals(4, list.adapter!!.itemCount)
        (row(list, 0) as ChargeAdapter.HeaderViewHolder).binding.subtitleView.performClick()
        assertEquals(2, list.adapter!!.itemCount)
        assertTrue(row(list, 1) is ChargeAdapter.SubscribeViewHolder)
    }

    @Test
    fun tapOnAProductRegistersThePaymentAndReachesTheBillingFlow() {
        start()
        val list = openShop()

        // The server refuses an account it does not know: its own message shows
        AppUtils.preferences.edit().putInt("userNo", 4242).commit()
        (row(list, 1) as ChargeAdapter.PointViewHolder).binding.titleView.performClick()
        toastIs("Please log in first.")
        // 1001 is a user number the server accepts for the remaining taps.
        AppUtils.preferences.edit().putInt("userNo", 1001).commit()

        // Unpaid: the payment is registered (payIdx 1), the store has no such product to sell
        (row(list, 1) as ChargeAdapter.PointViewHolder).binding.titleView.performClick()
        // With no product from the store the toast carries -4020. retryCount, untouched by the
        // refused tap, counts this attempt and then the next one.
        toastIs(activity.getString(R.string.charge_toast_3, -4020))
        assertEquals(1, BillingHelper.retryCount)
        assertFalse(BillingHelper.billingClient.isReady)

        // With the store's product the flow is launched; the store reports it cancelled by the user
        b_2.setSkuDetails(listOf(sku("point_1000", "inapp", 1000)))
        (row(list, 1) as ChargeAdapter.PointViewHolder).binding.titleView.performClick()
        toastIs(activity.getString(R.string.charge_toast_9))
        assertEquals(2, BillingHelper.retryCount)
    }

    @Test
    fun webPagePurchaseGoesThroughTheServerToTheBillingFlow() {
        start()
        // The store has point_5000, but its flow ends in ERROR, so the toast carries both the
        // store's code and the app's -4030.
        b_2.setSkuDetails(listOf(sku("point_5000", "inapp", 5000)))
        b_2.setFlowResult(BillingResponseCode.ERROR, emptyList())

        bridge().inAppPurchase("point_5000", 0, false, 5000, 0, true)
        toastIs(activity.getString(R.string.charge_toast_10, BillingResponseCode.ERROR, -4030))
        assertEquals(1, BillingHelper.retryCount)
    }

    @Test
    fun subscriptionIsVerifiedByTheServerThenAcknowledged() {
        start()
        // The purchase is not yet acknowledged, so it goes to the server for verification before
        // it is acknowledged with the store.
        val purchase = Purchase("""{"orderId":"GPA.7","packageName":"com.zaltalix.lantevan","productId":"pass_9900",""" +
            """"purchaseTime":1,"purchaseState":0,"purchaseToken":"token-7","autoRenewing":true,"acknowledged":false}""", "")
        b_2.setSkuDetails(listOf(sku("pass_9900", "subs", 9900)))
        b_2.setFlowResult(BillingResponseCode.OK, listOf(purchase))
        val list = openShop()
        (row(list, 0) as ChargeAdapter.HeaderViewHolder).binding.subtitleView.performClick()

        (row(list, 1) as ChargeAdapter.SubscribeViewHolder).binding.titleText.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("frag_purchase_dialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("frag_purchase_dialog")!!
        assertTrue(texts(dialog.requireView()).contains("Thank you: 30일 정액제 is yours."))
        // Querying the same client afterwards finds the single subscription purchase marked
        // acknowledged.
        assertTrue(BillingHelper.billingClient.queryPurchases("subs").purchasesList!!.single().isAcknowledged)
    }

    @Test
    fun purchaseResultWithoutVerificationStillEndsInItsDialog() {
        start()
        // Feeds one purchase straight to onPurchasesUpdated and returns all dialog text joined by
        // "|". The dialog is dismissed at once, so the next call finds only the new dialog under
        // the same tag.
        fun update(acknowledged: Boolean): String {
            val purchase = Purchase("""{"orderId":"GPA.8","productId":"pass_9900","purchaseState":0,""" +
                """"purchaseToken":"token-8","autoRenewing":true,"acknowledged":$acknowledged}""", "")
            activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), listOf(purchase))
            waitUntil { activity.supportFragmentManager.findFragmentByTag("frag_purchase_dialog")?.view != null }
            val dialog = activity.supportFragmentManager.findFragmentByTag("frag_purchase_dialog") as DialogFragment
            return texts(dialog.requireView()).joinToString("|").also { dialog.dismissNow() }
        }

        // Already acknowledged: verified before, so no server call and the plain success dialog
        assertTrue(update(acknowledged = true).contains(activity.getString(R.string.layout_dialog_1)))
        // The server does not answer: the failed verification is shown
        server.stop()
        // With the server stopped, verification fails and the dialog shows code -4041.
        assertTrue(update(acknowledged = false).contains(activity.getString(R.string.charge_toast_2, -4041)))
    }

    @Test
    fun billingConnectsAtStartWhenThePlayStoreServiceIsThere() {
        // Registers the billing service and its bind action with the package manager, so the
        // billing client can bind during start-up.
        val store = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).run {
            addServiceIfNotPresent(store)
            addIntentFilterForService(store, IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
        }
        start()

        assertTrue(BillingHelper.billingClient.isReady)
    }

    @Test
    fun theGateRefusesWithoutLoginReadyShopOrServer() {
        start(loggedIn = false)

        tap(R.id.btn_charge)
        // Without the login cookie the tab shows charge_toast_6 and sends the home web view to the
        // login page.
        toastIs(activity.getString(R.string.charge_toast_6))
        assertEquals("https://m.cloudbox.example/login.php", shadowOf(activity.getHomeFragment()!!.binding!!.webView).lastLoadedUrl)
        // With a user number but the shop flag false, the gate shows charge_toast_5 instead.
        AppUtils.preferences.edit().putInt("userNo", 1001).putBoolean("isChargeShopReady", false).commit()
        // Home is selected in between so that selecting charge again counts as a fresh selection.
        tap(R.id.btn_home)
        tap(R.id.btn_charge)
        toastIs(activity.getString(R.string.charge_toast_5))

        AppUtils.preferences.edit().putBoolean("isChargeShopReady", true).commit()
        // With the shop ready but the server stopped, the gate's request fails with -4001 and no
        // charge fragment is added.
        server.stop()
        tap(R.id.btn_home)
        tap(R.id.btn_charge)
        toastIs(activity.getString(R.string.charge_toast_1, -4001))
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("frag_charge"))
    }
}
