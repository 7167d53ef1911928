package app.charge;

/**
 * Connection listener tied to the billing client it was created with.
 */
public final class BillingSetupListener implements t2.d {
    public final com.android.billingclient.api.a_2 billingClient;

    // Nothing to do when the billing service disconnects
    @Override
    public final void b() {
    }

    @Override
    public final void a(com.android.billingclient.api.e_2 billingResult) {
        dc.g_2.f(billingResult, "billingResult");
        // Query the subscriptions once the billing setup succeeded
        if (billingResult.a == 0) {
            // Any other response code leaves subscriptions unqueried.
            billingClient.b("subs", NoOpPurchaseListener.instance);
        }
    }

    public BillingSetupListener(com.android.billingclient.api.a_2 billingClient) {
        this.billingClient = billingClient;
    }
}
