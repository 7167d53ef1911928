/*
 * Coroutine body that shows the purchase-failure toast. It formats the activity's charge_toast_1
 * string with -4013, cancels whatever toast AppUtils.toast last held, then stores and shows the
 * new one, so only one app toast is on screen at a time. ChargeErrorHandler launches it on the
 * activity's lifecycle scope, and create builds a fresh instance for each start.
 */
package app.charge;

import android.widget.Toast;

import application.WApplication;

import com.zaltalix.lantevan.R;

import lantevan.download.AppUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.zaltalix.lantevan.activity.MainActivity$init$2$4$1$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class ChargeToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChargeErrorHandler handler;

    @Override
    public final Object invoke(Object o, Object o2) {
        // invoke does not suspend: it builds a new instance bound to the given completion, runs
        // the body at once and returns Unit.
        Continuation completion = (Continuation) o2;
        Intrinsics.checkNotNullParameter(completion, "completion");
        ChargeToastCoroutine pL = new ChargeToastCoroutine(handler, completion);
        Unit unit = Unit.INSTANCE;
        pL.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any UI work runs.
        ResultKt.throwOnFailure(result);
        String message = handler.parent.activity.getString(R.string.charge_toast_1);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.charge_toast_1)");
        String string = String.format(message, new Object[]{-4013});
        Toast lastToast = AppUtils.toast;
        if (lastToast != null) {
            lastToast.cancel();
        }
        // Uses the application context with duration 1, which is Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(WApplication.Companion.getAppContext(), string, 1);
        AppUtils.toast = toast;
        toast.show();
        return Unit.INSTANCE;
    }

    public ChargeToastCoroutine(ChargeErrorHandler handler, Continuation completion) {
        super(2, completion);
        this.handler = handler;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        return (Continuation<Unit>) (Continuation) new ChargeToastCoroutine(handler, completion);
    }

}
