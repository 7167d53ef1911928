/*
 * Observer of the loaded page URL that keeps the bottom navigation's checked item in step with the
 * page while the home fragment is current. It maps the URL to a menu position and checks that
 * item. It stops quietly if the binding, the navigation view or the menu is missing.
 */
package app.charge;

import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.Observer;

import com.google.android.material.navigation.NavigationBarView;

import com.zaltalix.lantevan.activity.MainActivity;

import app.binding.MainBinding;
import kotlin.jvm.internal.Intrinsics;
import storage.viewmodel.SettingsViewModel;

public final class MenuCheckObserver<T> implements Observer {
    public final SettingsViewModel viewModel;
    public final MainActivity activity;

    public MenuCheckObserver(SettingsViewModel viewModel, MainActivity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object t) {
        String string = (String) t;
        // Only acts while currentFragmentTag holds frag_home; a null URL selects index 2.
        if (Intrinsics.areEqual((String) viewModel.currentFragmentTag.getValue(), "frag_home")) {
            // Check the menu entry of the loaded page, the home entry for any other page
            int index;
            if (string != null && string.equals("https://m.cloudbox.example//pay/index.php"))
                index = 1;
            else if (string != null && string.equals("https://m.cloudbox.example//event/event.php"))
                index = 3;
            else
                index = 2;
            MainBinding mb = this.activity.getBinding();
            if (mb == null)
                return;
            NavigationBarView navigation = mb.layoutBottom;
            if (navigation == null)
                return;
            Menu menu = navigation.getMenu();
            if (menu == null)
                return;
            // getItem takes a position, not an id, so positions 1 to 3 of the menu must match the
            // pay, home and event pages. A menu with fewer items throws IndexOutOfBoundsException.
            MenuItem menuItem = menu.getItem(index);
            if (menuItem != null)
                menuItem.setChecked(true);
        }
    }
}
