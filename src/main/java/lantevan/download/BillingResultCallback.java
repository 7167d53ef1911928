package lantevan.download;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

/**
 * Turns a billing result into ErrorData for the waiting continuation.
 */
public final class BillingResultCallback implements t2.b_2 {
    public BillingResultCallback(final Continuation continuation, final int i, final String message) {
        this.continuation = continuation;
        this.requestCode = i;
        this.message = message;
    }

    @Override
    public final void a(final com.android.billingclient.api.e_2 billingResult) {
        Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
        final int responseCode = billingResult.a;
        // Any nonzero code is logged as event 2006 with the code as data, which LogEventCoroutine
        // parses back to an int. The continuation then resumes with ErrorData(-4000, "").
        if (responseCode != 0) {
            final String responseCodeText = String.valueOf(responseCode);

            b1.b_2.y(ScopeFactory.create(se.f0_2.a), null, 0, new LogEventCoroutine(2006,"", responseCodeText, null), 3);

            continuation.resumeWith(new BillingHelper.ErrorData(-4000, ""));
            return;
        }
        final Continuation continuation = this.continuation;
        final int requestCode = this.requestCode;
        final String message = this.message;
        // message must be non-null here, or this throws before resuming.
        Intrinsics.checkExpressionValueIsNotNull(message, "resultMessage");
        continuation.resumeWith(new BillingHelper.ErrorData(requestCode, message));
    }

    public final Continuation continuation;
    public final int requestCode;
    public final String message;
}
