/*
 * Stand-in for Google Play Billing's internal service connection (package-private in the billing
 * library), which MainActivity's inlined billing setup binds to the store's billing service: it
 * marks the client connected or disconnected and tells the setup listener.
 */
package billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.g_2;

import billinglog.BillingLogger;

public final class BillingServiceConnection implements ServiceConnection {
    private final b_2 client;
    private final BillingClientStateListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingServiceConnection(b_2 client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BillingLogger.logVerbose("BillingClient", "Billing service connected.");
        client.a = 2;
        mainHandler.post(() -> listener.onBillingSetupFinished(g_2.k));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        BillingLogger.logWarn("BillingClient", "Billing service disconnected.");
        client.a = 0;
        mainHandler.post(listener::onBillingServiceDisconnected);
    }
}
