/*
 * Colors a list screen for light or dark mode. There is no id lookup table, so the four views come
 * from the bindings array by slot: 0 is the root layout, 1 the title, 2 the recycler view and 3
 * the label. setDarkMode stores the flag, sets bit 0x1 and requests a rebind; invalidateAll sets
 * 0x2. executeBindings copies the flags and, if either bit is set, resolves five colors from
 * resources and applies them as backgrounds and text colors.
 */
package app.binding;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanTextView;

public final class ListThemeBindingImpl extends ListThemeBinding {
  /**
   * Pending-change bits, guarded by this object's lock. Mask 0x3 covers both a darkMode change and
   * a full refresh.
   */
  public long dirtyFlags = -1L;

  public ListThemeBindingImpl(DataBindingComponent _bindingComponent,
                              View root) {
    this(_bindingComponent, root, mapBindings(_bindingComponent, root, 4, null, null));
  }

  private ListThemeBindingImpl(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
    super(_bindingComponent, root
        , (LinearLayout) bindings[0]
        , (FastScrollRecyclerView) bindings[2]
        , (TextView) bindings[3]
        , (LanteVanTextView) bindings[1]
        );
    this.container.setTag(null);
    this.recyclerView.setTag(null);
    this.label.setTag(null);
    this.titleText.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // darkMode defaults to false, so the first pass after construction (flags 0x2) applies the
    // white-mode colors until setDarkMode(true) is called.
    boolean darkMode = this.darkMode;
    // These stay 0 when neither bit is set, but the write block below uses the same 0x3 test, so a
    // 0 color is never applied.
    int containerIntAfterViewBinderColorDefaultBackground = 0;
    int labelJavaLangObjectNull = 0;
    int labelAndroidColorColorWhiteModeDDDDEDarkModeColorGrey = 0;
    int recyclerViewIntViewBinderColorColorDefaultBackgroundWhiteMode = 0;
    int labelAndroidColorColorWhiteModeBlackAndroidColorColorBlackDarkModeColorWhite = 0;

    // Worked case: darkMode true gives the label a color_grey_303030 background with
    // color_grey_c8c8c8 text, the container and list color_default_background, and the title
    // color_white. false gives color_white_dfdf, color_grey_808080,
    // color_default_background_white_mode and color_black.
    if ((dirtyFlags & 0x3L) != 0) {
      if ((dirtyFlags & 0x3L) != 0) {
        if (darkMode) {
          dirtyFlags |= 0x8L;
          dirtyFlags |= 0x20L;
          dirtyFlags |= 0x80L;
          dirtyFlags |= 0x200L;
          dirtyFlags |= 0x800L;
        }
        else {
          dirtyFlags |= 0x4L;
          dirtyFlags |= 0x10L;
          dirtyFlags |= 0x40L;
          dirtyFlags |= 0x100L;
          dirtyFlags |= 0x400L;
        }
      }

      labelJavaLangObjectNull = ViewDataBinding.getColorFromResource(this.label, darkMode ? R.color.color_grey_303030 : R.color.color_white_dfdf);

      labelAndroidColorColorWhiteModeDDDDEDarkModeColorGrey = ViewDataBinding.getColorFromResource(this.label, darkMode ? R.color.color_grey_c8c8c8 : R.color.color_grey_808080);

      recyclerViewIntViewBinderColorColorDefaultBackgroundWhiteMode = darkMode ? ViewDataBinding.getColorFromResource(this.recyclerView, R.color.color_default_background) : ViewDataBinding.getColorFromResource(this.recyclerView, R.color.color_default_background_white_mode);

      containerIntAfterViewBinderColorDefaultBackground = darkMode ? ViewDataBinding.getColorFromResource(this.container, R.color.color_default_background) : ViewDataBinding.getColorFromResource(this.container, R.color.color_default_background_white_mode);

      labelAndroidColorColorWhiteModeBlackAndroidColorColorBlackDarkModeColorWhite = ViewDataBinding.getColorFromResource(this.titleText, darkMode ? R.color.color_white : R.color.color_black);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.container.setBackground(new ColorDrawable(containerIntAfterViewBinderColorDefaultBackground));
      this.recyclerView.setBackground(new ColorDrawable(recyclerViewIntViewBinderColorColorDefaultBackgroundWhiteMode));
      this.label.setBackground(new ColorDrawable(labelJavaLangObjectNull));
      this.label.setTextColor(labelAndroidColorColorWhiteModeDDDDEDarkModeColorGrey);
      this.titleText.setTextColor(labelAndroidColorColorWhiteModeBlackAndroidColorColorBlackDarkModeColorWhite);
    }
  }

  @Override
  public final void setDarkMode(boolean darkMode) {
    this.darkMode = darkMode;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // 2 is the same id that setVariable accepts for darkMode.
    notifyPropertyChanged(2);
    requestRebind();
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
      // A full refresh replaces any pending bits with 0x2, which still passes the 0x3 test and
      // reapplies every color.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int variableId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, Object variable) {
    if (variableId == 2) {
      // The value must be a non-null Boolean: any other type fails the cast, and null fails
      // unboxing into the boolean parameter.
      setDarkMode((Boolean) variable);
      return true;
    }
    return false;
  }
}
