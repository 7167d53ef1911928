/*
 * Shows a long toast carrying error code -4001, built from the charge_toast_1 format string of the
 * activity reached through the outer callback. The body has no suspension points, so one call to
 * invokeSuspend does all the work. create and invoke only make fresh copies bound to the same
 * outer callback. The shared AppUtils.toast slot is cancelled and then replaced, so a newer
 * message never waits behind an older one set through that slot.
 */
package app.charge;

import android.widget.Toast;

import application.WApplication;

import lantevan.download.AppUtils;

import com.zaltalix.lantevan.R;

import java.util.Arrays;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.zaltalix.lantevan.activity.MainActivity$init$1$1$1$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
/* compiled from: MainActivity.kt */
public final class ChargeErrorToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Callback that launched this coroutine; its owner supplies the activity used to load the
    // string resource.
    public final ChargeFailureCallback outer;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        // Copies only the outer callback; the receiver obj is dropped because the body never reads
        // it.
        return (Continuation<Unit>) (Continuation) new ChargeErrorToastCoroutine(outer, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation completion = (Continuation) obj2;
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        ChargeErrorToastCoroutine coroutine = new ChargeErrorToastCoroutine(outer, completion);
        Unit unit = Unit.INSTANCE;
        // Runs the body at once; it always yields Unit, so returning unit gives the same value the
        // body would.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the coroutine is resumed with a failure instead of a value.
        ResultKt.throwOnFailure(obj);
        String string = outer.owner.activity.getString(R.string.charge_toast_1);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.charge_toast_1)");
        // Fills the format's argument with the fixed code -4001, which keeps this path apart from
        // -4002, the code shown when the shop list is empty.
        String message = String.format(string, Arrays.copyOf(new Object[]{-4001}, 1));
        Intrinsics.checkNotNullExpressionValue(message, "format(format, *args)");
        // Cancel the previous toast first so the new message replaces it instead of queueing
        // behind it.
        Toast previous = AppUtils.toast;
        if (previous != null) {
            previous.cancel();
        }
        // Duration 1 is Toast.LENGTH_LONG; storing the toast in the shared slot lets the next
        // caller cancel it.
        Toast toast = Toast.makeText(WApplication.companion.getContext(), message, 1);
        AppUtils.toast = toast;
        if (toast == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        toast.show();
        return Unit.INSTANCE;
    }

    public ChargeErrorToastCoroutine(ChargeFailureCallback chargeFailureCallback, Continuation completion) {
        // Arity 2 matches the two arguments that invoke receives.
        super(2, completion);
        this.outer = chargeFailureCallback;
    }
}
