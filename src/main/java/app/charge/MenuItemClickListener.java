/*
 * Handles taps on the navigation bar of MainActivity, routing each item id to a fragment or to a
 * page in the home web view. The charge item runs a gate. A user number of -1 gets a login prompt
 * toast and sends the home web view to the login page. An unset or false isChargeShopReady flag
 * gets a not-ready toast. Otherwise the server check job starts, and its outcome goes to
 * ChargeFailureCallback. Event and home load their pages only after showFragment reports success;
 * list and settings only switch fragments.
 */
package app.charge;

import android.content.SharedPreferences;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;

import lantevan.download.AppUtils;
import lantevan.download.NetworkManager;
import app.video.WebViewFragment;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

public final class MenuItemClickListener implements NavigationBarView.OnItemSelectedListener {
    /**
     * Activity whose fragments and home web view each menu item acts on; ChargeFailureCallback
     * reaches it through this listener.
     */
    public final MainActivity activity;

    public MenuItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * True, so the tapped item is shown as selected.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        onItemSelected(menuItem);
        return true;
    }

    public final void onItemSelected(MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "it");
        switch (menuItem.getItemId()) {
            case R.id.btn_charge: {
                AppUtils appUtils = AppUtils.instance;
                // A user number of -1 gets the login route instead of the shop.
                if (appUtils.getUserNumber() == -1) {
                    String string = this.activity.getString(R.string.charge_toast_6);
                    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.charge_toast_6)");
                    appUtils.showToast(string);
                    // The login page loads only if the home fragment was shown and exists; the
                    // method returns either way.
                    if (this.activity.showFragment("frag_home")) {
                        WebViewFragment homeFragment = this.activity.getHomeFragment();
                        if (homeFragment != null) {
                            homeFragment.loadUrl("https://m.cloudbox.example/login.php");
                            return;
                        }
                        return;
                    }
                    return;
                }
                SharedPreferences preferences = AppUtils.preferences;
                // Must be set up before any tap on the charge item; otherwise an
                // uninitialized-property error is thrown.
                if (preferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("preferenceHandler");
                    throw null;
                }
                // The key defaults to false, so the shop stays closed until true is stored.
                if (!preferences.getBoolean("isChargeShopReady", false)) {
                    String string2 = this.activity.getString(R.string.charge_toast_5);
                    Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.charge_toast_5)");
                    appUtils.showToast(string2);
                    return;
                }
                // The tap returns at once. The callback on the job's completion decides between a
                // toast and the shop.
                Job job = NetworkManager.INSTANCE.isServerAlive();
                // If the job has already finished, invokeOnCompletion runs the handler at once on
                // this thread; otherwise it runs when the job completes.
                job.invokeOnCompletion(new ChargeFailureCallback(this));
                return;
            }
            case R.id.btn_event:
                // Event page loads only after the home fragment is shown and found.
                if (this.activity.showFragment("frag_home")) {
                    WebViewFragment homeFragment2 = this.activity.getHomeFragment();
                    if (homeFragment2 != null) {
                        homeFragment2.loadUrl("https://m.cloudbox.example//event/event.php");
                        return;
                    }
                    return;
                }
                return;
            case R.id.btn_home:
                // Home page loads only after the home fragment is shown and found.
                if (this.activity.showFragment("frag_home")) {
                    WebViewFragment homeFragment3 = this.activity.getHomeFragment();
                    if (homeFragment3 != null) {
                        homeFragment3.loadUrl("https://m.cloudbox.example/");
                        return;
                    }
                    return;
                }
                return;
            case R.id.btn_list:
                this.activity.showFragment("frag_storage");
                return;
            case R.id.btn_setting:
                this.activity.showFragment("frag_setting");
                return;
            // Other ids do nothing, yet onNavigationItemSelected still returns true for them.
            default:
                return;
        }
    }
}
