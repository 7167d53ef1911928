package app.charge;

import android.widget.Toast;

import application.WApplication;

import com.zaltalix.lantevan.R;

import lantevan.download.AppUtils;

@wb.e_2(c = "com.zaltalix.lantevan.activity.MainActivity$init$2$4$1$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class ChargeToastCoroutine extends wb.i_2 implements cc.p_2 {
    public final ChargeErrorHandler handler;

    @Override
    public final Object j(Object o, Object o2) {
        ub.d completion = (ub.d) o2;
        dc.g_2.f(completion, "completion");
        ChargeToastCoroutine pL = new ChargeToastCoroutine(handler, completion);
        rb.p_2 unit = rb.p_2.a;
        pL.l(unit);
        return unit;
    }

    @Override
    public final Object l(Object result) {
        rb.j_2.s1(result);
        String message = handler.parent.activity.getString(R.string.charge_toast_1);
        dc.g_2.b(message, "getString(R.string.charge_toast_1)");
        // The message takes -4013 as its single format argument.
        String string = androidx.activity.i_2.c(new Object[]{-4013}, 1, message, "format(format, *args)");
        // Cancelling the earlier toast stops toasts from piling up; the new one is stored for the
        // next caller.
        Toast lastToast = AppUtils.lastToast;
        if (lastToast != null) {
            lastToast.cancel();
        }
        Toast toast = Toast.makeText(WApplication.Companion.getAppContext(), string, 1);
        AppUtils.lastToast = toast;
        toast.show();
        return rb.p_2.a;
    }

    public ChargeToastCoroutine(ChargeErrorHandler handler, ub.d completion) {
        super(2, completion);
        this.handler = handler;
    }

    @Override
    public final ub.d<rb.p_2> a(Object value, ub.d<?> completion) {
        dc.g_2.f(completion, "completion");
        return (ub.d<rb.p_2>) (ub.d) new ChargeToastCoroutine(handler, completion);
    }

}
