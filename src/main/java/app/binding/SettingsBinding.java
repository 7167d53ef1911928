/*
 * Declares the abstract base of a data binding for a settings screen: a root and a content layout,
 * a section title and a set of LanteVanSettingView rows, one per entry. The constructor stores
 * each view reference and passes the root to ViewDataBinding with three local-field slots. The
 * only bound variable is viewModel, which a concrete subclass sets through setViewModel. Nothing
 * in this class writes view state.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zaltalix.lantevan.component.LanteVanSettingView;
import com.zaltalix.lantevan.component.LanteVanTextView;

import storage.viewmodel.SettingsViewModel;

public abstract class SettingsBinding
        extends ViewDataBinding {
    /**
     * Starts at zero, meaning no pending bits.
     */
    public static final int sDefaultDirtyFlags = 0;
    /**
     * Final, so each row reference is fixed once the constructor has run.
     */
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout contentLayout;
    public final LanteVanSettingView callItem;
    public final LanteVanSettingView versionSetting;
    public final LanteVanSettingView feedbackSetting;
    public final LanteVanSettingView rateItem;
    public final LanteVanSettingView shareSetting;
    public final LanteVanSettingView privacySetting;
    public final LanteVanSettingView exitItem;
    public final LanteVanTextView sectionTitle;
    public final LanteVanSettingView boardItem;
    public final LanteVanSettingView clearCacheItem;
    public final LanteVanSettingView refreshItem;
    public final LanteVanSettingView tabItem;
    public final LanteVanSettingView errorItem;
    public final LanteVanSettingView websiteItem;
    public final LanteVanSettingView clearWebViewItem;
    public final LanteVanSettingView languageItem;
    public final LanteVanSettingView searchItem;
    public final LanteVanSettingView resetItem;
    public final LanteVanSettingView aboutSetting;
    public final LanteVanSettingView navigationItem;
    public final LanteVanSettingView licenseSetting;
    public final LanteVanSettingView backupSetting;
    public final LanteVanSettingView detailsItem;
    public final LanteVanSettingView darkModeSetting;
    /**
     * Public and non-final, so a subclass setter can store a new view model here. It stays null
     * until set.
     */
    public SettingsViewModel viewModel;

    public SettingsBinding(Object obj, View view, ConstraintLayout rootLayout, ConstraintLayout contentLayout, LanteVanSettingView callItem, LanteVanSettingView versionSetting, LanteVanSettingView feedbackSetting, LanteVanSettingView rateItem, LanteVanSettingView shareSetting, LanteVanSettingView privacySetting, LanteVanSettingView exitItem, LanteVanTextView sectionTitle, LanteVanSettingView boardItem, LanteVanSettingView clearCacheItem, LanteVanSettingView refreshItem, LanteVanSettingView tabItem, LanteVanSettingView errorItem, LanteVanSettingView websiteItem, LanteVanSettingView clearWebViewItem, LanteVanSettingView languageItem, LanteVanSettingView searchItem, LanteVanSettingView resetItem, LanteVanSettingView aboutSetting, LanteVanSettingView navigationItem, LanteVanSettingView licenseSetting, LanteVanSettingView backupSetting, LanteVanSettingView detailsItem, LanteVanSettingView darkModeSetting) {
        // 3 is the number of observable local-field slots ViewDataBinding reserves for the
        // concrete subclass.
        super(obj, view, 3);
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.callItem = callItem;
        this.versionSetting = versionSetting;
        this.feedbackSetting = feedbackSetting;
        this.rateItem = rateItem;
        this.shareSetting = shareSetting;
        this.privacySetting = privacySetting;
        this.exitItem = exitItem;
        this.sectionTitle = sectionTitle;
        this.boardItem = boardItem;
        this.clearCacheItem = clearCacheItem;
        this.refreshItem = refreshItem;
        this.tabItem = tabItem;
        this.errorItem = errorItem;
        this.websiteItem = websiteItem;
        this.clearWebViewItem = clearWebViewItem;
        this.languageItem = languageItem;
        this.searchItem = searchItem;
        this.resetItem = resetItem;
        this.aboutSetting = aboutSetting;
        this.navigationItem = navigationItem;
        this.licenseSetting = licenseSetting;
        this.backupSetting = backupSetting;
        this.detailsItem = detailsItem;
        this.darkModeSetting = darkModeSetting;
    }

    /**
     * Implemented by a concrete subclass. This class gives it no behavior and never calls it.
     */
    public abstract void setViewModel(SettingsViewModel settingsViewModel);
}
