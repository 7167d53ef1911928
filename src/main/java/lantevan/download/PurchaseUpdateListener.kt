package lantevan.download

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.consumePurchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * Reports through state.continuation: 0 for no purchases, 1 when every server report succeeded, -4
 * when any failed, and -3 when reading the purchases throws.
 */
class PurchaseUpdateListener(private val state: UserNoCheckLambda): PurchasesResponseListener {

        override fun onQueryPurchasesResponse(billingResult: BillingResult, mutableList: MutableList<Purchase>) {
            try {
                val paramList = mutableListOf<BillingHelper.ConsumeParamData>()

                if(mutableList.isEmpty()) {
                    state.continuation.resume(0);
                    return
                }

                for (purchase in mutableList) {
                    val consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()

                    val resultJson = purchase.originalJson
                    // A purchase whose JSON lacks orderId or productId throws here, which ends the
                    // whole batch with -3 before anything is consumed.
                    val resultJsonParsed = JSONObject(resultJson)
                    val purchaseOrderId = resultJsonParsed.getString("orderId")
                    val purchaseProductId = resultJsonParsed.getString("productId")
                    paramList.add(
                        BillingHelper.ConsumeParamData(
                            consumeParams,
                            resultJson,
                            purchaseProductId,
                            purchaseOrderId
                        )
                    )
                }

                if(paramList.isEmpty()) {
                    state.continuation.resume(-2)
                    return;
                }

                // Requests run after this method returns, so the result arrives only through the
                // continuation.
                CoroutineScope(Dispatchers.Default).launch {
                    var failCnt = 0
                    paramList.forEachIndexed { index, (consumeParams, resultJson, productId, orderId) ->
                        try {
                            // The price is the last "_" segment of the product id, so "coin_1000"
                            // sends 1000. A non-numeric tail counts as a failure.
                            val response = NetworkManager.service.consumePurchase(
                                m = "forcingConsume",
                                price = Integer.parseInt(productId.split("_").lastOrNull()),
                                orderId = orderId,
                                resultJson = resultJson,
                                userNo = AppUtils.preferenceHandler.getInt("userNo", -1)
                            ).execute()

                            // Returning from the lambda still runs finally, so the purchase is
                            // still consumed.
                            if(!response.isSuccessful) {
                                failCnt++
                                return@forEachIndexed
                            }

                            val consumeJson = response.body() ?: throw Exception()
                            if(!consumeJson.has("result"))
                                throw Exception()

                            if(consumeJson["result"].asInt != 1)
                                throw Exception()

                        } catch (exc:Exception) {
                            failCnt++
                        } finally {
                            // The purchase is consumed whatever the server answered
                            BillingHelper.billingClient.consumePurchase(consumeParams)
                            // Items run one after another, so the continuation is resumed once,
                            // after the last one.
                            if(index == paramList.lastIndex)
                                state.continuation.resume(if(failCnt > 0) -4 else 1);
                        }
                    }
                }

            } catch (exc: Exception) {
                // Resuming an already resumed continuation throws, hence the inner guard.
                try {
                    state.continuation.resume(-3);
                } catch (excInner: Exception) {}
            }
        }
    }
