package application;

import android.content.Context;
import android.content.res.Configuration;
import java.util.Locale;
import com.zaltalix.lantevan.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScratchDebugTest {
    @Test
    public void debug() {
        Context app = RuntimeEnvironment.getApplication();
        Configuration conf = new Configuration(app.getResources().getConfiguration());
        conf.setLocale(new Locale("ko"));
        Context c = app.createConfigurationContext(conf);
        System.out.println("DBG copy ko " + c.getResources().getConfiguration().getLocales() + " str " + c.getString(R.string.app_name) + " " + c.getResources().getString(R.string.activity_chromecast_1));
        Configuration conf2 = new Configuration(app.getResources().getConfiguration());
        conf2.setLocale(Locale.KOREA);
        Context c2 = app.createConfigurationContext(conf2);
        System.out.println("DBG copy ko-KR " + c2.getString(R.string.app_name));
    }

    @Test
    @Config(qualifiers = "ko")
    public void debugQualifier() {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("DBG qualifier ko " + app.getString(R.string.app_name));
    }
}
