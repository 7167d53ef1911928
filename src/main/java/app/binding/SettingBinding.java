/*
 * Binds a settings screen: the public constructor locates the inflated layout's views, hands most
 * of them to the superclass, tags the root with this binding and schedules a first full bind.
 * Pending work is tracked in the mDirtyFlags bitmask, which setViewModel, invalidateAll and the
 * LiveData change callbacks set under a lock and executeBindings takes and clears. From those bits
 * executeBindings reads the view model's language, version and dark-mode LiveData, registering
 * observers on them, and on a full rebind also reads stored preferences. Dark mode picks
 * background colors and the theme of the setting rows, preferences set switch states, and two rows
 * show the language and version text.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltalix.lantevan.R;

import java.util.Locale;
import java.util.Objects;

import lantevan.download.AppUtils;
import storage.viewmodel.SettingsViewModel;

public final class SettingBinding extends SettingsBinding  {

    /**
     * Maps the ids of the title and scroll layouts to slots 27 and 28 of the binding array, so
     * mapBindings records those views as well, although no expression in this class uses them.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 27);
        sViewsWithIds.put(R.id.layout_scroll, 28);
    }
    // views
    @NonNull
    public final android.widget.ImageView mboundView0;

    /**
     * mapBindings walks the view tree under root and fills an array of 29 slots, one for each
     * bound or id-mapped view; 29 must stay above the highest slot used, 28, or the lookups would
     * index past the array's end.
     */
    public SettingBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, null, sViewsWithIds));
    }
    private SettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0 to 25 go to the superclass in the order its constructor expects, so reordering
        // these casts would bind the wrong view to a field or throw ClassCastException; slot 26 is
        // kept here as mboundView0.
        super(bindingComponent, root
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[5]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[10]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[13]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[18]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[21]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[23]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[25]
            , (com.zaltalix.lantevan.component.LanteVanTextView) bindings[1]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[4]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[15]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[16]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[11]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[12]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[22]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[14]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[8]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[9]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[24]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[3]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[7]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[19]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[17]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[6]
            , (com.zaltalix.lantevan.component.LanteVanSettingView) bindings[20]
            );
        // Clears the tags the layout placed on each bound view for mapBindings to find it, now
        // that the view is held in a field.
        this.rootLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.mboundView0 = (android.widget.ImageView) bindings[26];
        this.mboundView0.setTag(null);
        this.callItem.setTag(null);
        this.versionSetting.setTag(null);
        this.feedbackSetting.setTag(null);
        this.rateItem.setTag(null);
        this.shareSetting.setTag(null);
        this.privacySetting.setTag(null);
        this.exitItem.setTag(null);
        this.sectionTitle.setTag(null);
        this.boardItem.setTag(null);
        this.clearCacheItem.setTag(null);
        this.refreshItem.setTag(null);
        this.tabItem.setTag(null);
        this.errorItem.setTag(null);
        this.websiteItem.setTag(null);
        this.clearWebViewItem.setTag(null);
        this.languageItem.setTag(null);
        this.searchItem.setTag(null);
        this.resetItem.setTag(null);
        this.aboutSetting.setTag(null);
        this.navigationItem.setTag(null);
        this.licenseSetting.setTag(null);
        this.backupSetting.setTag(null);
        this.detailsItem.setTag(null);
        this.darkModeSetting.setTag(null);
        // Lets DataBindingUtil.getBinding(root) return this instance later.
        root.setTag(R.id.dataBinding, this);
        // Sets only bit 0x10, which every block of executeBindings accepts, so the first pass
        // reads the view model's LiveData and the preferences together.
        invalidateAll();
    }

    /**
     * Overwrites rather than ORs the pending bits: 0x10 already falls inside every mask that
     * executeBindings tests, so the bits it replaces lose no work. requestRebind then schedules
     * executeBindings.
     */
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any bit of mDirtyFlags is set, read under the same lock the
     * setters use.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets bit 0x8, which lies in the masks 0x19, 0x1a and 0x1c but not in the preference mask
     * 0x10, so swapping the view model re-reads and re-registers the three LiveData fields without
     * re-reading preferences. The id 17 passed to notifyPropertyChanged is the same one
     * setVariable accepts.
     */
    @Override
    public final void setViewModel(@Nullable SettingsViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    /**
     * The localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 0 for
     * currentLanguage, 1 for versionName, 2 for useDarkModeTheme. A true result tells the base
     * class to schedule a rebind; unknown slots return false.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCurrentLanguage((androidx.lifecycle.MutableLiveData)object, fieldId);
            case 1 :
                return onChangeVersionName((androidx.lifecycle.MutableLiveData)object, fieldId);
            case 2 :
                return onChangeUseDarkModeTheme((androidx.lifecycle.MutableLiveData)object, fieldId);
        }
        return false;
    }
    /**
     * LiveData observers report a change with fieldId 0, so only that id sets bit 0x1; any other
     * id is ignored and no rebind follows. The two handlers below follow the same rule for bits
     * 0x2 and 0x4.
     */
    private boolean onChangeCurrentLanguage(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVersionName(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUseDarkModeTheme(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears mDirtyFlags inside the lock, so a change that arrives while the views are
     * being updated sets a fresh bit and triggers another pass instead of being lost.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String currentLanguageGetValue = null;
        java.lang.Boolean useDarkModeThemeGetValue = null;
        boolean useDarkModeThemeGetValueBoolean = false;
        int colorSettingBackgroundColorSettingBackgroundWhiteMode = 0;
        int titleViewTextColor = 0;
        int colorDefaultBackgroundColorDefaultBackgroundWhiteMode = 0;
        int boundView0AndroidColorColorSettingBackgroundColorSettingBackgroundWhiteMode = 0;
        java.lang.String versionVersionNameGetValue = null;
        boolean allowPushAlert = false;
        boolean maintainLoginStatus = false;
        boolean enableDefaultPlayer = false;
        boolean enableAutoPlay = false;
        java.lang.String language = null;
        boolean portraitOrientation = false;
        androidx.lifecycle.LiveData<java.lang.String> currentLanguage = null;
        // The view model is read once into a local so every block in this pass sees the same
        // instance even if setViewModel runs meanwhile.
        SettingsViewModel viewModel = this.viewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> useDarkModeTheme = null;
        androidx.lifecycle.LiveData<java.lang.String> versionName = null;

        // Mask 0x1f covers bits 0 to 4: any LiveData change, a new view model or a full rebind.
        if ((dirtyFlags & 0x1fL) != 0) {


            // Each LiveData block runs on its own bit, the view model bit or the full-rebind bit.
            // For example, with only the language changed, dirtyFlags is 0x1: 0x1 & 0x19 is
            // nonzero, while 0x1 & 0x1a and 0x1 & 0x1c are zero, so only the language text is
            // refreshed.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentLanguage
                        currentLanguage = viewModel.currentLanguage;
                    }
                    // Called even when currentLanguage is null, so a view model replaced by null,
                    // or one whose field is null, also drops the observer on the previous
                    // LiveData; slot 0 routes later changes to onChangeCurrentLanguage.
                    updateLiveDataRegistration(0, currentLanguage);


                    if (currentLanguage != null) {
                        // read viewModel.currentLanguage.getValue()
                        currentLanguageGetValue = currentLanguage.getValue();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.versionName
                        versionName = viewModel.versionName;
                    }
                    // Slot 1 routes later version changes to onChangeVersionName, which sets bit
                    // 0x2.
                    updateLiveDataRegistration(1, versionName);


                    if (versionName != null) {
                        // read viewModel.versionName.getValue()
                        versionVersionNameGetValue = versionName.getValue();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.useDarkModeTheme
                        useDarkModeTheme = viewModel.useDarkModeTheme;
                    }
                    // Slot 2 routes later dark-mode changes to onChangeUseDarkModeTheme, which
                    // sets bit 0x4.
                    updateLiveDataRegistration(2, useDarkModeTheme);


                    if (useDarkModeTheme != null) {
                        // read viewModel.useDarkModeTheme.getValue()
                        useDarkModeThemeGetValue = useDarkModeTheme.getValue();
                    }
                    // a missing value counts as false
                    useDarkModeThemeGetValueBoolean = safeUnbox(useDarkModeThemeGetValue);
                if ((dirtyFlags & 0x1cL) != 0) {
                    if(useDarkModeThemeGetValueBoolean) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read useDarkModeTheme ? color_setting_background : color_setting_background_white_mode
                    colorSettingBackgroundColorSettingBackgroundWhiteMode = useDarkModeThemeGetValueBoolean ? getColorFromResource(rootLayout, R.color.color_setting_background) : getColorFromResource(rootLayout, R.color.color_setting_background_white_mode);
                    // read useDarkModeTheme ? color_white : color_black
                    titleViewTextColor = getColorFromResource(sectionTitle, useDarkModeThemeGetValueBoolean ? R.color.color_white : R.color.color_black);
                    // read useDarkModeTheme ? color_default_background : color_default_background_white_mode
                    colorDefaultBackgroundColorDefaultBackgroundWhiteMode = useDarkModeThemeGetValueBoolean ? getColorFromResource(contentLayout, R.color.color_default_background) : getColorFromResource(contentLayout, R.color.color_default_background_white_mode);
                    // read useDarkModeTheme ? color_setting_background : color_setting_background_white_mode
                    boundView0AndroidColorColorSettingBackgroundColorSettingBackgroundWhiteMode = useDarkModeThemeGetValueBoolean ? getColorFromResource(mboundView0, R.color.color_setting_background) : getColorFromResource(mboundView0, R.color.color_setting_background_white_mode);
            }
        }
        // Preferences are read only under bit 0x10, which setViewModel and the LiveData callbacks
        // never set, so a stored preference change shows only after invalidateAll; a new view
        // model or LiveData change leaves the switches as they are. Missing keys default to true,
        // and the language to "ko".
        if ((dirtyFlags & 0x10L) != 0) {

                // read preferences.getBoolean("allowPushAlert", true)
                allowPushAlert = AppUtils.preferences.getBoolean("allowPushAlert", true);
                // read preferences.getBoolean("maintainLoginStatus", true)
                maintainLoginStatus = AppUtils.preferences.getBoolean("maintainLoginStatus", true);
                // read preferences.getBoolean("enableDefaultPlayer", true)
                enableDefaultPlayer = AppUtils.preferences.getBoolean("enableDefaultPlayer", true);
                // read preferences.getBoolean("enableAutoPlay", true)
                enableAutoPlay = AppUtils.preferences.getBoolean("enableAutoPlay", true);
                // read preferences.getString("languageSelect", "ko")
                language = AppUtils.preferences.getString("languageSelect", "ko");
                if (language == null) {
                    // fall back to the device language
                    language = Locale.getDefault().getLanguage();
                }
                // read preferences.getBoolean("fixPortraitOrientation", true)
                portraitOrientation = AppUtils.preferences.getBoolean("fixPortraitOrientation", true);
        }
        // Runs whenever the dark-mode value may have changed: the colors computed above come from
        // each target view's resources, and every setting row gets the same boolean, so a null
        // LiveData value takes the same branch as false for all of them.
        if ((dirtyFlags & 0x1cL) != 0) {

            this.contentLayout.setBackground(androidx.databinding.adapters.Converters.convertColorToDrawable(colorDefaultBackgroundColorDefaultBackgroundWhiteMode));
            this.rootLayout.setBackground(androidx.databinding.adapters.Converters.convertColorToDrawable(colorSettingBackgroundColorSettingBackgroundWhiteMode));
            this.mboundView0.setBackground(androidx.databinding.adapters.Converters.convertColorToDrawable(boundView0AndroidColorColorSettingBackgroundColorSettingBackgroundWhiteMode));
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.callItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.versionSetting, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.feedbackSetting, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.rateItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.shareSetting, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.privacySetting, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.exitItem, useDarkModeThemeGetValueBoolean);
            this.sectionTitle.setTextColor(titleViewTextColor);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.boardItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.clearCacheItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.refreshItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.tabItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.errorItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.websiteItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.clearWebViewItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.languageItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.searchItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.resetItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.aboutSetting, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.navigationItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.licenseSetting, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.backupSetting, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.detailsItem, useDarkModeThemeGetValueBoolean);
            lantevan.download.AppUtils.SettingViewStyler.applySettingViewTheme(this.darkModeSetting, useDarkModeThemeGetValueBoolean);
        }
        // Switch states follow the preferences read above, so this block uses the same 0x10 mask;
        // the rows are paired with keys as written here, for example tabItem with
        // enableDefaultPlayer.
        if ((dirtyFlags & 0x10L) != 0) {

            lantevan.download.AppUtils.SettingViewStyler.setSettingViewChecked(this.tabItem, enableDefaultPlayer);
            lantevan.download.AppUtils.SettingViewStyler.setSettingViewChecked(this.errorItem, enableAutoPlay);
            // the language switch is labelled KR/EN and is on for Korean
            if (this.languageItem.getSwitch() != null && this.languageItem.getId() == R.id.view_language) {
                this.languageItem.getSwitch().setLabelOn("KR");
                this.languageItem.getSwitch().setLabelOff("EN");
            }
            // Checked only for exactly "ko": the fallback device language, for example "en", or
            // any other stored value leaves the switch off.
            this.languageItem.setChecked(Objects.equals(language, "ko"));
            lantevan.download.AppUtils.SettingViewStyler.setSettingViewChecked(this.searchItem, maintainLoginStatus);
            lantevan.download.AppUtils.SettingViewStyler.setSettingViewChecked(this.navigationItem, allowPushAlert);
            lantevan.download.AppUtils.SettingViewStyler.setSettingViewChecked(this.detailsItem, portraitOrientation);
        }
        // The licenseSetting row's content view shows the current language value; the null check
        // skips a row without a content view, and a null value leaves the text empty.
        if ((dirtyFlags & 0x19L) != 0) {

            TextView displayValueView = this.licenseSetting.getContentView();
            if (displayValueView != null) {
                displayValueView.setText(currentLanguageGetValue);
            }
        }
        // The darkModeSetting row's content view shows the version name under the same rules.
        if ((dirtyFlags & 0x1aL) != 0) {

            TextView versionValueView = this.darkModeSetting.getContentView();
            if (versionValueView != null) {
                versionValueView.setText(versionVersionNameGetValue);
            }
        }
    }
    /**
     * Accepts only id 17, the one setViewModel reports; a null variable clears the view model, and
     * a value of another type makes the cast throw ClassCastException. False tells the caller the
     * id is unknown here.
     */
    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 17) {
            setViewModel((SettingsViewModel) variable);
            return true;
        }
        return false;
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.currentLanguage
        flag 1 (0x2L): viewModel.versionName
        flag 2 (0x4L): viewModel.useDarkModeTheme
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): full rebind, reads the stored preferences
        flags 5, 7, 9, 11 (0x20L, 0x80L, 0x200L, 0x800L): light theme
        flags 6, 8, 10, 12 (0x40L, 0x100L, 0x400L, 0x1000L): dark theme
    flag mapping end*/
}
