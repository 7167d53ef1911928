/*
 * Binds a two-view layout, a root layout and an icon image, and takes a splash activity as its
 * only variable (id 5). The constructor marks a full refresh and requests a rebind. setActivity
 * stores the activity and sets bit 0x1. executeBindings only clears the flags, so no view here is
 * changed from the activity.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.activity.SplashActivity;

public final class IconBindingImpl extends IconBinding {
  public long dirtyFlags = -1L;

  public static final SparseIntArray viewIndexes = new SparseIntArray();

  static {
    // Puts the view with this id in slot 1 of the two-element bindings array; slot 0 is the root
    // layout.
    viewIndexes.put(R.id.imageview_icon, 1);
  }

  public IconBindingImpl(DataBindingComponent _bindingComponent,
                         View root) {
    this(_bindingComponent, root, mapBindings(_bindingComponent, root, 2, null, viewIndexes));
  }

  private IconBindingImpl(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
    super(_bindingComponent, root);
    final ImageView imageviewIcon = (ImageView)bindings[1];
    final ConstraintLayout constraintlayoutLayout = (ConstraintLayout) bindings[0];
    constraintlayoutLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int variableId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public final void refreshViews() {
  }

  @Override
  public final void setActivity(SplashActivity activity) {
    this.activity = activity;
    // Bit 0x1 keeps hasPendingBindings returning true until the next executeBindings pass clears
    // it.
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    requestRebind();
  }

  @Override
  public final boolean setVariable(int variableId, Object variable) {
    // Any other id returns false. The value must be a SplashActivity or null, otherwise the cast
    // throws.
    if (variableId == 5) {
      setActivity((SplashActivity) variable);
      return true;
    }
    return false;
  }
}
