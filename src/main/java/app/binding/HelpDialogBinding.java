/*
 * Declares the help dialog's confirm button and root layout plus the current step number. The
 * subclass's setStep has to mark a step change as pending and ask for a redraw.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zaltalix.lantevan.component.LanteVanButton;

public abstract class HelpDialogBinding extends ViewDataBinding {
  public final LanteVanButton confirmButton;

  public final ConstraintLayout container;

  public int step;

  public HelpDialogBinding(Object _bindingComponent, View _root,
      LanteVanButton confirmButton, ConstraintLayout container) {
    super(_bindingComponent, _root, 0);
    this.confirmButton = confirmButton;
    this.container = container;
  }

  public abstract void setStep(int step);
}
