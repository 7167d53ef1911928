/*
 * Keeps references to a storage row's seven views, but its executeBindings writes no view state
 * and only clears the dirty flags. The constructor maps the views once, stores the binding on the
 * root and marks it dirty through invalidateAll. setHolder, reached directly or through
 * setVariable with id 8, stores the holder, sets bit 1 and schedules a rebind that leaves every
 * view as it is.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanTextView;

import app.storage.StorageAdapter;

/**
 * Row of the storage list. The adapter fills every view itself in onBindViewHolder; the holder is
 * kept here so the adapter can read it back from the binding.
 */
public final class ItemStorageBinding extends ViewDataBinding {

    /**
     * Maps each child view's layout id to its slot; mapBindings uses it to place the views in the
     * array the private constructor reads.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageview_thumbnail, 1);
        sViewsWithIds.put(R.id.textview_content, 2);
        sViewsWithIds.put(R.id.textview_subtitle, 3);
        sViewsWithIds.put(R.id.textview_size, 4);
        sViewsWithIds.put(R.id.textview_modified, 5);
        sViewsWithIds.put(R.id.imageview_checked, 6);
    }

    /**
     * The row itself, the layout's root.
     */
    public final ConstraintLayout layoutItem;

    public final ImageView imageviewThumbnail;

    public final LanteVanTextView textviewContent;

    public final LanteVanTextView textviewSubtitle;

    public final LanteVanTextView textviewSize;

    public final LanteVanTextView textviewModified;

    public final ImageView imageviewChecked;

    public StorageAdapter.StorageViewHolder holder;

    /**
     * Starts at -1, so hasPendingBindings reports true until the constructor's invalidateAll
     * replaces it with 0x2.
     */
    public long mDirtyFlags = -1L;

    public ItemStorageBinding(DataBindingComponent bindingComponent, View root) {
        // Index 0 is the tagged root; 1 to 6 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemStorageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.layoutItem = (ConstraintLayout) bindings[0];
        this.imageviewThumbnail = (ImageView) bindings[1];
        this.textviewContent = (LanteVanTextView) bindings[2];
        this.textviewSubtitle = (LanteVanTextView) bindings[3];
        this.textviewSize = (LanteVanTextView) bindings[4];
        this.textviewModified = (LanteVanTextView) bindings[5];
        this.imageviewChecked = (ImageView) bindings[6];
        this.layoutItem.setTag(null);
        // Storing the binding under R.id.dataBinding lets it be found again from the row's root
        // view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // Clearing the flags is the whole pass, so after it hasPendingBindings returns false until
        // invalidateAll or setHolder sets a bit again.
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
            // Bit 2 marks a full rebind and setHolder adds bit 1; neither bit changes what
            // executeBindings does.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registers no local observable fields, so there is never a field change to
        // report.
        return false;
    }

    public final void setHolder(StorageAdapter.StorageViewHolder holder) {
        this.holder = holder;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // 8 is the same variable id that setVariable matches for the holder.
        notifyPropertyChanged(8);
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Any other id returns false and changes nothing.
        if (variableId == 8) {
            setHolder((StorageAdapter.StorageViewHolder) variable);
            return true;
        }
        return false;
    }
}
