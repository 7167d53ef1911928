/*
 * Confirms a Play purchase with the server and shows the outcome in a dialog. run reads
 * autoRenewing from the purchase JSON. Only for auto-renewing purchases does it check the state,
 * report the purchase through completePayment and, on server result 1, acknowledge it, with all of
 * this wrapped in suspendCoroutine so that an ErrorData comes back. Other purchases go straight to
 * result 1. showPurchaseResult maps that result code to a message, logs an event and shows a
 * dialog on the main thread, and falls back to a toast if the dialog throws.
 */
package com.zaltalix.lantevan.activity

import android.widget.Toast
import application.WApplication
import lantevan.download.AppUtils
import lantevan.download.BillingHelper
import lantevan.download.BillingResultCallback
import lantevan.download.DataManager
import lantevan.download.LanteVanNetworkManager
import lantevan.download.LogEventCoroutine
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import com.google.gson.JsonObject
import com.zaltalix.lantevan.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 购买更新协程
 * 处理 Google Play 内购回调后的服务器端购买确认和结果展示
 */
class PurchaseUpdateCoroutine(
    private val purchase: Purchase,
    private val activity: MainActivity,
    private val code: Int
) {
    suspend fun run(scope: CoroutineScope) {
        val json = JSONObject(purchase.originalJson)
        // A missing autoRenewing key counts as false, which takes the branch that reports success
        // without any server call.
        val autoRenewing = if (json.has("autoRenewing")) json.getBoolean("autoRenewing") else false
        val purchaseResult = if (autoRenewing) {
            val userNo = AppUtils.preferenceHandler.getInt("userNo", -1)
            // Each branch resumes the continuation directly with an ErrorData, except server
            // result 1, where BillingResultCallback receives the continuation along with that code
            // and message.
            suspendCoroutine<BillingHelper.ErrorData> { continuation ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        // execute blocks whichever thread is running this coroutine until the
                        // server answers.
                        val result = try {
                            LanteVanNetworkManager
                                .createService(LanteVanNetworkManager.baseUrl)
                                .completePayment(type = 2, resultJson = purchase.originalJson, isSuccess = true, userNo = userNo, payIdx = code)
                                .execute()
                        } catch (e: Exception) {
                            // No answer from the server is reported as a failed request.
                            continuation.resume(BillingHelper.ErrorData(-1000, ""))
                            return@suspendCoroutine
                        }
                        // The failure codes are -1000 for a non-2xx response or no response, -2000
                        // for an empty or JSON-null body, and -3000 when the purchase is not in
                        // the PURCHASED state.
                        if (!result.isSuccessful) {
                            continuation.resume(BillingHelper.ErrorData(-1000, ""))
                        } else {
                            val data = result.body() as JsonObject?
                            if (data == null || data.isJsonNull) {
                                continuation.resume(BillingHelper.ErrorData(-2000, ""))
                            } else {
                                // message and result are both read before the code is checked, so
                                // a body lacking either field throws out of run instead of
                                // resuming.
                                val message = data["message"].asString
                                val resultCode = data["result"].asInt
                                if (resultCode == 1) {
                                    // The acknowledgement is keyed by the purchase token, and its
                                    // outcome reaches the continuation only through
                                    // BillingResultCallback.
                                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.purchaseToken)
                                        .build()
                                    BillingHelper.billingClient.acknowledgePurchase(
                                        acknowledgePurchaseParams,
                                        BillingResultCallback(continuation, resultCode, message)
                                    )
                                }
                                else {
                                    continuation.resume(BillingHelper.ErrorData(resultCode, message))
                                }
                            }
                        }
                    }
                    // Acknowledged only after the server verified it, so it has already been paid.
                    else continuation.resume(BillingHelper.ErrorData(1, ""))
                } else {
                    continuation.resume(BillingHelper.ErrorData(-3000, ""))
                }
            }
        } else {
            AppUtils.preferenceHandler.getInt("userNo", -1)
            // Resumes at once, so a purchase that is not auto-renewing always yields code 1 with
            // an empty message.
            suspendCoroutine<BillingHelper.ErrorData> { continuation ->
                continuation.resume(BillingHelper.ErrorData(1, ""))
            }
        }
        // Runs only after the suspension has resumed, so the dialog shows the final ErrorData.
        showPurchaseResult(scope, purchaseResult)
    }

    private fun showPurchaseResult(scope: CoroutineScope, errorData: BillingHelper.ErrorData) {
        // The dialog work runs on the main thread, while each log event is launched in a separate
        // Default-dispatcher scope created by DataManager.
        scope.launch(Dispatchers.Main) {
            try {
                val viewModel = activity.viewModel
                val title = activity.getString(R.string.layout_dialog_1)
                // Each known failure code picks a string resource and formats a fixed number into
                // it; for -3000 that number is -3043 - 1000, which is -4043.
                val message = when (errorData.result) {
                    -3000 -> {
                        DataManager.createScope(Dispatchers.Default).launch(block = LogEventCoroutine(2101, "", null, null) as suspend CoroutineScope.() -> Unit)
                        String.format(activity.getString(R.string.charge_toast_8), (-3043 - 1000))
                    }
                    -2000 -> {
                        DataManager.createScope(Dispatchers.Default).launch(block = LogEventCoroutine(2101, "", null, null) as suspend CoroutineScope.() -> Unit)
                        String.format(activity.getString(R.string.charge_toast_7), (-4042))
                    }
                    -1000 -> {
                        DataManager.createScope(Dispatchers.Default).launch(block = LogEventCoroutine(2101, "", null, null) as suspend CoroutineScope.() -> Unit)
                        String.format(activity.getString(R.string.charge_toast_2), (-4041))
                    }
                    -4000 -> {
                        DataManager.createScope(Dispatchers.Default).launch(block = LogEventCoroutine(2101, "", null, null) as suspend CoroutineScope.() -> Unit)
                        String.format(activity.getString(R.string.charge_toast_11), (-4044))
                    }
                    // Code 1 shows the server's message unchanged and logs event 2005, while every
                    // other code logs event 2101.
                    1 -> {
                        DataManager.createScope(Dispatchers.Default).launch(block = LogEventCoroutine(2005, "", null, null) as suspend CoroutineScope.() -> Unit)
                        errorData.message
                    }
                    else -> {
                        // An unlisted code shows the server message with result - 40000 appended,
                        // so result 2 with message m gives "m (-39998)".
                        DataManager.createScope(Dispatchers.Default).launch(block = LogEventCoroutine(2101, "", null, null) as suspend CoroutineScope.() -> Unit)
                        "${errorData.message} (${(errorData.result - 40000)})"
                    }
                }
                // One button (isPay), whose text is the dialog's default, layout_dialog_2
                val dialog = viewModel.newInstance(
                    title,
                    message,
                    null,
                    null,
                    0,
                    null,
                    0,
                    false,
                    true
                )
                // The dialog can be dismissed with back or an outside touch, and it is added under
                // the tag frag_purchase_dialog.
                dialog.isCancelable = true
                dialog.setDarkModeEnabled(false)
                dialog.show(activity.supportFragmentManager, "frag_purchase_dialog")
            } catch (e: Exception) {
                // If building or showing the dialog throws, the same code is reported as a toast
                // with the matching task number; -4000 has no branch here and so falls to else.
                when (errorData.result) {
                    -3000 -> {
                        AppUtils.launchTask(2101)
                        val format = String.format(activity.getString(R.string.charge_toast_8), (-3043 - 1000))
                        AppUtils.showToast(format)
                    }
                    -2000 -> {
                        AppUtils.launchTask(2101)
                        val format = String.format(activity.getString(R.string.charge_toast_7), (-4042))
                        AppUtils.showToast(format)
                    }
                    -1000 -> {
                        AppUtils.launchTask(2101)
                        val message = String.format(activity.getString(R.string.charge_toast_2), (-4041))
                        // Only this branch cancels the previous toast held in AppUtils.toast and
                        // stores the new long toast there before showing it.
                        AppUtils.toast?.cancel()
                        AppUtils.toast = Toast.makeText(WApplication.appContext, message, Toast.LENGTH_LONG)
                        AppUtils.toast!!.show()
                    }
                    1 -> {
                        AppUtils.launchTask(2005)
                        AppUtils.showToast(errorData.message)
                    }
                    else -> {
                        AppUtils.launchTask(2101)
                        AppUtils.showToast("${errorData.message} (${(errorData.result - 40000)})")
                    }
                }
            }
        }
    }
}
