package storage.viewmodel;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.q_2;

import lantevan.download.AppUtils;
import lantevan.download.DownloadHelper;

import dc.Intrinsics;

import app.parcel.ParcelData;

import dialog.BatteryAlertDialog;

import host.DialogHost;

import java.util.ArrayList;

/**
 * View-model state for the settings screen; each field is an observable value that screens watch,
 * and the constructor seeds the initial values.
 */
public final class SettingsViewModel extends f0_2 {
    public DialogHost host;

    public final q_2<Boolean> darkModeEnabled = new q_2<>();
    public final q_2<Boolean> progressVisible = new q_2<>();
    public final q_2<String> toastMessage = new q_2<>();
    public final q_2<Boolean> helpVisible = new q_2<>();
    public final q_2<ParcelData> selectedItem = new q_2<>();
    public final q_2<ArrayList<ParcelData>> items = new q_2<>();
    public final q_2<Boolean> refreshing = new q_2<>();
    public final q_2<Boolean> playing = new q_2<>();
    public final q_2<Boolean> muted = new q_2<>();
    public final q_2<Boolean> useDarkModeTheme = new q_2<>();
    public final q_2<String> title = new q_2<>();
    public final q_2<Boolean> showDetails = new q_2<>();
    public final q_2<Boolean> showNavigation = new q_2<>();
    public final q_2<Boolean> showSearch = new q_2<>();
    public final q_2<String> currentLanguage = new q_2<>();
    public final q_2<String> versionName = new q_2<>();
    public final q_2<Boolean> loadingError = new q_2<>();
    public final q_2<Boolean> selectedTab = new q_2<>();
    public final q_2<String> searchQuery = new q_2<>();
    public final q_2<ParcelData.InAppPurchaseData> selectedCategory = new q_2<>();

    public boolean initialized;

    public SettingsViewModel() {
        darkModeEnabled.j(false);
        progressVisible.j(false);
        helpVisible.j(true);
        playing.j(false);
        muted.j(false);

        SharedPreferences preferences = AppUtils.preferences;
        // Construction fails with an exception when shared preferences are not set up; throw null
        // guarantees this even if the call before it returns.
        if (preferences == null) {
            Intrinsics.l("preferenceHandler");
            throw null;
        }
        // A missing key counts as true, so a fresh install starts with this theme turned on.
        boolean customDarkMode = preferences.getBoolean("useDarkModeTheme", true);
        useDarkModeTheme.j(customDarkMode);

        DownloadHelper downloadHelper = DownloadHelper.INSTANCE;
        // The formatted free storage is read once, at construction, and is not refreshed later.
        currentLanguage.j(downloadHelper.formatSize(downloadHelper.getAvailableStorage()));
        versionName.j("1.2.5");
    }

    /**
     * Returns false when no value has been set yet, instead of failing to unbox null.
     */
    public final boolean isDarkModeEnabled() {
        Boolean enabled = darkModeEnabled.d();
        return enabled != null ? enabled.booleanValue() : false;
    }

    public final void setDarkModeEnabled(boolean value) {
        darkModeEnabled.j(value);
    }

    /**
     * Every argument except text can fall back to a default chosen by the mask. For example, mask
     * 18 (2 + 16) gives a null subText and a value of 0. The seventh DialogData argument is always
     * null.
     */
    public static BatteryAlertDialog newInstance$default(SettingsViewModel viewModel, String text, String subText, String detailText, String extraText, int value, String labelText, int secondValue, boolean flag, boolean secondFlag, int mask) {
        BatteryAlertDialog alertDialog = new BatteryAlertDialog();
        // The dialog shares this view model's host.
        alertDialog.host = viewModel.host;
        Bundle bundle = new Bundle();
        // each set bit of mask replaces the matching argument with its default value
        bundle.putParcelable("data", new ParcelData.DialogData(text, (mask & 2) != 0 ? null : subText, (mask & 4) != 0 ? null : detailText, (mask & 8) != 0 ? null : extraText, (mask & 16) != 0 ? 0 : value, (mask & 32) != 0 ? null : labelText, null, (mask & 128) != 0 ? 0 : secondValue, (mask & 256) != 0 ? false : flag, (mask & 512) != 0 ? false : secondFlag));
        // The arguments bundle is attached before the dialog is returned, so callers receive it
        // ready to show.
        alertDialog.J0(bundle);
        return alertDialog;
    }
}
