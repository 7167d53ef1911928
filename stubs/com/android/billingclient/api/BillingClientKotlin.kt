/*
 * Stand-in for billing-ktx's consumePurchase (billing-ktx below 7.1.1 is not served): the
 * suspending form of BillingClient.consumeAsync, as PurchaseUpdateListener calls it.
 */
package com.android.billingclient.api

import kotlinx.coroutines.CompletableDeferred

/** The result of a consume: the billing result and the consumed purchase token. */
data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult {
    val deferred = CompletableDeferred<ConsumeResult>()
    consumeAsync(params) { billingResult, purchaseToken ->
        deferred.complete(ConsumeResult(billingResult, purchaseToken))
    }
    return deferred.await()
}
