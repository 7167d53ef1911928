/*
 * Holds the alert dialog's views as final fields that the constructor sets once, plus three bound
 * variables. The abstract setters change those variables, and AlertDialogBindingImpl casts its
 * holder slots into this constructor and writes the views in executeBindings.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zaltalix.lantevan.component.LanteVanEditText;
import com.zaltalix.lantevan.component.LanteVanTextView;

import app.parcel.ParcelData;
import dialog.LanteVanDialog;

public abstract class AlertDialogBinding extends ViewDataBinding {
  /**
   * In AlertDialogBindingImpl, titleText, currentTimeText and durationText carry the button texts
   * and clicks, while captionText shows the dialog title.
   */
  public final LanteVanTextView currentTimeText;

  public final LanteVanTextView durationText;

  public final LanteVanTextView titleText;

  public final LanteVanEditText inputText;

  public final ImageView icon;

  public final ConstraintLayout controls;

  /**
   * speedText shows the alert count, and volumeText or brightnessText shows the content, depending
   * on whether the info is a help dialog.
   */
  public final LanteVanTextView speedText;

  public final LanteVanTextView volumeText;

  public final LanteVanTextView brightnessText;

  public final LanteVanTextView captionText;

  /**
   * viewModel, callback and darkMode are public, but only the abstract setters can flag a change.
   * Assigning a field directly schedules no rebind.
   */
  public LanteVanDialog viewModel;

  public ParcelData.AlertDialogInfo callback;

  public boolean darkMode;

  /**
   * The parameter order must match the casts AlertDialogBindingImpl passes in; swapping two views
   * of the same type still compiles but binds the wrong view.
   */
  public AlertDialogBinding(Object _bindingComponent, View _root,
      LanteVanTextView currentTimeText, LanteVanTextView durationText, LanteVanTextView titleText,
      LanteVanEditText inputText, ImageView icon, ConstraintLayout controls,
      LanteVanTextView speedText, LanteVanTextView volumeText, LanteVanTextView brightnessText,
      LanteVanTextView captionText) {
    // The 0 registers no local observable fields for this layout.
    super(_bindingComponent, _root, 0);
    this.currentTimeText = currentTimeText;
    this.durationText = durationText;
    this.titleText = titleText;
    this.inputText = inputText;
    this.icon = icon;
    this.controls = controls;
    this.speedText = speedText;
    this.volumeText = volumeText;
    this.brightnessText = brightnessText;
    this.captionText = captionText;
  }

  public abstract void setDarkMode(boolean darkMode);

  public abstract void setCallback(ParcelData.AlertDialogInfo callback);

  public abstract void setViewModel(LanteVanDialog viewModel);
}
