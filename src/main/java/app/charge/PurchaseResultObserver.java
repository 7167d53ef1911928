/*
 * Observer for purchase attempts. For each non-null value it logs an attempt event, then starts
 * the server-alive check and attaches a ChargeErrorHandler that carries this observer and the
 * purchase; that handler decides what happens when the check completes. A null value does nothing.
 */
package app.charge;

import androidx.lifecycle.Observer;

import lantevan.download.NetworkManager;
import lantevan.download.LogEventCoroutine;

import com.zaltalix.lantevan.activity.MainActivity;

import app.parcel.ParcelData;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public final class PurchaseResultObserver<T> implements Observer {
    public final MainActivity activity;

    public PurchaseResultObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object t) {
        ParcelData.InAppPurchaseData iap = (ParcelData.InAppPurchaseData) t;
        if(iap!=null){
            if(iap.isPoint){
                // The event title is the prefix plus the price. For example, a point purchase
                // priced 1000 gives bit_in_app_purchase_try_point_1000, logged with id 2001; pass
                // purchases use the try_pass_ prefix and id 2002.
                String title = new StringBuilder("bit_in_app_purchase_try_point_").append(iap.price).toString();
                Intrinsics.checkNotNullParameter(title, "title");
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogEventCoroutine(2001, title, null, null));
            }
            else {
                String title = new StringBuilder("bit_in_app_purchase_try_pass_").append(iap.price).toString();
                Intrinsics.checkNotNullParameter(title, "title");
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogEventCoroutine(2002, title, null, null));
            }
            // The handler is attached after the job starts, and invokeOnCompletion still calls it
            // if the job has already finished.
            Job onSetupFinished = NetworkManager.INSTANCE.isServerAlive();
            ChargeErrorHandler handler = new ChargeErrorHandler(this, iap);
            onSetupFinished.invokeOnCompletion(handler);
        }
    }


}
