/*
 * Binds a popup layout whose close button dismisses whichever PopupItem dialog fragment is set at
 * the moment of the click. The constructor maps three views, creates the click forwarder and
 * requests a full pass. executeBindings attaches that forwarder only on the full-rebind bit 2, and
 * handleClick reads popupItem when the click happens.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.OnClickListener;
import dialog.PopupItem;

/**
 * This class is its own click callback: closeHandler forwards clicks from the close button to
 * handleClick.
 */
public final class PopupItemBinding extends PopupBinding implements OnClickListener.ClickListener {

    public static final SparseIntArray BINDING_IDS;

    static {
        BINDING_IDS = new android.util.SparseIntArray();
        // webview_popup is found by id into slot 2; the close button in slot 1 and the root in
        // slot 0 come from their binding tags.
        BINDING_IDS.put(com.zaltalix.lantevan.R.id.webview_popup, 2);
    }

    public long dirtyFlags;

    public final OnClickListener closeHandler;

    public PopupItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, BINDING_IDS));
    }

    private PopupItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, (ImageView) bindings[1], (ConstraintLayout) bindings[0], (WebView) bindings[2]);
        dirtyFlags = -1L;
        closeButton.setTag(null);
        rootLayout.setTag(null);
        view.setTag(com.zaltalix.lantevan.R.id.dataBinding, this);
        // Created before invalidateAll, so the handler exists when the first pass attaches it.
        closeHandler = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirty = 0;
        synchronized(this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        // Only bit 2, set by invalidateAll, attaches the listener. setPopupItem sets bit 1, which
        // needs no view work because the click path reads the field directly.
        if ((dirty & 2) != 0) {
            closeButton.setOnClickListener(closeHandler);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever marks this binding dirty.
        return false;
    }

    @Override
    public final void handleClick(int rawIndex) {
        // A null popupItem makes the click a no-op; otherwise dismiss closes the fragment.
        final androidx.fragment.app.DialogFragment fragment = popupItem;
        final boolean hasPopup = fragment != null;
        if (hasPopup) {
            fragment.dismiss();
        }
    }

    @Override
    public final void setPopupItem(PopupItem popupItem) {
        this.popupItem = popupItem;
        synchronized(this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(18);
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Id 18 matches the notifyPropertyChanged id used in setPopupItem.
        if (variableId == 18) {
            setPopupItem((PopupItem) variable);
            return true;
        }
        return false;
    }
}
