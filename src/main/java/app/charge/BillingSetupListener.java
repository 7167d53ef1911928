/*
 * Connection callback for the Play Billing client. Once setup reports response code 0 (OK), it
 * asks the same client for the user's subscription purchases and hands the answer to the shared
 * NoOpPurchaseListener, which discards it. A disconnect is ignored.
 */
package app.charge;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import kotlin.jvm.internal.Intrinsics;

public final class BillingSetupListener implements BillingClientStateListener {
    /**
     * The client this listener was registered on; the subscription query goes back through it.
     */
    public final BillingClient billingClient;

    // Nothing to do when the billing service disconnects
    @Override
    public final void onBillingServiceDisconnected() {
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        // Query the subscriptions once the billing setup succeeded
        if (billingResult.getResponseCode() == 0) {
            billingClient.queryPurchasesAsync("subs", NoOpPurchaseListener.instance);
        }
    }

    public BillingSetupListener(BillingClient billingClient) {
        this.billingClient = billingClient;
    }
}
