/*
 * Stand-in for the Cast framework's CastButtonFactory: points a MediaRouteButton, or the
 * MediaRouteActionProvider of a menu item, at the routes of the receiver application in CastOptions,
 * with the stand-in device's route dialog (CastDeviceDialogFragment) behind it.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.Locale;

/**
 * Both setup methods attach CastDeviceDialogFragment, which offers one fixed device name; the real
 * factory's dialogs list the routes that MediaRouter discovers.
 */
public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    private static MediaRouteSelector selector(Context context) {
        String applicationId = CastContext.getSharedInstance(context).getCastOptions().getReceiverApplicationId();
        return new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(applicationId))
                .build();
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException(String.format(Locale.ROOT,
                    "menu doesn't contain a menu item whose ID is %d.", menuResourceId));
        }
        Object provider = MenuItemCompat.getActionProvider(item);
        if (!(provider instanceof MediaRouteActionProvider)) {
            throw new IllegalArgumentException(String.format(Locale.ROOT,
                    "menu item with ID %d doesn't have a MediaRouteActionProvider.", menuResourceId));
        }
        ((MediaRouteActionProvider) provider).setRouteSelector(selector(context));
        ((MediaRouteActionProvider) provider).setDialogFactory(CastDeviceDialogFragment.FACTORY);
        return item;
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        button.setRouteSelector(selector(context));
        button.setDialogFactory(CastDeviceDialogFragment.FACTORY);
    }
}
