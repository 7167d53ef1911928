/*
 * Declares the abstract base of a data binding for a screen built around a PlayerView, a seek bar,
 * a fast-scroll list, top and bottom bars, empty and error layouts and a nested help dialog
 * binding. The constructor only stores the references a subclass passes in and hands the root view
 * to ViewDataBinding. The three bound variables viewModel, darkMode and loading are plain fields
 * with abstract setters, so a concrete subclass decides how they reach the views. Nothing in this
 * class writes view state.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.exoplayer2.ui.PlayerView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.warkiz.widget.IndicatorSeekBar;
import com.zaltalix.lantevan.component.LanteVanTextView;

import storage.viewmodel.PlayerViewModel;

public abstract class MainFragmentBinding
        extends ViewDataBinding {
    /**
     * Starts at zero, meaning no pending bits.
     */
    public static final int sDefaultDirtyFlags = 0;
    /**
     * Public and non-final, so a subclass setter can store a new value here before it requests a
     * rebind.
     */
    public PlayerViewModel viewModel;
    public boolean darkMode;
    /**
     * A plain boolean defaults to false until setLoading is called.
     */
    public boolean loading;
    public final ImageView closeIcon;
    public final MediaRouteButton mediaRouteButton;
    public final ImageView menuIcon;
    public final ImageView searchIcon;
    public final ImageView helpIcon;
    public final ImageView darkModeIcon;
    public final ImageView languageIcon;
    public final ImageView speedIcon;
    public final ImageView volumeIcon;
    public final ImageView brightnessIcon;
    public final ImageView settingsIcon;
    public final ConstraintLayout topBar;
    public final ConstraintLayout bottomBar;
    /**
     * The binding object of an included layout rather than a plain view, so its views are reached
     * through it.
     */
    public final HelpDialogBinding helpDialog;
    public final LinearLayout listLayout;
    public final ConstraintLayout playerLayout;
    public final ConstraintLayout emptyLayout;
    public final ConstraintLayout errorLayout;
    public final PlayerView playerView;
    public final FastScrollRecyclerView recyclerView;
    public final IndicatorSeekBar seekBar;
    public final LanteVanTextView subtitleText;
    public final LanteVanTextView pageText;
    public final LanteVanTextView statusText;
    public final LanteVanTextView messageText;
    public final LanteVanTextView hintText;
    public final LanteVanTextView infoText;
    public final LanteVanTextView emptyText;
    public final LanteVanTextView errorText;

    public MainFragmentBinding(Object obj, View view, ImageView closeIcon, MediaRouteButton mediaRouteButton, ImageView menuIcon, ImageView searchIcon, ImageView helpIcon, ImageView darkModeIcon, ImageView languageIcon, ImageView speedIcon, ImageView volumeIcon, ImageView brightnessIcon, ImageView settingsIcon, ConstraintLayout topBar, ConstraintLayout bottomBar, HelpDialogBinding helpDialog, LinearLayout listLayout, ConstraintLayout playerLayout, ConstraintLayout emptyLayout, ConstraintLayout errorLayout, PlayerView playerView, FastScrollRecyclerView recyclerView, IndicatorSeekBar seekBar, LanteVanTextView subtitleText, LanteVanTextView pageText, LanteVanTextView statusText, LanteVanTextView messageText, LanteVanTextView hintText, LanteVanTextView infoText, LanteVanTextView emptyText, LanteVanTextView errorText) {
        // 17 is the number of observable local-field slots ViewDataBinding reserves for the
        // concrete subclass.
        super(obj, view, 17);
        this.closeIcon = closeIcon;
        this.mediaRouteButton = mediaRouteButton;
        this.menuIcon = menuIcon;
        this.searchIcon = searchIcon;
        this.helpIcon = helpIcon;
        this.darkModeIcon = darkModeIcon;
        this.languageIcon = languageIcon;
        this.speedIcon = speedIcon;
        this.volumeIcon = volumeIcon;
        this.brightnessIcon = brightnessIcon;
        this.settingsIcon = settingsIcon;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.helpDialog = helpDialog;
        this.listLayout = listLayout;
        this.playerLayout = playerLayout;
        this.emptyLayout = emptyLayout;
        this.errorLayout = errorLayout;
        this.playerView = playerView;
        this.recyclerView = recyclerView;
        this.seekBar = seekBar;
        this.subtitleText = subtitleText;
        this.pageText = pageText;
        this.statusText = statusText;
        this.messageText = messageText;
        this.hintText = hintText;
        this.infoText = infoText;
        this.emptyText = emptyText;
        this.errorText = errorText;
    }

    /**
     * Implemented by a concrete subclass. This class gives them no behavior and never calls them.
     */
    public abstract void setDarkMode(boolean z);

    public abstract void setLoading(boolean z);

    public abstract void setViewModel(PlayerViewModel playerViewModel);
}
