/*
 * Stand-in for Google Play Billing's internal broadcast manager (the billing client's field d that
 * MainActivity's inlined billing setup reads): the context to register the purchase receiver in,
 * and that receiver.
 */
package billing;

import android.content.Context;

import com.android.billingclient.api.PurchasesUpdatedListener;

public final class BroadcastManager {
    public final Context context;
    public final PurchaseReceiver receiver;

    public BroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.receiver = new PurchaseReceiver(this, listener);
    }
}
