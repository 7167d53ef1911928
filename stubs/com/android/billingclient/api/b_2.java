/*
 * Stand-in for Google Play Billing's client implementation (minified b_2, BillingClientImpl in the
 * billing library) together with the Play store service it talks to. MainActivity builds it as
 * b_2(true, this, this) and sets up its connection itself, through the fields below.
 *
 * It answers unpaid: as long as no test has set up the store (and no billing service was bound),
 * every call answers BILLING_UNAVAILABLE with no products and no purchases. A test sets up the store
 * with setSkuDetails / setPurchases (owned purchases) / setFlowResult (how the next purchase flow
 * ends) and clears it with reset(). Purchases are then owned, acknowledged and consumed here; a
 * purchase flow ends with the store's PURCHASES_UPDATED broadcast to the client's PurchaseReceiver.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import billing.BillingServiceConnection;
import billing.BroadcastManager;
import billing.PurchaseReceiver;

public final class b_2 extends BillingClient {
    private static final List<SkuDetails> storeSkuDetails = new ArrayList<>();
    private static final List<Purchase> storePurchases = new ArrayList<>();
    private static int flowResponseCode = BillingResponseCode.USER_CANCELED;
    private static final List<Purchase> flowPurchases = new ArrayList<>();
    private static boolean storeSetUp;

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public volatile int a;
    /** Library version sent to the billing service. */
    public final String b = "4.0.0";
    /** The purchase broadcast receiver and the context it is registered in. */
    public final BroadcastManager d;
    /** Application context. */
    public final Context e;
    /** Connection to the store's billing service, while bound. */
    public BillingServiceConnection g;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public b_2(boolean enablePendingPurchases, Context context, PurchasesUpdatedListener listener) {
        this.e = context.getApplicationContext();
        this.d = new BroadcastManager(e, listener);
    }

    /** The store's products, as a test sets them. */
    public static synchronized void setSkuDetails(List<SkuDetails> skuDetails) {
        storeSkuDetails.clear();
        storeSkuDetails.addAll(skuDetails);
        storeSetUp = true;
    }

    /** The purchases the user owns, as a test sets them. */
    public static synchronized void setPurchases(List<Purchase> purchases) {
        storePurchases.clear();
        storePurchases.addAll(purchases);
        storeSetUp = true;
    }

    /** How the next purchase flows end: the response code and the purchases they report. */
    public static synchronized void setFlowResult(int responseCode, List<Purchase> purchases) {
        flowResponseCode = responseCode;
        flowPurchases.clear();
        flowPurchases.addAll(purchases);
        storeSetUp = true;
    }

    /** Back to no store: no products, no purchases, unavailable. */
    public static synchronized void reset() {
        storeSkuDetails.clear();
        storePurchases.clear();
        flowPurchases.clear();
        flowResponseCode = BillingResponseCode.USER_CANCELED;
        storeSetUp = false;
    }

    private boolean storeAvailable() {
        synchronized (b_2.class) {
            return storeSetUp || a == 2;
        }
    }

    private static BillingResult result(int code) {
        return g_2.result(code, "");
    }

    /** Same as isReady(). */
    public boolean d() {
        return isReady();
    }

    @Override
    public boolean isReady() {
        return a == 2;
    }

    @Override
    public int getConnectionState() {
        return a;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        if (a == 3) {
            mainHandler.post(() -> listener.onBillingSetupFinished(g_2.l));
            return;
        }
        if (storeAvailable()) {
            a = 2;
            mainHandler.post(() -> listener.onBillingSetupFinished(g_2.k));
        } else {
            a = 0;
            mainHandler.post(() -> listener.onBillingSetupFinished(g_2.c));
        }
    }

    @Override
    public void endConnection() {
        if (g != null && a == 2) {
            try {
                e.unbindService(g);
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (d.receiver.registered) {
            d.context.unregisterReceiver(d.receiver);
            d.receiver.registered = false;
        }
        g = null;
        a = 3;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        return result(storeAvailable() ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        BillingResult answer;
        synchronized (b_2.class) {
            answer = result(storeAvailable() ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE);
            for (SkuDetails details : storeSkuDetails) {
                if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(answer, found));
    }

    private static boolean isSubscription(Purchase purchase) {
        return purchase.isAutoRenewing();
    }

    private List<Purchase> owned(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (b_2.class) {
            for (Purchase purchase : storePurchases) {
                if (isSubscription(purchase) == SkuType.SUBS.equals(skuType)) {
                    owned.add(purchase);
                }
            }
        }
        return owned;
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        BillingResult answer = result(storeAvailable() ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE);
        List<Purchase> owned = owned(skuType);
        mainHandler.post(() -> listener.onQueryPurchasesResponse(answer, owned));
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(
                result(storeAvailable() ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE), owned(skuType));
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        BillingResult answer = result(storeAvailable() ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE);
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(answer, new ArrayList<>()));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!storeAvailable()) {
            return result(BillingResponseCode.BILLING_UNAVAILABLE);
        }
        ArrayList<SkuDetails> wanted = params.zzj();
        synchronized (b_2.class) {
            if (wanted == null || wanted.isEmpty() || !storeSkuDetails.contains(wanted.get(0))) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE);
            }
        }
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        int code;
        synchronized (b_2.class) {
            code = flowResponseCode;
            if (code == BillingResponseCode.OK) {
                for (Purchase purchase : flowPurchases) {
                    storePurchases.add(purchase);
                    data.add(purchase.getOriginalJson());
                    signatures.add(purchase.getSignature());
                }
            }
        }
        // The store tells the app through its broadcast once the flow has closed.
        Intent intent = new Intent(PurchaseReceiver.ACTION)
                .setPackage(e.getPackageName())
                .putExtra(PurchaseReceiver.RESPONSE_CODE, code)
                .putExtra(PurchaseReceiver.DEBUG_MESSAGE, "");
        if (code == BillingResponseCode.OK) {
            intent.putStringArrayListExtra(PurchaseReceiver.PURCHASE_DATA, data)
                    .putStringArrayListExtra(PurchaseReceiver.SIGNATURES, signatures);
        }
        mainHandler.post(() -> e.sendBroadcast(intent));
        return result(BillingResponseCode.OK);
    }

    /** The owned purchase with this token, or null. */
    private static Purchase ownedByToken(String token) {
        for (Purchase purchase : storePurchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code;
        synchronized (b_2.class) {
            Purchase purchase = ownedByToken(params.getPurchaseToken());
            if (!storeAvailable()) {
                code = BillingResponseCode.BILLING_UNAVAILABLE;
            } else if (purchase == null) {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            } else {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    storePurchases.set(storePurchases.indexOf(purchase), new Purchase(json.toString(), purchase.getSignature()));
                    code = BillingResponseCode.OK;
                } catch (JSONException ex) {
                    code = BillingResponseCode.ERROR;
                }
            }
        }
        BillingResult answer = result(code);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code;
        synchronized (b_2.class) {
            Purchase purchase = ownedByToken(params.getPurchaseToken());
            if (!storeAvailable()) {
                code = BillingResponseCode.BILLING_UNAVAILABLE;
            } else if (purchase == null || isSubscription(purchase)) {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            } else {
                storePurchases.remove(purchase);
                code = BillingResponseCode.OK;
            }
        }
        BillingResult answer = result(code);
        mainHandler.post(() -> listener.onConsumeResponse(answer, params.getPurchaseToken()));
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                                                  PriceChangeConfirmationListener listener) {
        BillingResult answer = result(storeAvailable() ? BillingResponseCode.FEATURE_NOT_SUPPORTED : BillingResponseCode.BILLING_UNAVAILABLE);
        mainHandler.post(() -> listener.onPriceChangeConfirmationResult(answer));
    }
}
