package util

import application.WApplication
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Analytics events that have no code of their own in LogEventCoroutine.
 */
object AnalyticsEvents {
    // The login page finished loading in the home WebView.
    fun loginPageConnect() {
        try {
            FirebaseAnalytics.getInstance(WApplication.appContext).logEvent("bit_login_page_connect", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
