/*
 * Reports a purchase's price to the server through completePayment and, depending on the reply,
 * either starts the store billing flow for the product or shows an error toast. The network call
 * runs synchronously inside the calling coroutine, and each outcome ends in one billing launch or
 * one toast posted on the main dispatcher. Most failure paths also call AppUtils.launchTask(2101);
 * a server-reported failure and a failed billing launch do not. All toasts share the single
 * AppUtils.toast slot, cancelling whichever toast was shown before. A reply must carry result 1
 * and a payIdx before the subscription or one-time billing query is launched.
 */
package app.charge

import android.widget.Toast
import application.WApplication
import com.google.gson.JsonObject
import com.zaltalix.lantevan.R
import lantevan.download.AppUtils
import lantevan.download.BillingHelper
import lantevan.download.NetworkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Declared as a CoroutineScope extension so the toast coroutines are launched in the caller's
 * scope; it reads the price, product id, isAutoPay flag and activity from x.
 */
suspend fun CoroutineScope.ChargeCheckCoroutine(x: ChargeErrorHandler) {

    // execute() blocks the current thread until the reply arrives; userNo falls back to -1 when
    // the preference is unset.
    val response = try{
        NetworkManager.service.completePayment(
            price = x.purchaseData.price,
            type = 1,
            resultJson = "",
            isSuccess = true,
            userNo = AppUtils.preferenceHandler.getInt("userNo", -1)
        ).execute()
    } catch(e:Exception){
        // Any exception from building or executing the call ends the function here without a
        // toast.
        AppUtils.launchTask(2101)
        return
    }

    if(response.isSuccessful) {
        val body = response.body()
        // The safe cast turns both a null body and a non-object body into the -4023 branch below.
        val jsonBody = (body as? JsonObject)
        if (jsonBody != null) { //결과 파싱 가능
            // Any result other than 1 is treated as a server-side refusal and shows the server's
            // own message.
            if (jsonBody.get("result").asInt == 1) {
                if (!jsonBody.has("payIdx")) {

                    AppUtils.launchTask(2101)
                    // Toasts must be built on the main thread, so each one is launched on
                    // Dispatchers.Main and this function does not wait for it.
                    launch(Dispatchers.Main) {
                    var charge_toast_3 = x.activityHolder.activity.getString(R.string.charge_toast_3)
                    // The negative code, here -4024, is substituted into the string resource's
                    // format placeholder.
                    charge_toast_3 = String.format(charge_toast_3, -4024)
                    // Cancelling the previous toast first keeps only the newest message on screen.
                    AppUtils.toast?.cancel()
                    AppUtils.toast = Toast.makeText(
                        WApplication.appContext(),
                        charge_toast_3,
                        Toast.LENGTH_LONG)
                    AppUtils.toast!!.show()
                    }

                } else {
                    // Stored before either billing query runs, so the value is already set when
                    // the billing flow starts.
                    BillingHelper.retryCount = jsonBody.get("payIdx").asInt //내부 사용 결제 idx 기록
                    // Only product ids present in BillingHelper.productIds reach billing; any
                    // other id falls to the -4017 branch.
                    if (BillingHelper.productIds.firstOrNull { it == x.purchaseData.productId } != null) {
                        if (x.purchaseData.isAutoPay) { //구독
                            // The helper receives this coroutine's continuation, and the Boolean
                            // it produces decides whether the -4019 toast follows.
                            if (!suspendCoroutineUninterceptedOrReturn<Boolean> { BillingHelper.querySubsAndLaunch(
                                    x.activityHolder.activity,
                                    x.purchaseData.productId, it
                                ) }
                            ) {
                                launch(Dispatchers.Main) {
                                    var charge_toast_3 = x.activityHolder.activity.getString(R.string.charge_toast_3)
                                    charge_toast_3 = String.format(charge_toast_3, -4019)
                                    AppUtils.toast?.cancel()
                                    AppUtils.toast = Toast.makeText(
                                        WApplication.appContext(),
                                        charge_toast_3,
                                        Toast.LENGTH_LONG)
                                    AppUtils.toast!!.show()
                                }
                            }
                        } else { //1회 상품
                            // Same pattern for one-time products; a false result leads to the
                            // -4018 toast.
                            if (!suspendCoroutineUninterceptedOrReturn<Boolean> { BillingHelper.queryInAppAndLaunch(
                                    x.activityHolder.activity,
                                    x.purchaseData.productId, it
                                ) }
                            ) {
                                launch(Dispatchers.Main) {
                                    var charge_toast_3 =
                                        x.activityHolder.activity.getString(R.string.charge_toast_3)
                                    charge_toast_3 = String.format(charge_toast_3, -4018)
                                    AppUtils.toast?.cancel()
                                    AppUtils.toast = Toast.makeText(
                                        WApplication.appContext(),
                                        charge_toast_3,
                                        Toast.LENGTH_LONG
                                    )
                                    AppUtils.toast!!.show()
                                }
                            }
                        }
                    } else {
                        AppUtils.launchTask(2101)
                        launch(Dispatchers.Main) {
                            var charge_toast_3 =
                                x.activityHolder.activity.getString(R.string.charge_toast_3)
                            charge_toast_3 = String.format(charge_toast_3, -4017)
                            AppUtils.toast?.cancel()
                            AppUtils.toast = Toast.makeText(
                                WApplication.appContext(),
                                charge_toast_3,
                                Toast.LENGTH_LONG)
                            AppUtils.toast!!.show()
                        }
                    }
                }
            } else {
                launch(Dispatchers.Main) {
                    // The text shown comes straight from the server's "message" field.
                    val message = (jsonBody.get("message").asString)
                    AppUtils.toast?.cancel()
                    AppUtils.toast = Toast.makeText(WApplication.appContext(), message, Toast.LENGTH_LONG)
                    AppUtils.toast!!.show()
                }
            }
        } else {
            // Reached when the body could not be read as a JSON object.
            AppUtils.launchTask(2101)
            launch(Dispatchers.Main) {
                var charge_toast_2 = x.activityHolder.activity.getString(R.string.charge_toast_2)
                charge_toast_2 = String.format(charge_toast_2, -4023)
                AppUtils.toast?.cancel()
                AppUtils.toast = Toast.makeText(
                    WApplication.appContext(),
                    charge_toast_2,
                    Toast.LENGTH_LONG)
                AppUtils.toast!!.show()
            }
        }

    } else {
        // A non-2xx HTTP status lands here, reported with code -4022 through a different string
        // resource.
        AppUtils.launchTask(2101)
        launch(Dispatchers.Main) {
            var charge_toast_1 = x.activityHolder.activity.getString(R.string.charge_toast_1)
            charge_toast_1 = String.format(charge_toast_1, -4022)
            AppUtils.toast?.cancel()
            AppUtils.toast = Toast.makeText(
                WApplication.appContext(),
                charge_toast_1,
                Toast.LENGTH_LONG)
            AppUtils.toast!!.show()
        }
    }
}
