/*
 * Stand-in for Google Play Billing's internal purchase receiver (package-private in the billing
 * library): it takes the store's "com.android.vending.billing.PURCHASES_UPDATED" broadcast that
 * ends a purchase flow and hands its result and purchases to the client's PurchasesUpdatedListener.
 */
package billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import billinglog.BillingLogger;

public final class PurchaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DEBUG_MESSAGE = "DEBUG_MESSAGE";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA_LIST";
    public static final String SIGNATURES = "INAPP_DATA_SIGNATURE_LIST";

    public final BroadcastManager manager;
    private final PurchasesUpdatedListener listener;
    /** Set once the receiver is registered, so it is registered only once. */
    public boolean registered;

    PurchaseReceiver(BroadcastManager manager, PurchasesUpdatedListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        BillingResult result = BillingResult.newBuilder()
                .setResponseCode(intent.getIntExtra(RESPONSE_CODE, 6))
                .setDebugMessage(intent.getStringExtra(DEBUG_MESSAGE) == null ? "" : intent.getStringExtra(DEBUG_MESSAGE))
                .build();
        List<Purchase> purchases = null;
        ArrayList<String> data = intent.getStringArrayListExtra(PURCHASE_DATA);
        ArrayList<String> signatures = intent.getStringArrayListExtra(SIGNATURES);
        if (data != null) {
            purchases = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                try {
                    purchases.add(new Purchase(data.get(i), signatures != null && i < signatures.size() ? signatures.get(i) : ""));
                } catch (JSONException e) {
                    BillingLogger.logWarn("BillingClient", "Got an exception trying to decode the purchase: " + e);
                }
            }
        }
        listener.onPurchasesUpdated(result, purchases);
    }
}
