package app.charge;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Single shared instance for subscription query results; the result and the list are not used
 * further.
 */
public final class NoOpPurchaseListener implements t2.h_2 {
    public static final NoOpPurchaseListener instance = new NoOpPurchaseListener();

    @Override
    public final void a(com.android.billingclient.api.e_2 billingResult, List<Purchase> list) {
        dc.g_2.f(billingResult, "<anonymous parameter 0>");
        dc.g_2.f(list, "list");
    }


}
