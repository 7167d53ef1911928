package app.charge;

import android.content.SharedPreferences;
import android.view.MenuItem;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.activity.MainActivity;

import app.video.WebViewFragment;
import lantevan.download.AppUtils;
import lantevan.download.LanteVanNetworkManager;
import n9.h0_2;
import se.t0_2;
import se.y0;

/**
 * Dispatches menu selections by item id; ids without a case fall through to default and are
 * ignored.
 */
public final class MainMenuListener implements c9.g_2.a_2 {
    public final MainActivity activity;

    public MainMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(MenuItem it) {
        dc.g_2.f(it, "it");
        switch (it.getItemId()) {
            case R.id.btn_charge: {
                AppUtils appUtils = AppUtils.INSTANCE;
                // Not logged in: show a hint and open the login page
                if (appUtils.getUserNumber() == -1) {
                    String message = activity.getString(R.string.charge_toast_6);
                    dc.g_2.b(message, "getString(R.string.charge_toast_6)");
                    appUtils.showToast(message);
                    // If the home fragment cannot be shown, the login page is not loaded.
                    if (!activity.showFragment("frag_home"))
                        return;
                    // The page loads only when a home fragment exists.
                    WebViewFragment homeFragment = activity.getHomeFragment();
                    if (homeFragment != null)
                        homeFragment.loadUrl("https://m.storagehub.example/login.php");
                    break;
                }
                // A missing isChargeShopReady key counts as not ready, so the shop stays closed
                // until the flag is stored as true.
                SharedPreferences preferences = AppUtils.preferenceHandler;
                if (!preferences.getBoolean("isChargeShopReady", false)) {
                    String message = activity.getString(R.string.charge_toast_5);
                    dc.g_2.b(message, "getString(R.string.charge_toast_5)");
                    appUtils.showToast(message);
                    return;
                }
                // Only logged-in users with a ready shop get here; the server check's outcome
                // picks the coroutine in ChargeErrorCallback.
                t0_2 onSetupFinished = LanteVanNetworkManager.INSTANCE.isServerAlive();
                ChargeErrorCallback callback = new ChargeErrorCallback();
                ((y0) onSetupFinished).z(callback);
                break;
            }

            case R.id.btn_list: {
                MainActivity mainActivity = activity;
                int flag = MainActivity.defaultFlag;
                mainActivity.showFragment("frag_storage");
                break;
            }

            case R.id.btn_event: {
                MainActivity mainActivity = activity;
                int flag = MainActivity.defaultFlag;
                if (mainActivity.showFragment("frag_home")) {
                    WebViewFragment homeFragment = activity.getHomeFragment();
                    if (homeFragment != null)
                        homeFragment.loadUrl("https://m.storagehub.example//event/event.php");
                }
                break;
            }
            case R.id.btn_home: {
                MainActivity mainActivity = activity;
                int flag = MainActivity.defaultFlag;
                if (mainActivity.showFragment("frag_home")) {
                    WebViewFragment homeFragment = activity.getHomeFragment();
                    if (homeFragment != null)
                        homeFragment.loadUrl("https://m.storagehub.example/");
                }
                break;
            }

            case R.id.btn_setting: {
                MainActivity mainActivity = activity;
                int flag = MainActivity.defaultFlag;
                mainActivity.showFragment("frag_setting");
                break;
            }
            default:
        }
    }

    // Runs when the server check finishes and continues on the activity's lifecycle scope
    final class ChargeErrorCallback extends dc.h_2 implements cc.l_2 {
        ChargeErrorCallback() {
            super(1);
        }

        /**
         * Failure means a non-null throwable with a non-null localized message; a null argument or
         * a throwable without a message takes the success path.
         */
        @Override
        public final Object b(Object e) {
            String string;
            if (e != null) {
                Throwable throwable = (Throwable) e;
                string = throwable.getLocalizedMessage();
            } else {
                string = null;
            }
            if (string != null) {
                // Both outcomes launch on the activity's lifecycle scope with the same start
                // arguments.
                b1.b_2.y(h0_2.v(activity), null, 0, new ChargeFailureCoroutine(this, null), 3);
                return rb.p_2.a;
            }
            b1.b_2.y(h0_2.v(activity), null, 0, new ChargeSuccessCoroutine(this, null), 3);
            return rb.p_2.a;
        }
    }
}
