/*
 * Holds references to the views of a list screen (two text buttons, a select-all checkbox, help
 * and settings images, a root layout, a swipe-to-refresh container, a fast-scroll recycler view
 * and a footer text) plus three bound variables: dark mode, refreshing state and a filter view
 * model. The getters return the public backing fields, while the setters are abstract, so a getter
 * reports a new value only once a subclass setter or other code writes its field.
 */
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

public abstract class ListBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE;
    @NonNull
    public final LanteVanTextView btnLeft;
    @NonNull
    public final LanteVanTextView btnRight;
    @NonNull
    public final LanteVanCheckbox checkboxAll;
    @NonNull
    public final ImageView imageviewHelp;
    @NonNull
    public final ImageView imageviewSetting;
    @NonNull
    public final ConstraintLayout layoutRoot;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final FastScrollRecyclerView recyclerviewList;
    @NonNull
    public final LanteVanTextView footerView;
    /**
     * Backing state for the abstract setters below, read back through the getters.
     */
    public boolean mDarkMode;
    public boolean mRefreshing;
    public FilterViewModel mViewModel;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Passes 3 to ViewDataBinding as the number of local observable slots it tracks, then keeps
     * each view argument in its final field for direct access.
     */
    public ListBinding(Object _bindingComponent, View _root, LanteVanTextView btnLeft, LanteVanTextView btnRight, LanteVanCheckbox checkboxAll, ImageView imageviewHelp, ImageView imageviewSetting, ConstraintLayout layoutRoot, SwipeRefreshLayout refreshLayout, FastScrollRecyclerView recyclerviewList, LanteVanTextView footerView) {
        super(_bindingComponent, _root, 3);
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.checkboxAll = checkboxAll;
        this.imageviewHelp = imageviewHelp;
        this.imageviewSetting = imageviewSetting;
        this.layoutRoot = layoutRoot;
        this.refreshLayout = refreshLayout;
        this.recyclerviewList = recyclerviewList;
        this.footerView = footerView;
    }

    public boolean isDarkMode() {
        return mDarkMode;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Returns null until some code stores a view model, since the field starts unset.
     */
    @Nullable
    public FilterViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Abstract, so each concrete binding decides how a new value reaches the views; isDarkMode
     * reads mDarkMode, not any other state a subclass may keep.
     */
    public abstract void setDarkMode(boolean darkMode);

    public abstract void setRefreshing(boolean refreshing);

    public abstract void setViewModel(@Nullable FilterViewModel filterViewModel);
}
