/*
 * Sets the app's language from stored preferences before creation, then starts Firebase crash
 * reporting and messaging and loads the bundled font family into static fields that the rest of
 * the app reads. attachBaseContext runs before onCreate, so preferences are ready before anything
 * else. The static context and typefaces are only filled once onCreate has run.
 * AppUtils.getTypefaceByStyle maps short style codes onto these typeface fields.
 */
package application

import android.content.Context
import android.graphics.Typeface
import android.os.StrictMode
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import lantevan.download.AppUtils
import lantevan.download.LocaleUtils
import android.app.Application
import java.util.Locale

class WApplication : Application() {
    companion object {
        /**
         * Assigned in onCreate; reading it through context or appContext() before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
        /**
         * Each typeface field is filled once in onCreate from a font asset and stays unset,
         * throwing on access, until then.
         */
        lateinit var blackTypeface: Typeface
        lateinit var boldTypeface: Typeface
        lateinit var demiLightTypeface: Typeface
        lateinit var lightTypeface: Typeface
        lateinit var mediumTypeface: Typeface
        lateinit var regularTypeface: Typeface
        lateinit var thinTypeface: Typeface

        val context: Context
            get() = appContext

        // The other forms callers use for the same context: Java's WApplication.companion and
        // Kotlin's WApplication.appContext().
        @JvmField
        val companion = this

        fun appContext(): Context = appContext
    }

    /**
     * Runs before onCreate, so AppUtils.preferences is assigned here; any failure keeps the plain
     * base context.
     */
    override fun attachBaseContext(base: Context) {
        try {
            AppUtils.preferences = base.getSharedPreferences("LanteVanPreference", MODE_PRIVATE)
            // getString returns "ko" when the key is absent, so the device-language fallback
            // applies only when a stored null comes back.
            val language = AppUtils.preferences.getString("languageSelect", "ko")
                ?: Locale.getDefault().language

            // The localized context becomes the base, so resources resolved through this
            // application follow the selected language.
            super.attachBaseContext(LocaleUtils.createLocalizedContext(base, language))
        } catch (e: Exception) {
            super.attachBaseContext(base)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // A builder with nothing enabled sets a VM policy with no checks and no penalties.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        val firebaseMessaging : FirebaseMessaging = FirebaseMessaging.getInstance()

        firebaseMessaging.isAutoInitEnabled = true

        appContext = applicationContext

        // createFromAsset throws when a font file is missing from assets, which would stop
        // application startup here.
        blackTypeface = Typeface.createFromAsset(assets, "notosans_kr_black.otf")
        boldTypeface = Typeface.createFromAsset(assets, "notosans_kr_bold.otf")
        demiLightTypeface = Typeface.createFromAsset(assets, "notosans_kr_demi_light.otf")
        lightTypeface = Typeface.createFromAsset(assets, "notosans_kr_light.otf")
        mediumTypeface = Typeface.createFromAsset(assets, "notosans_kr_medium.otf")
        regularTypeface = Typeface.createFromAsset(assets, "notosans_kr_regular.otf")
        thinTypeface = Typeface.createFromAsset(assets, "notosans_kr_thin.otf")
    }
}
