/*
 * Declares a binding that holds a splash activity reference, with abstract methods to set that
 * activity and to refresh the views.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zaltalix.lantevan.activity.SplashActivity;

public abstract class IconBinding extends ViewDataBinding {
  public SplashActivity activity;

  public IconBinding(Object _bindingComponent, View _root) {
    super(_bindingComponent, _root, 0);
  }

  public abstract void refreshViews();

  public abstract void setActivity(SplashActivity activity);
}
