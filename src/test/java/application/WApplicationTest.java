package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zaltalix.lantevan.R;

import java.util.Locale;

import lantevan.download.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WApplicationTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void startSetsPreferencesFontsAndFirebase() {
        Context app = RuntimeEnvironment.getApplication();

        AppUtils.INSTANCE.getPreferences().edit().putInt("userNo", 7).commit();
        assertEquals(7, app.getSharedPreferences("LanteVanPreference", Context.MODE_PRIVATE).getInt("userNo", -1));
        WApplication.Companion fonts = WApplication.Companion;
        for (Object font : new Object[] {fonts.getBlackTypeface(), fonts.getBoldTypeface(), fonts.getDemiLightTypeface(),
                fonts.getLightTypeface(), fonts.getMediumTypeface(), fonts.getRegularTypeface(), fonts.getThinTypeface()}) {
            assertNotNull(font);
        }
        assertNotNull(FirebaseApp.getInstance());
        assertNotNull(FirebaseCrashlytics.getInstance());
    }

    // Robolectric sets the application's configuration again after attaching it, so the stored
    // language is checked on an application attached here, on a Korean device.
    @Test
    @Config(qualifiers = "ko")
    public void storedLanguageReachesTheApplicationContext() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        base.getSharedPreferences("LanteVanPreference", Context.MODE_PRIVATE).edit().putString("languageSelect", "en").commit();

        // As before any onCreate: attachBaseContext sets the preferences itself
        AppUtils.preferences = null;
        WApplication app = new WApplication();
        app.attachBaseContext(base);

        assertEquals("LanteVan", app.getString(R.string.app_name));
    }
}
