/*
 * Completion handler for the server-alive job that PurchaseResultObserver starts for each purchase
 * attempt. It is called with the job's failure cause, or with null after normal completion. On
 * failure it logs an event on the default dispatcher and shows an error toast on the activity's
 * lifecycle scope; otherwise it starts ChargeCheckCoroutine on the IO dispatcher. The purchase and
 * observer it carries are read back by those coroutines through the two getters.
 */
package app.charge;

import androidx.lifecycle.LifecycleOwnerKt;

import app.parcel.ParcelData;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import lantevan.download.LogEventCoroutine;

public final class ChargeErrorHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public final PurchaseResultObserver parent;
    public final ParcelData.InAppPurchaseData result;

    @Override
    public final Unit invoke(Throwable e) {
        Throwable throwable = e;
        // The branch depends on the localized message, not on the throwable itself, so a throwable
        // whose message is null takes the same path as normal completion.
        String localizedMessage = throwable != null ? throwable.getLocalizedMessage() : null;
        // On failure log the event and show a toast, otherwise continue on the main dispatcher
        if (localizedMessage != null) {
            // Logging runs in a new scope on the default dispatcher that is not tied to the
            // activity's lifecycle, so closing the activity does not cancel it.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogEventCoroutine(2101, "", null, null));
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(parent.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChargeToastCoroutine(this, null));
        } else
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(parent.activity), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> ChargeCheckCoroutineKt.ChargeCheckCoroutine(scope, this, continuation));
        return Unit.INSTANCE;
    }


    public ChargeErrorHandler(PurchaseResultObserver parent, ParcelData.InAppPurchaseData result) {
        super(1);
        this.parent = parent;
        this.result = result;
    }

    /**
     * The names ChargeCheckCoroutine reads this attempt by: the purchase and the observer whose
     * activity shows the outcome.
     */
    public final ParcelData.InAppPurchaseData getPurchaseData() {
        return result;
    }

    public final PurchaseResultObserver getActivityHolder() {
        return parent;
    }
}
