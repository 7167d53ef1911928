package lantevan.download;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The Throwable argument is ignored.
 */
public final class UserNoCheckLambda extends Lambda implements Function1 {
    public UserNoCheckLambda(Continuation continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable e = (Throwable) obj;

        // A missing userNo (default -1) resumes with -1 at once and skips the purchase query.
        if (AppUtils.preferences.getInt("userNo", -1) == -1) {
            continuation.resumeWith(-1);
        } else {
            BillingHelper.getBillingClient().b("inapp", new PurchaseUpdateListener(this));
        }
        return Unit.INSTANCE;
    }

    public final Continuation continuation;
}
