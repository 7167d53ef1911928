/*
 * Listens for a purchase-acknowledgement result and resumes a waiting continuation with an
 * ErrorData. A non-zero response code logs event 2006 with the code as text and resumes with
 * (-4000, ""). Success resumes with the request code and message supplied at construction.
 */
package lantevan.download;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class BillingResultCallback implements AcknowledgePurchaseResponseListener {
    public BillingResultCallback(final Continuation continuation, final int i, final String message) {
        this.continuation = continuation;
        this.requestCode = i;
        this.message = message;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
        Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
        final int responseCode = billingResult.getResponseCode();
        // Only code 0 (OK) counts as success. For example, code 7 logs "7" under event 2006, and
        // LogEventCoroutine also parses that text into the integer responseCode.
        if (responseCode != 0) {
            final String responseCodeText = String.valueOf(responseCode);

            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogEventCoroutine(2006,"", responseCodeText, null));

            continuation.resumeWith(new BillingHelper.ErrorData(-4000, ""));
            return;
        }
        // The success result carries the constructor's values through unchanged, so the caller
        // decides what they mean.
        final Continuation continuation = this.continuation;
        final int requestCode = this.requestCode;
        final String message = this.message;
        Intrinsics.checkExpressionValueIsNotNull(message, "resultMessage");
        continuation.resumeWith(new BillingHelper.ErrorData(requestCode, message));
    }

    public final Continuation continuation;
    public final int requestCode;
    public final String message;
}
