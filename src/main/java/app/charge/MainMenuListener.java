/*
 * Handles taps on an already selected bottom navigation item by switching fragments, and for the
 * event and home items by loading a fixed page in the home fragment. The charge item runs its
 * checks in order. A logged-out user (user number -1) gets a hint and the login page. If the shop
 * is not marked ready in preferences, only a toast is shown. Otherwise a server-alive job starts,
 * and on its completion ChargeErrorCallback launches one of two coroutines on the activity's
 * lifecycle scope.
 */
package app.charge;

import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.navigation.NavigationBarView;
import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.activity.MainActivity;

import app.video.WebViewFragment;
import lantevan.download.AppUtils;
import lantevan.download.NetworkManager;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class MainMenuListener implements NavigationBarView.OnItemReselectedListener {
    public final MainActivity activity;

    public MainMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNavigationItemReselected(MenuItem it) {
        Intrinsics.checkNotNullParameter(it, "it");
        switch (it.getItemId()) {
            case R.id.btn_charge: {
                AppUtils appUtils = AppUtils.INSTANCE;
                // Not logged in: show a hint and open the login page
                if (appUtils.getUserNumber() == -1) {
                    String message = activity.getString(R.string.charge_toast_6);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.charge_toast_6)");
                    appUtils.showToast(message);
                    // If the home fragment cannot be shown, the login page is not loaded and the
                    // method returns.
                    if (!activity.showFragment("frag_home"))
                        return;
                    // A null home fragment skips the page load without error.
                    WebViewFragment homeFragment = activity.getHomeFragment();
                    if (homeFragment != null)
                        homeFragment.loadUrl("https://m.cloudbox.example/login.php");
                    break;
                }
                SharedPreferences preferences = AppUtils.preferences;
                // isChargeShopReady defaults to false, so a missing preference blocks the charge
                // flow in the same way.
                if (!preferences.getBoolean("isChargeShopReady", false)) {
                    String message = activity.getString(R.string.charge_toast_5);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.charge_toast_5)");
                    appUtils.showToast(message);
                    return;
                }
                Job onSetupFinished = NetworkManager.INSTANCE.isServerAlive();
                ChargeErrorCallback callback = new ChargeErrorCallback();
                // The callback runs once when the job completes, possibly off the main thread. It
                // only launches its work on the activity's lifecycle scope and does not touch
                // views directly.
                onSetupFinished.invokeOnCompletion(callback);
                break;
            }

            case R.id.btn_list: {
                activity.showFragment("frag_storage");
                break;
            }

            case R.id.btn_event: {
                if (activity.showFragment("frag_home")) {
                    WebViewFragment homeFragment = activity.getHomeFragment();
                    if (homeFragment != null)
                        homeFragment.loadUrl("https://m.cloudbox.example//event/event.php");
                }
                break;
            }
            case R.id.btn_home: {
                if (activity.showFragment("frag_home")) {
                    WebViewFragment homeFragment = activity.getHomeFragment();
                    if (homeFragment != null)
                        homeFragment.loadUrl("https://m.cloudbox.example/");
                }
                break;
            }

            case R.id.btn_setting: {
                activity.showFragment("frag_setting");
                break;
            }
            // Any other item id is ignored.
            default:
        }
    }

    // Runs when the server check finishes and continues on the activity's lifecycle scope
    final class ChargeErrorCallback extends Lambda implements Function1 {
        final MainMenuListener listener = MainMenuListener.this;

        ChargeErrorCallback() {
            super(1);
        }

        @Override
        public final Object invoke(Object e) {
            // Receives the job's completion cause: null after normal completion, or a throwable
            // after failure or cancellation.
            String string;
            if (e != null) {
                Throwable throwable = (Throwable) e;
                string = throwable.getLocalizedMessage();
            } else {
                string = null;
            }
            // A throwable with a null localized message falls through to the same coroutine as
            // normal completion.
            if (string != null) {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChargeFailToastCoroutine(this, null));
                return Unit.INSTANCE;
            }
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChargeFailRouteCoroutine(this, null));
            return Unit.INSTANCE;
        }
    }
}
