package app.charge;

import app.parcel.ParcelData;
import lantevan.download.CoroutineLauncher;
import lantevan.download.LogEventCoroutine;
import n9.h0_2;
import se.f0_2;

/**
 * Receives the server-check outcome for one purchase attempt started by PurchaseResultObserver.
 */
public final class ChargeErrorHandler extends dc.h_2 implements cc.l_2 {
    public final PurchaseResultObserver parent;
    public final ParcelData.InAppPurchaseData result;

    @Override
    public final Object b(Object e) {
        // A null throwable, or one without a localized message, takes the success branch.
        Throwable throwable = (Throwable) e;
        String localizedMessage = throwable != null ? throwable.getLocalizedMessage() : null;
        // On failure log the event and show a toast, otherwise continue on the main dispatcher
        if (localizedMessage != null) {
            // Event 2101 is logged with an empty title on the CoroutineLauncher scope, not the
            // activity's.
            b1.b_2.y(CoroutineLauncher.d(f0_2.a), null, 0, new LogEventCoroutine(2101, "", null, null), 3);
            b1.b_2.y(h0_2.v(parent.activity), null, 0, new ChargeToastCoroutine(this, null), 3);
        } else
            b1.b_2.y(h0_2.v(parent.activity), f0_2.b, 0, new ChargeCheckCoroutine(this, null), 2);
        return rb.p_2.a;
    }


    public ChargeErrorHandler(PurchaseResultObserver parent, ParcelData.InAppPurchaseData result) {
        super(1);
        this.parent = parent;
        this.result = result;
    }
}
