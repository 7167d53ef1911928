/*
 * Sends one Firebase Analytics event per run. It maps the event code to an event name and builds a
 * bundle of common parameters, with version 125 taken from "1.2.5" without dots. Those parameters
 * also include the package, the local date and time fields, and the SDK level and model, plus any
 * response data. The billing classes launch it fire-and-forget on the Default dispatcher. Failures
 * from Firebase itself are printed, not thrown.
 */
package lantevan.download;

import android.os.Build;
import android.os.Bundle;

import application.WApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

@DebugMetadata(c = "com.example.lantevan.util.Companions$addLogEventToFirebase$1", f = "Companions.kt", l = {}, m = "invokeSuspend")
public final class LogEventCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.checkParameterIsNotNull(continuation, "completion");
        return (Continuation<Unit>) (Continuation) new LogEventCoroutine(eventCode, eventLabel, responseData, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        Intrinsics.checkParameterIsNotNull(continuation, "completion");
        LogEventCoroutine coroutine = new LogEventCoroutine(eventCode, eventLabel, responseData, continuation);
        Unit unit = Unit.INSTANCE;
        // Runs the body synchronously on the calling thread and always returns Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str;
        ResultKt.throwOnFailure(obj);
        Bundle bundle = new Bundle();
        // Fixed names for codes 1001 to 1014 and 9001; codes 2000 to 2002 use the label, 2003 to
        // 2006 and 2101 map to purchase names, and any other code becomes "Error".
        if (eventCode == 1001) {
            str = "bit_purchase_alert";
        } else if (eventCode == 1002) {
            str = "bit_purchase_alert_cancel";
        } else if (eventCode == 1003) {
            str = "bit_purchase_alert_confirm";
        } else if (eventCode == 1004) {
            str = "bit_my_content_internal_player";
        } else if (eventCode == 1005) {
            str = "bit_my_content_external_player";
        } else if (eventCode == 1006) {
            str = "bit_streaming_internal_player";
        } else if (eventCode == 1007) {
            str = "bit_streaming_external_player";
        } else if (eventCode == 1008) {
            str = "bit_streaming_internal_player_grid";
        } else if (eventCode == 1009) {
            str = "bit_enter_chrome_cast";
        } else if (eventCode == 1010) {
            str = "bit_download_normal";
        } else if (eventCode == 1011) {
            str = "bit_download_grid";
        } else if (eventCode == 1012) {
            str = "bit_click_mobile_web";
        } else if (eventCode == 1013) {
            str = "bit_webview_page_error";
        } else if (eventCode == 1014) {
            str = "bit_attach_file";
        } else if (eventCode == 9001) {
            str = "bit_open";
        } else if (2000 <= eventCode && eventCode <= 2002) {
            // Codes 2000..2002 use the passed label as the event name
            str = eventLabel;
            if (str.length() == 0) {
                str = "Error";
            }
        } else {
            if (eventCode == 2006) {
                str = "bit_in_app_purchase_consume_failed";
            } else if (eventCode == 2004) {
                str = "bit_in_app_purchase_cancel";
            } else if (eventCode == 2005) {
                str = "bit_in_app_purchase_success";
            } else if (eventCode == 2003) {
                str = "bit_in_app_purchase_failed";
            } else if (eventCode == 2101) {
                str = "bit_in_app_purchase_failed_by_network";
            } else {
                str = "Error";
            }
        }

        // 공통 파라미터
        bundle.putInt("version", Integer.parseInt(StringsKt.replace("1.2.5", ".", "", false)));
        bundle.putString("packageName", "com.example.lantevan");
        // Each date part is formatted in the default locale and time zone, then parsed to an int;
        // at 14:05, eventHour is 14 and eventMinute is 5.
        bundle.putInt("eventYear", Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(System.currentTimeMillis())));
        bundle.putInt("eventMonth",Integer.parseInt(new SimpleDateFormat("M", Locale.getDefault()).format(System.currentTimeMillis())));
        bundle.putInt("eventDay", Integer.parseInt(new SimpleDateFormat("d", Locale.getDefault()).format(System.currentTimeMillis())));
        bundle.putInt("eventHour", Integer.parseInt(new SimpleDateFormat("H", Locale.getDefault()).format(System.currentTimeMillis())));
        bundle.putInt("eventMinute", Integer.parseInt(new SimpleDateFormat("m", Locale.getDefault()).format(System.currentTimeMillis())));
        // eventTime uses the Korean locale for formatting but still the device's default time
        // zone.
        bundle.putString("eventTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA).format(System.currentTimeMillis()));

        /* 안드로이드 버전 */
        bundle.putInt("androidVersion",Build.VERSION.SDK_INT);
        bundle.putString("model",Build.MODEL);


        // For code 2006 the data must be numeric text, because it is parsed into responseCode
        // outside the try block; the raw text is also stored under "data" for every code.
        if (responseData != null) {
            if (eventCode == 2006) {
                bundle.putInt("responseCode", Integer.parseInt(responseData));
            }
            bundle.putString("data", responseData);
        }
        try {
            // Errors from getting the analytics instance or logging the event are printed, so the
            // launching coroutine does not fail.
            FirebaseAnalytics.getInstance(WApplication.companion.getAppContext()).logEvent(str, bundle);
        } catch (Exception obj2) {
            obj2.printStackTrace();
        }
        return Unit.INSTANCE;
    }

    public LogEventCoroutine(final int i, final String str, final String str2, Continuation continuation) {
        super(2, continuation);
        this.eventCode = i;
        this.eventLabel = str;
        this.responseData = str2;
    }

    public final int eventCode;
    public final String eventLabel;
    public final String responseData;
}
