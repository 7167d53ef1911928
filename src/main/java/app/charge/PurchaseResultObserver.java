package app.charge;

import androidx.lifecycle.r_2;

import lantevan.download.LanteVanNetworkManager;
import lantevan.download.CoroutineLauncher;
import lantevan.download.LogEventCoroutine;

import com.zaltalix.lantevan.activity.MainActivity;

import app.parcel.ParcelData;
import se.f0_2;
import se.t0_2;
import se.y0;

/**
 * Handles each in-app purchase attempt: logs it, then checks the server before continuing.
 */
public final class PurchaseResultObserver<T> implements r_2 {
    public final MainActivity activity;

    public PurchaseResultObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void e(Object t) {
        ParcelData.InAppPurchaseData iap = (ParcelData.InAppPurchaseData) t;
        // A null value is ignored; nothing is logged and no check runs.
        if(iap!=null){
            if(iap.isPoint){
                // With price 1000 the title is bit_in_app_purchase_try_point_1000; passes use code
                // 2002 and the _pass_ prefix instead.
                String title = android.support.v4.media.d.c("bit_in_app_purchase_try_point_").append(iap.price).toString();
                dc.g_2.f(title, "title");
                b1.b_2.y(CoroutineLauncher.d(f0_2.a), null, 0, new LogEventCoroutine(2001, title, null, null), 3);
            }
            else {
                String title = android.support.v4.media.d.c("bit_in_app_purchase_try_pass_").append(iap.price).toString();
                dc.g_2.f(title, "title");
                b1.b_2.y(CoroutineLauncher.d(f0_2.a), null, 0, new LogEventCoroutine(2002, title, null, null), 3);
            }
            // The outcome goes to ChargeErrorHandler, which keeps this observer and the purchase
            // data.
            t0_2 onSetupFinished = LanteVanNetworkManager.INSTANCE.isServerAlive();
            ChargeErrorHandler handler = new ChargeErrorHandler(this, iap);
            ((y0) onSetupFinished).z(handler);
        }
    }


}
