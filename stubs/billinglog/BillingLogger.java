/*
 * Stand-in for Google Play Billing's internal logger (package-private in the billing library),
 * as MainActivity's inlined billing setup calls it.
 */
package billinglog;

import android.util.Log;

public final class BillingLogger {
    private BillingLogger() {
    }

    public static void logVerbose(String tag, String message) {
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, message);
        }
    }

    public static void logWarn(String tag, String message) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, message);
        }
    }
}
