/*
 * Declares the views of a themed list screen (a root layout, a fast-scroll recycler view, a label
 * and a title) together with a darkMode flag. The views are final and set once by the constructor.
 * A darkMode change is redrawn only through setDarkMode, because writing the field directly marks
 * nothing as pending.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.zaltalix.lantevan.component.LanteVanTextView;

public abstract class ListThemeBinding extends ViewDataBinding {
  public static final int NO_ID = 0;

  public final LinearLayout container;

  public final FastScrollRecyclerView recyclerView;

  public final TextView label;

  public final LanteVanTextView titleText;

  public boolean darkMode;

  public ListThemeBinding(Object _bindingComponent, View _root,
      LinearLayout container, FastScrollRecyclerView recyclerView, TextView label,
      LanteVanTextView titleText) {
    super(_bindingComponent, _root, 0);
    this.container = container;
    this.recyclerView = recyclerView;
    this.label = label;
    this.titleText = titleText;
  }

  public abstract void setDarkMode(boolean darkMode);
}
