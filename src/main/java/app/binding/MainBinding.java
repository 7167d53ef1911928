package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanNavigationView;

import storage.viewmodel.SettingsViewModel;

/**
 * Binding of the main activity: the bottom app bar and the navigation inside it. The fragment
 * containers are reached through the fragment manager by id, so they are not held here. Nothing in
 * the layout is bound to the view model: setViewModel only stores it.
 */
public final class MainBinding extends ViewDataBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_app_bar, 1);
        sViewsWithIds.put(R.id.layout_bottom, 2);
    }

    public final BottomAppBar bottomAppBar;

    public final LanteVanNavigationView layoutBottom;

    public SettingsViewModel viewModel;

    public long mDirtyFlags = -1L;

    public MainBinding(DataBindingComponent bindingComponent, View root) {
        // Index 0 is the tagged root; 1 and 2 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private MainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.bottomAppBar = (BottomAppBar) bindings[1];
        this.layoutBottom = (LanteVanNavigationView) bindings[2];
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bindings[0];
        coordinatorLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public final void setViewModel(SettingsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (variableId == 17) {
            setViewModel((SettingsViewModel) variable);
            return true;
        }
        return false;
    }
}
