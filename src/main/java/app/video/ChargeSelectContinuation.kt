/*
 * Reports a completed payment to the server and, only when the server accepts it with result 1,
 * starts the store purchase flow for productId through BillingHelper. The server call runs
 * synchronously through execute() inside this suspend function, so the caller's dispatcher decides
 * which thread blocks. Each failure stage returns early: a thrown exception only logs event 2101,
 * while HTTP errors, an empty body, a rejected result or a failed store launch show a long toast
 * on the Main dispatcher of itemViewKey. Each toast first cancels the one held in AppUtils.toast
 * and then replaces it, so only the newest stays visible.
 */
package app.video

import android.widget.Toast
import application.WApplication
import com.google.gson.JsonNull
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils
import lantevan.download.BillingHelper
import lantevan.download.NetworkManager
import lantevan.download.LogEventCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * itemViewKey scopes the UI coroutines, fragment supplies the strings and the activity for
 * billing, itemNo is sent as the price, and isSubscription picks the subscription query over the
 * in-app one.
 */
suspend fun Continuation(itemViewKey: CoroutineScope, fragment: ChargeFragment, itemNo: Int, productId: String, isSubscription: Boolean){

    val response = try {
        // userNo falls back to -1 when no value is stored; type, isForeign, resultJson and
        // isSuccess are the same on every call.
        NetworkManager.service.completePayment(
            price = itemNo,
            type = 1,
            isForeign = false,
            resultJson = "",
            isSuccess = true,
            userNo = AppUtils.preferenceHandler.getInt("userNo", -1)
        ).execute()
    } catch (e: Exception) {
        // Logging runs in a fresh Default scope that is not tied to itemViewKey, so cancelling the
        // caller's scope does not cancel it.
        val nullScope = CoroutineScope(Dispatchers.Default)
        val logEventCoroutine = LogEventCoroutine(2101, "", null, null)
        nullScope.launch(block = logEventCoroutine as suspend CoroutineScope.() -> Unit)
        return
    }
    // Non-2xx responses record event 2101 and show charge_toast_1 with -4014 formatted into it.
    if (!response.isSuccessful()) {
        AppUtils.launchTask(2101)
        itemViewKey.launch(Dispatchers.Main) {
            AppUtils.toast?.cancel()
            val toast = Toast.makeText(WApplication.context, java.lang.String.format(fragment.getString(R.string.charge_toast_1), -4014), Toast.LENGTH_LONG)
            AppUtils.toast = toast
            AppUtils.toast?.show()
        }
        return
    }
    val bodyObj = response.body()
    // Retrofit can return a null body and Gson can parse a literal null as JsonNull, so both count
    // as missing.
    if (bodyObj == null || bodyObj is JsonNull) {
        AppUtils.launchTask(2101)
        itemViewKey.launch(Dispatchers.Main) {
            AppUtils.toast?.cancel()
            val toast = Toast.makeText(WApplication.context, java.lang.String.format(fragment.getString(R.string.charge_toast_2), -4015), Toast.LENGTH_LONG)
            AppUtils.toast = toast
            AppUtils.toast?.show()
        }
        return
    }
    val resultVal = bodyObj.get("result").asInt
    // Any result other than 1, for example 0, shows the server's own message text rather than a
    // formatted string resource.
    if (resultVal != 1) {
        itemViewKey.launch(Dispatchers.Main) {
            val errorMessage5 = bodyObj.get("message").asString
            AppUtils.toast?.cancel()
            val toast = Toast.makeText(WApplication.context, errorMessage5, Toast.LENGTH_LONG)
            AppUtils.toast = toast
            AppUtils.toast?.show()
        }
        return
    }
    // payIdx is optional; when absent, BillingHelper.retryCount keeps its previous value.
    if (bodyObj.has("payIdx")) {
        BillingHelper.retryCount = bodyObj.get("payIdx").asInt
    }
    // This only checks that productId is listed in BillingHelper.productIds; the kept value is the
    // matching id string itself.
    val productDetailsList = BillingHelper.productIds.firstOrNull { it == productId }
    if (productDetailsList == null) {
        val nullScope = CoroutineScope(Dispatchers.Default)
        val logEventCoroutine = LogEventCoroutine(2101, "", null, null)
        nullScope.launch(block = logEventCoroutine as suspend CoroutineScope.() -> Unit)
        itemViewKey.launch(Dispatchers.Main) {
            AppUtils.toast?.cancel()
            val toast = Toast.makeText(WApplication.context, java.lang.String.format(fragment.getString(R.string.charge_toast_3), -4012), Toast.LENGTH_LONG)
            AppUtils.toast = toast
            AppUtils.toast?.show()
        }

    } else {
        if (!isSubscription) {
            // The lambda either returns a value directly or suspends until BillingHelper resumes
            // the passed continuation; a false result shows charge_toast_3 with -4020.
            if (!suspendCoroutineUninterceptedOrReturn<Boolean> { BillingHelper.queryInAppAndLaunch(fragment.requireActivity(), productId, it) }) {
                itemViewKey.launch(Dispatchers.Main) {
                    AppUtils.toast?.cancel()
                    val toast = Toast.makeText(WApplication.context, java.lang.String.format(fragment.getString(R.string.charge_toast_3),-4020), Toast.LENGTH_LONG)
                    AppUtils.toast = toast
                    AppUtils.toast?.show()
                }
            }
        } else {
            if (!suspendCoroutineUninterceptedOrReturn<Boolean> { BillingHelper.querySubsAndLaunch(fragment.requireActivity(), productId, it) }) {
                itemViewKey.launch(Dispatchers.Main) {
                    AppUtils.toast?.cancel()
                    val toast = Toast.makeText(WApplication.context, java.lang.String.format(fragment.getString(R.string.charge_toast_3), -4021), Toast.LENGTH_LONG)
                    AppUtils.toast = toast
                    AppUtils.toast?.show()
                }
            }
        }
    }

}
