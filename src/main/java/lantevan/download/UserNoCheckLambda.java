/*
 * Callback that takes a Throwable and ignores it. With no stored userNo it resumes the
 * continuation with -1. Otherwise it queries the client's in-app purchases and passes itself, with
 * its continuation, to a PurchaseUpdateListener.
 */
package lantevan.download;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UserNoCheckLambda extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public UserNoCheckLambda(Continuation continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override
    public final Unit invoke(Throwable e) {

        // The -1 default stands for a missing key, which is treated the same as a stored -1.
        if (AppUtils.preferences.getInt("userNo", -1) == -1) {
            continuation.resumeWith(-1);
        } else {
            BillingHelper.getBillingClient().queryPurchasesAsync("inapp", new PurchaseUpdateListener(this));
        }
        return Unit.INSTANCE;
    }

    public final Continuation continuation;
}
