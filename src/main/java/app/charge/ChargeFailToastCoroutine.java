/*
 * Shows error code -4001 in a long toast, using the charge_toast_1 format string from the activity
 * reached through owner.listener. The steps match the -4001 toast started from
 * ChargeFailureCallback; only the path to the activity differs. The body never suspends, so
 * invokeSuspend finishes in one call. The shared AppUtils.toast slot is cancelled and replaced
 * each time.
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

@DebugMetadata(c = "com.zaltalix.lantevan.activity.MainActivity$init$1$2$1$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
/* compiled from: MainActivity.kt */
public final class ChargeFailToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Callback this coroutine belongs to; the string resource comes from owner.listener.activity.
    public final MainMenuListener.ChargeErrorCallback owner;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        return (Continuation<Unit>) (Continuation) new ChargeFailToastCoroutine(owner, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation completion = (Continuation) obj2;
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        ChargeFailToastCoroutine coroutine = new ChargeFailToastCoroutine(owner, completion);
        Unit unit = Unit.INSTANCE;
        // Runs the body at once; it always returns Unit, which is returned here directly.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when resumed with a failure instead of a value.
        ResultKt.throwOnFailure(obj);
        String string = owner.listener.activity.getString(R.string.charge_toast_1);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.charge_toast_1)");
        // The fixed code -4001 is the format's only argument.
        String c = String.format(string, Arrays.copyOf(new Object[]{-4001}, 1));
        Intrinsics.checkNotNullExpressionValue(c, "format(format, *args)");
        // Cancel the earlier toast so the new message replaces it rather than waiting behind it.
        Toast toast = AppUtils.toast;
        if (toast != null) {
            toast.cancel();
        }
        // Duration 1 is Toast.LENGTH_LONG; the slot keeps the toast so the next caller can cancel
        // it.
        Toast toast2 = Toast.makeText(WApplication.companion.getContext(), c, 1);
        AppUtils.toast = toast2;
        if (toast2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        toast2.show();
        return Unit.INSTANCE;
    }

    public ChargeFailToastCoroutine(MainMenuListener.ChargeErrorCallback chargeCheckCallback, Continuation completion) {
        // Arity 2 matches the two arguments that invoke receives.
        super(2, completion);
        this.owner = chargeCheckCallback;
    }
}
