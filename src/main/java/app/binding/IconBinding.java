package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class IconBinding extends ViewDataBinding {
  public IconBinding(Object _bindingComponent, View _root) {
    super(_bindingComponent, _root, 0);
  }

  /**
   * IconBindingImpl implements this as a no-op, since it binds no variables.
   */
  public abstract void refreshViews();
}
