package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.zaltalix.lantevan.component.LanteVanCheckbox;
import com.zaltalix.lantevan.component.LanteVanTextView;

import storage.viewmodel.FilterViewModel;

/**
 * Base binding for a list layout. It holds the views found in the layout; subclasses supply the
 * setters and the binding work.
 */
public abstract class ListBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE;
    @NonNull
    public final LanteVanTextView titleView;
    @NonNull
    public final LanteVanTextView subtitleView;
    @NonNull
    public final LanteVanCheckbox checkBox;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ImageView actionView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final FastScrollRecyclerView recyclerView;
    @NonNull
    public final LanteVanTextView footerView;
    /**
     * Backing state for the abstract setters below. This class only declares these fields and
     * never reads them.
     */
    public boolean mSelectionEnabled;
    public boolean mRefreshing;
    public FilterViewModel mViewModel;

    static {
        DEFAULT_VALUE = 0;
    }

    public ListBinding(Object _bindingComponent, View _root, LanteVanTextView titleView, LanteVanTextView subtitleView, LanteVanCheckbox checkBox, ImageView iconView, ImageView actionView, ConstraintLayout rootLayout, SwipeRefreshLayout refreshLayout, FastScrollRecyclerView recyclerView, LanteVanTextView footerView) {
        // 3 is the number of observable fields a subclass can register through
        // updateLiveDataRegistration, slots 0 to 2. Using a higher slot needs a higher count.
        super(_bindingComponent, _root, 3);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.checkBox = checkBox;
        this.iconView = iconView;
        this.actionView = actionView;
        this.rootLayout = rootLayout;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.footerView = footerView;
    }

    /**
     * Subclasses are expected to store the value and request a rebind. A setter that only stored
     * the value would leave the views stale until the next rebind.
     */
    public abstract void setSelectionEnabled(boolean selectionEnabled);

    public abstract void setRefreshing(boolean refreshing);

    public abstract void setViewModel(@Nullable FilterViewModel filterViewModel);
}
