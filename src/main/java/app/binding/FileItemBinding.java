/*
 * Holds the four views of a file list row (a checkbox, an icon, a title and the enclosing layout)
 * as final fields that callers use directly. The concrete subclass fills them in and applies the
 * colors and visibility.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zaltalix.lantevan.component.LanteVanCheckbox;
import com.zaltalix.lantevan.component.LanteVanTextView;

public abstract class FileItemBinding extends ViewDataBinding {
  public final LanteVanCheckbox checkbox;

  public final ImageView icon;

  public final ConstraintLayout container;

  public final LanteVanTextView title;

  public FileItemBinding(Object _bindingComponent, View _root,
      LanteVanCheckbox checkbox, ImageView icon, ConstraintLayout container,
      LanteVanTextView title) {
    super(_bindingComponent, _root, 0);
    this.checkbox = checkbox;
    this.icon = icon;
    this.container = container;
    this.title = title;
  }
}
