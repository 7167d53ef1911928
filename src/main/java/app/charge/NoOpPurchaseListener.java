/*
 * Shared, stateless listener for purchase query responses. It only checks that the result and the
 * purchase list are non-null and then discards them, so a query using it leaves app state
 * unchanged.
 */
package app.charge;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NoOpPurchaseListener implements PurchasesResponseListener {
    public static final NoOpPurchaseListener instance = new NoOpPurchaseListener();

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        Intrinsics.checkNotNullParameter(billingResult, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(list, "list");
    }


}
