/*
 * Concrete binding for the swipe and web layout that writes nothing to its views. It maps the
 * views, tags the root, and each pass only clears the pending bits. A view model passed through
 * setVariable or setViewModel is not stored, so nothing in this layout reacts to it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanWebView;

import storage.viewmodel.SettingsViewModel;

public final class SwipeWebMainBinding extends SwipeWebBinding {

    public static final SparseIntArray BINDING_IDS;

    public long dirtyFlags;

    static {
        BINDING_IDS = new SparseIntArray();
        // layout_root and webview_main are found by id into slots 1 and 2; slot 0 holds the
        // SwipeRefreshLayout.
        BINDING_IDS.put(R.id.layout_root, 1);
        BINDING_IDS.put(R.id.webview_main, 2);
    }

    public SwipeWebMainBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, BINDING_IDS));
    }

    private SwipeWebMainBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, (SwipeRefreshLayout) bindings[0], (LanteVanWebView) bindings[2]);
        final ConstraintLayout constraintlayout = (ConstraintLayout) bindings[1];
        dirtyFlags = -1L;
        swipeRefresh.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Clearing the bits is the whole pass, so hasPendingBindings turns false after it.
            dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Apart from the -1 set in the constructor, which this overwrites, bit 2 is the only
            // bit ever set.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void setViewModel(SettingsViewModel viewModel) {
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Id 17 is accepted and returns true, even though setViewModel keeps nothing.
        if (variableId == 17) {
            setViewModel((SettingsViewModel) variable);
            return true;
        }
        return false;
    }
}
