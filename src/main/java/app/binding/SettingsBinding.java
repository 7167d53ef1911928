package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zaltalix.lantevan.component.LanteVanSettingView;
import com.zaltalix.lantevan.component.LanteVanTextView;

import storage.viewmodel.SettingsViewModel;

/**
 * Abstract binding for the settings screen. It holds the setting rows, the section title and a
 * single bound variable, viewModel.
 */
public abstract class SettingsBinding
        extends ViewDataBinding {
    public static final int sDefaultDirtyFlags = 0;
    /**
     * Every view is passed in once and stays fixed as a final field.
     */
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout contentLayout;
    public final LanteVanSettingView languageSetting;
    public final LanteVanSettingView versionSetting;
    public final LanteVanSettingView feedbackSetting;
    public final LanteVanSettingView rateSetting;
    public final LanteVanSettingView shareSetting;
    public final LanteVanSettingView privacySetting;
    public final LanteVanSettingView termsSetting;
    public final LanteVanTextView sectionTitle;
    public final LanteVanSettingView notificationSetting;
    public final LanteVanSettingView soundSetting;
    public final LanteVanSettingView vibrationSetting;
    public final LanteVanSettingView autoPlaySetting;
    public final LanteVanSettingView subtitleSetting;
    public final LanteVanSettingView speedSetting;
    public final LanteVanSettingView volumeSetting;
    public final LanteVanSettingView brightnessSetting;
    public final LanteVanSettingView lockSetting;
    public final LanteVanSettingView resetSetting;
    public final LanteVanSettingView aboutSetting;
    public final LanteVanSettingView helpSetting;
    public final LanteVanSettingView licenseSetting;
    public final LanteVanSettingView backupSetting;
    public final LanteVanSettingView restoreSetting;
    public final LanteVanSettingView darkModeSetting;
    /**
     * Starts as null and is changed only through setViewModel.
     */
    public SettingsViewModel viewModel;

    public SettingsBinding(Object obj, View view, ConstraintLayout rootLayout, ConstraintLayout contentLayout, LanteVanSettingView languageSetting, LanteVanSettingView versionSetting, LanteVanSettingView feedbackSetting, LanteVanSettingView rateSetting, LanteVanSettingView shareSetting, LanteVanSettingView privacySetting, LanteVanSettingView termsSetting, LanteVanTextView sectionTitle, LanteVanSettingView notificationSetting, LanteVanSettingView soundSetting, LanteVanSettingView vibrationSetting, LanteVanSettingView autoPlaySetting, LanteVanSettingView subtitleSetting, LanteVanSettingView speedSetting, LanteVanSettingView volumeSetting, LanteVanSettingView brightnessSetting, LanteVanSettingView lockSetting, LanteVanSettingView resetSetting, LanteVanSettingView aboutSetting, LanteVanSettingView helpSetting, LanteVanSettingView licenseSetting, LanteVanSettingView backupSetting, LanteVanSettingView restoreSetting, LanteVanSettingView darkModeSetting) {
        // 3 is the number of observable local field slots that ViewDataBinding reserves for this
        // binding.
        super(obj, view, 3);
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.languageSetting = languageSetting;
        this.versionSetting = versionSetting;
        this.feedbackSetting = feedbackSetting;
        this.rateSetting = rateSetting;
        this.shareSetting = shareSetting;
        this.privacySetting = privacySetting;
        this.termsSetting = termsSetting;
        this.sectionTitle = sectionTitle;
        this.notificationSetting = notificationSetting;
        this.soundSetting = soundSetting;
        this.vibrationSetting = vibrationSetting;
        this.autoPlaySetting = autoPlaySetting;
        this.subtitleSetting = subtitleSetting;
        this.speedSetting = speedSetting;
        this.volumeSetting = volumeSetting;
        this.brightnessSetting = brightnessSetting;
        this.lockSetting = lockSetting;
        this.resetSetting = resetSetting;
        this.aboutSetting = aboutSetting;
        this.helpSetting = helpSetting;
        this.licenseSetting = licenseSetting;
        this.backupSetting = backupSetting;
        this.restoreSetting = restoreSetting;
        this.darkModeSetting = darkModeSetting;
    }

    public abstract void setViewModel(SettingsViewModel settingsViewModel);
}
