/*
 * Builds a file list row binding from an inflated view tree and gives it a fixed light look. The
 * public constructor collects the views into an array by slot and hands four of them to the
 * parent. It then marks the binding fully dirty and asks for a rebind. executeBindings later takes
 * and clears the flags, looks up drawables and colors from resources, hides the checkbox and shows
 * the icon. The layout declares no variables, so only invalidateAll starts a new pass.
 */
package app.binding;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanCheckbox;
import com.zaltalix.lantevan.component.LanteVanTextView;

import app.resources.DrawableResolver;

public final class FileItemBindingImpl extends FileItemBinding {
  /**
   * Pending-change bits, guarded by this object's lock. The constructor and invalidateAll set 0x4,
   * which falls inside both the 0x5 theme mask and the 0x6 visibility mask.
   */
  public long dirtyFlags = -1L;

  public static final SparseIntArray viewIndexes = new SparseIntArray();

  static {
    // Puts the view with this id in slot 4 of the five-element bindings array. Slots 0 to 3 are
    // the container, checkbox, title and icon, as the private constructor reads them.
    viewIndexes.put(R.id.layout_title, 4);
  }

  public FileItemBindingImpl(DataBindingComponent _bindingComponent,
                             View root) {
    this(_bindingComponent, root, mapBindings(_bindingComponent, root, 5, null, viewIndexes));
  }

  private FileItemBindingImpl(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
    super(_bindingComponent, root
        , (LanteVanCheckbox) bindings[1]
        , (ImageView) bindings[3]
        , (ConstraintLayout) bindings[0]
        , (LanteVanTextView) bindings[2]
        );
    final ConstraintLayout constraintlayoutTitle = (ConstraintLayout) bindings[4];
    this.checkbox.setTag(null);
    this.icon.setTag(null);
    this.container.setTag(null);
    this.title.setTag(null);
    // Stores the binding on the root view so it can be found again from that view.
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Takes and clears the flags under the lock, so a change that arrives while the views are
      // being updated stays set for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Drawable checkboxBackground = null;
    long themeDirty = dirtyFlags & 0x5L;
    Drawable iconDrawable;
    int containerColor;
    int checkboxTextColor;
    int titleTextColor;
    if (themeDirty != 0) {
      if (themeDirty != 0) {
        dirtyFlags |= 0x8L | 0x20L | 0x800L | 0x2000L;
      }
      checkboxBackground = DrawableResolver.getDrawable(this.checkbox.getContext(), R.drawable.bg_white_default);
      iconDrawable = DrawableResolver.getDrawable(this.icon.getContext(), R.drawable.icon_more_margin_black);
      containerColor = ViewDataBinding.getColorFromResource(this.container, R.color.color_default_background_white_mode);
      checkboxTextColor = ViewDataBinding.getColorFromResource(this.checkbox, R.color.black);
      if ((dirtyFlags & 0x5L) != 0) {
        dirtyFlags |= 0x8000L;
      }
      titleTextColor = ViewDataBinding.getColorFromResource(this.title, R.color.black);
    }
    else {
      iconDrawable = null;
      containerColor = 0;
      checkboxTextColor = 0;
      titleTextColor = 0;
    }
    long visibilityDirty = dirtyFlags & 0x6L;
    int checkboxVisibility;
    if (visibilityDirty != 0) {
      if (visibilityDirty != 0) {
        dirtyFlags |= 0x80L | 0x200L;
      }
      // Worked case: after invalidateAll the flags are 0x4, and 0x4 & 0x6 is nonzero, so the
      // checkbox ends up GONE. VISIBLE is only picked when this mask is clear, and then the write
      // block below skips it.
      checkboxVisibility = View.GONE;
    }
    else {
      checkboxVisibility = View.VISIBLE;
    }
    if ((dirtyFlags & 0x5L) != 0) {
      this.checkbox.setBackground(checkboxBackground);
      this.checkbox.setTextColor(checkboxTextColor);
      this.icon.setImageDrawable(iconDrawable);
      this.container.setBackground(new ColorDrawable(containerColor));
      this.title.setTextColor(titleTextColor);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.checkbox.setVisibility(checkboxVisibility);
      this.icon.setVisibility(View.VISIBLE);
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
      // Overwrites the flags instead of OR-ing into them. 0x4 on its own is enough to select both
      // the theme block and the visibility block.
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int variableId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
