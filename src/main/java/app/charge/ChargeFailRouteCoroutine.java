/*
 * Decides where a charge request goes, using the activity reached through owner.listener. With no
 * shop entries past the first, it shows error code -4002 in a long toast. Otherwise the
 * chargeShopNative preference picks the route: true or absent opens the native charge fragment.
 * When it is false, the device's first locale picks the home web view with the payment page for
 * Korean, and the charge fragment for any other language. Reads shared state in
 * BillingHelper.purchases, AppUtils.preferences and AppUtils.toast, and runs to completion in one
 * invokeSuspend call.
 */
package app.charge;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import application.WApplication;

import lantevan.download.AppUtils;
import lantevan.download.BillingHelper;
import app.parcel.ParcelData.PointShopData;
import app.video.WebViewFragment;

import com.zaltalix.lantevan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.zaltalix.lantevan.activity.MainActivity$init$1$2$1$2", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
/* compiled from: MainActivity.kt */
public final class ChargeFailRouteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Callback this coroutine belongs to; every activity access goes through
    // owner.listener.activity.
    public final MainMenuListener.ChargeErrorCallback owner;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        return (Continuation<Unit>) (Continuation) new ChargeFailRouteCoroutine(this.owner, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation completion = (Continuation) obj2;
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        // Runs the body straight away with Unit; it never suspends, so its return value is the
        // final Unit.
        return new ChargeFailRouteCoroutine(this.owner, completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        BillingHelper billingHelper = BillingHelper.instance;
        // Filled by ChargeShopInitCoroutine, which adds one fixed entry before any parsed item. An
        // empty point map leaves size 1, and a failure before that entry is added leaves size 0;
        // both take the toast below.
        ArrayList<PointShopData> purchases = BillingHelper.purchases;
        // A list holding only its header entry shows error code -4002 instead of opening an empty
        // shop.
        if (purchases == null || purchases.size() <= 1) {
            String string = this.owner.listener.activity.getString(R.string.charge_toast_1);
            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.charge_toast_1)");
            String format = String.format(string, Arrays.copyOf(new Object[]{-4002}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            // Cancel and replace the shared toast so the -4002 message is not queued behind an
            // older one.
            Toast previous = AppUtils.toast;
            if (previous != null) {
                previous.cancel();
            }
            // Duration 1 is Toast.LENGTH_LONG.
            Toast toast = Toast.makeText(WApplication.companion.getContext(), format, 1);
            AppUtils.toast = toast;
            if (toast == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            toast.show();
            return Unit.INSTANCE;
        }
        // Must be set up before this runs; an unset preference handler raises an
        // uninitialized-property error instead of returning.
        SharedPreferences preferences = AppUtils.preferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferenceHandler");
            throw null;
        }
        // A missing key reads as true, so the native charge fragment is the default route.
        if (!preferences.getBoolean("chargeShopNative", true)) {
            Resources resources = this.owner.listener.activity.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
            LocaleListCompat locales = ConfigurationCompat.getLocales(resources.getConfiguration());
            Locale locale;
            String language;
            // Falls back to "ko" when there is no locale or no language, so an unknown locale
            // takes the web payment route.
            if (locales.size() <= 0 || (locale = locales.get(0)) == null || (language = locale.getLanguage()) == null) {
                language = "ko";
            }
            // Korean users get the web payment page, others the native shop
            if (Intrinsics.areEqual(language, "ko")) {
                // The home fragment loads the payment page only after showFragment reports
                // success; a null home fragment loads nothing.
                if (this.owner.listener.activity.showFragment("frag_home")) {
                    WebViewFragment homeFragment = this.owner.listener.activity.getHomeFragment();
                    if (homeFragment != null) {
                        homeFragment.loadUrl("https://m.cloudbox.example//pay/index.php");
                    }
                }
            } else {
                this.owner.listener.activity.showFragment("frag_charge");
            }
        } else {
            // Native shop chosen, or the preference was never stored.
            this.owner.listener.activity.showFragment("frag_charge");
        }
        return Unit.INSTANCE;
    }

    public ChargeFailRouteCoroutine(MainMenuListener.ChargeErrorCallback chargeCheckCallback, Continuation completion) {
        // Arity 2 matches the two arguments that invoke receives.
        super(2, completion);
        this.owner = chargeCheckCallback;
    }
}
