/*
 * Holds app-wide UI state shared by the activity, its fragments and observers as LiveData: video
 * mode, item and list to play, theme, storage text and one-shot flags. Several getters return the
 * same LiveData under another name. For example, playing backs both getPlaybackRequested and
 * getHasVideoToPlay, so setting one also sets the other. The constructor needs
 * AppUtils.preferences loaded and reads the dark-theme choice from it. newInstance builds a
 * LanteVanDialog that carries the current host listener and its arguments in a bundle.
 */
package storage.viewmodel;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import lantevan.download.AppUtils;
import lantevan.download.DownloadHelper;

import kotlin.jvm.internal.Intrinsics;

import app.parcel.ParcelData;

import dialog.LanteVanDialog;

import callback.DialogResultListener;

import java.util.ArrayList;

public final class SettingsViewModel extends ViewModel {
    /**
     * Copied into each dialog when newInstance$default creates it, so a later change does not
     * reach dialogs already built.
     */
    public DialogResultListener host;

    public final MutableLiveData<Boolean> videoMode = new MutableLiveData<>();
    public final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>();
    public final MutableLiveData<String> currentFragmentTag = new MutableLiveData<>();
    public final MutableLiveData<Boolean> helpVisible = new MutableLiveData<>();
    public final MutableLiveData<ParcelData> selectedItem = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<ParcelData>> items = new MutableLiveData<>();
    public final MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
    public final MutableLiveData<Boolean> playing = new MutableLiveData<>();
    public final MutableLiveData<Boolean> muted = new MutableLiveData<>();
    public final MutableLiveData<Boolean> useDarkModeTheme = new MutableLiveData<>();
    public final MutableLiveData<String> title = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showDetails = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showNavigation = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showSearch = new MutableLiveData<>();
    public final MutableLiveData<String> currentLanguage = new MutableLiveData<>();
    public final MutableLiveData<String> versionName = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingError = new MutableLiveData<>();
    public final MutableLiveData<Boolean> selectedTab = new MutableLiveData<>();
    public final MutableLiveData<String> searchQuery = new MutableLiveData<>();
    public final MutableLiveData<ParcelData.InAppPurchaseData> selectedCategory = new MutableLiveData<>();

    /**
     * Backs isLeavingWithVideo and setLeavingWithVideo. It starts false.
     */
    public boolean initialized;

    public SettingsViewModel() {
        videoMode.setValue(false);
        progressVisible.setValue(false);
        helpVisible.setValue(true);
        playing.setValue(false);
        muted.setValue(false);

        SharedPreferences preferences = AppUtils.preferences;
        // If AppUtils.preferences is unset, this throws an UninitializedPropertyAccessException
        // before any later field is set.
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferenceHandler");
            throw null;
        }
        // A missing key counts as true, so the dark theme is on by default.
        boolean customDarkMode = preferences.getBoolean("useDarkModeTheme", true);
        useDarkModeTheme.setValue(customDarkMode);

        DownloadHelper downloadHelper = DownloadHelper.INSTANCE;
        // currentLanguage receives the formatted free storage size, computed only once here, so it
        // does not follow later changes in space.
        currentLanguage.setValue(downloadHelper.formatSize(downloadHelper.getAvailableStorage()));
        versionName.setValue("1.2.5");
    }

    public final boolean isVideoMode() {
        Boolean enabled = videoMode.getValue();
        // A value that was never set counts as false.
        return enabled != null ? enabled.booleanValue() : false;
    }

    public final void setVideoMode(boolean value) {
        videoMode.setValue(value);
    }

    /**
     * The names MainActivity, the fragments and the observers use for the fields above: the item
     * and the list to play, the video mode asked for, the page URL that the menu check follows, the
     * purchase asked by the web page, headset unplugs, web view cleared and home back pressed.
     */
    public final MutableLiveData<ParcelData> getItemAdded() {
        return selectedItem;
    }

    public final MutableLiveData<ArrayList<ParcelData>> getItemList() {
        return items;
    }

    public final MutableLiveData<Boolean> getPlaybackRequested() {
        return playing;
    }

    /**
     * Same LiveData as getPlaybackRequested; both start false from the constructor.
     */
    public final MutableLiveData<Boolean> getHasVideoToPlay() {
        return playing;
    }

    public final MutableLiveData<String> getSelectedMenu() {
        return title;
    }

    public final MutableLiveData<ParcelData.InAppPurchaseData> getInAppPurchase() {
        return selectedCategory;
    }

    public final MutableLiveData<Boolean> getHeadsetUnplugged() {
        // Backed by muted, which starts false.
        return muted;
    }

    public final MutableLiveData<Boolean> getWebViewCleared() {
        // Backed by refreshing, which is never set here, so it holds no value until a caller sets
        // one.
        return refreshing;
    }

    public final MutableLiveData<Boolean> getHomeBackPressed() {
        // Backed by progressVisible, which starts false.
        return progressVisible;
    }

    public final boolean isLeavingWithVideo() {
        return initialized;
    }

    public final void setLeavingWithVideo(boolean value) {
        initialized = value;
    }

    public final LanteVanDialog newInstance(String title, String content, String editText, String editHint, int imageType, String topButton, int alertCount, boolean isHelp, boolean isPay) {
        // Passes mask 0, so every argument reaches the dialog unchanged.
        return newInstance$default(this, title, content, editText, editHint, imageType, topButton, alertCount, isHelp, isPay, 0);
    }

    /**
     * Arguments map in order onto AlertDialogInfo: title, content, editText, editHint, imageType,
     * topButton, then a fixed null, then alertCount, isHelp and isPay. The text is always kept.
     * Example: a mask of 6 clears the content and editText.
     */
    public static LanteVanDialog newInstance$default(SettingsViewModel viewModel, String text, String subText, String detailText, String extraText, int value, String labelText, int secondValue, boolean flag, boolean secondFlag, int mask) {
        LanteVanDialog alertDialog = new LanteVanDialog();
        alertDialog.host = viewModel.host;
        Bundle bundle = new Bundle();
        // each set bit of mask replaces the matching argument with its default value
        bundle.putParcelable("data", new ParcelData.AlertDialogInfo(text, (mask & 2) != 0 ? null : subText, (mask & 4) != 0 ? null : detailText, (mask & 8) != 0 ? null : extraText, (mask & 16) != 0 ? 0 : value, (mask & 32) != 0 ? null : labelText, null, (mask & 128) != 0 ? 0 : secondValue, (mask & 256) != 0 ? false : flag, (mask & 512) != 0 ? false : secondFlag));
        // The arguments are attached before the dialog is returned, so it can read the "data"
        // entry once it is created.
        alertDialog.setArguments(bundle);
        return alertDialog;
    }
}
