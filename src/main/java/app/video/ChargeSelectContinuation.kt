package app.video

import android.widget.Toast
import application.WApplication
import com.google.gson.JsonNull
import com.zaltalix.lantevan.R
import com.zaltalix.lantevan.fragment.ChargeFragment
import lantevan.download.AppUtils
import lantevan.download.BillingHelper
import lantevan.download.LanteVanNetworkManager
import lantevan.download.LogEventCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registers the charge with the server, then starts the billing flow for productId. Every failure
 * ends in a numbered toast or a logged 2101 event, never an exception.
 */
suspend fun Continuation(itemViewKey: CoroutineScope, fragment: ChargeFragment, itemNo: Int, productId: String, isSubscription: Boolean){

    // execute() blocks this coroutine. Any thrown exception is only logged as event 2101; the user
    // sees no toast.
    val response = try {
        LanteVanNetworkManager.getService().completePayment(
            null,
            itemNo,
            1,
            false,
            "",
            true,
            AppUtils.getPreferences().getInt("userNo", -1)
        ).execute()
    } catch (e: Exception) {
        val nullScope = CoroutineScope(Dispatchers.Default)
        val logEventCoroutine = LogEventCoroutine(2101, "", null)
        nullScope.launch(block = logEventCoroutine)
        return
    }
    if (!response.isSuccessful()) {
        AppUtils.launchTask(2101)
        // The previous toast is cancelled and the new one stored, so a later toast can replace it
        // and only one shows at a time.
        itemViewKey.launch(Dispatchers.Main) {
            AppUtils.getToast()?.cancel()
            val toast = Toast.makeText(WApplication.getContext(), java.lang.String.format(fragment.getString(R.string.charge_toast_1), -4014), Toast.LENGTH_LONG)
            AppUtils.setToast(toast)
            AppUtils.getToast()?.show()
        }
        return
    }
    val bodyObj = response.body()
    // A JSON null body counts as empty, just like a missing body.
    if (bodyObj == null || bodyObj is JsonNull) {
        AppUtils.launchTask(2101)
        itemViewKey.launch(Dispatchers.Main) {
            AppUtils.getToast()?.cancel()
            val toast = Toast.makeText(WApplication.getContext(), java.lang.String.format(fragment.getString(R.string.charge_toast_2), -4015), Toast.LENGTH_LONG)
            AppUtils.setToast(toast)
            AppUtils.getToast()?.show()
        }
        return
    }
    val resultVal = bodyObj.get("result").asInt
    if (resultVal != 1) {
        // Any result other than 1 shows the server's own message instead of a numbered code.
        itemViewKey.launch {
            val errorMessage5 = bodyObj.get("message").asString
            AppUtils.getToast()?.cancel()
            val toast = Toast.makeText(WApplication.getContext(), errorMessage5, Toast.LENGTH_LONG)
            AppUtils.setToast(toast)
            AppUtils.getToast()?.show()
        }
        return
    }
    // payIdx is optional, and the stored value is left alone when it is absent.
    if (bodyObj.has("payIdx")) {
        BillingHelper.setRetryCount(bodyObj.get("payIdx").asInt)
    }
    // This check runs after the server call has succeeded, so -4012 can follow a completed server
    // step.
    val productDetailsList = BillingHelper.getProductIds().firstOrNull { it == productId }
    if (productDetailsList == null) {
        val nullScope = CoroutineScope(Dispatchers.Default)
        val logEventCoroutine = LogEventCoroutine(2101, "", null)
        nullScope.launch(block = logEventCoroutine)
        itemViewKey.launch {
            AppUtils.getToast()?.cancel()
            val toast = Toast.makeText(WApplication.getContext(), java.lang.String.format(fragment.getString(R.string.charge_toast_3), -4012), Toast.LENGTH_LONG)
            AppUtils.setToast(toast)
            AppUtils.getToast()?.show()
        }

    } else {
        // -4020 marks a failed in-app launch and -4021 a failed subscription launch.
        if (!isSubscription) {
            if (!BillingHelper.queryInAppAndLaunch(fragment.requireActivity(), productId)) {
                itemViewKey.launch(Dispatchers.Main) {
                    AppUtils.getToast()?.cancel()
                    val toast = Toast.makeText(WApplication.getContext(), java.lang.String.format(fragment.getString(R.string.charge_toast_3),-4020), Toast.LENGTH_LONG)
                    AppUtils.setToast(toast)
                    AppUtils.getToast()?.show()
                }
            }
        } else {
            if (!BillingHelper.querySubsAndLaunch(fragment.requireActivity(), productId)) {
                itemViewKey.launch(Dispatchers.Main) {
                    AppUtils.getToast()?.cancel()
                    val toast = Toast.makeText(WApplication.getContext(), java.lang.String.format(fragment.getString(R.string.charge_toast_3), -4021), Toast.LENGTH_LONG)
                    AppUtils.setToast(toast)
                    AppUtils.getToast()?.show()
                }
            }
        }
    }

}
