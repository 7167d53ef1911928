/*
 * Drives a multi-step help overlay. The step number decides which of the left icon, middle seek
 * icon and right icon, with their labels, are drawn in full color and which in a shadow form.
 * setStep stores the step, sets bit 0x1 and requests a rebind; invalidateAll sets bit 0x2.
 * executeBindings takes a copy of the flags and derives the step tests, recording each choice as
 * an extra bit in that local copy. It then resolves drawables, texts, colors and visibility and
 * writes them all in one block.
 */
package app.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanButton;
import com.zaltalix.lantevan.component.LanteVanTextView;

import app.adapters.BindingAdapters;
import app.resources.DrawableResolver;

public final class HelpDialogBindingImpl extends HelpDialogBinding {
  /**
   * Pending-change bits, guarded by this object's lock. 0x1 means the step changed and 0x2 means a
   * full refresh; executeBindings tests 0x3 to catch both.
   */
  public long dirtyFlags = -1L;

  public static final SparseIntArray viewIndexes = new SparseIntArray();

  public final ImageView mboundView1;

  public final ImageView mboundView2;

  public final ImageView mboundView3;

  public final LanteVanTextView mboundView4;

  public final LanteVanTextView mboundView5;

  public final LanteVanTextView mboundView6;

  static {
    // Views with these ids fill slots 7 to 9 of the ten-element bindings array. Slot 0 is the root
    // layout, and slots 1 to 6 are the three icons and three labels kept as fields.
    viewIndexes.put(R.id.layout_help_image, 7);
    viewIndexes.put(R.id.layout_help_text, 8);
    viewIndexes.put(R.id.btn_help_confirm, 9);
  }

  public HelpDialogBindingImpl(DataBindingComponent _bindingComponent,
                               View root) {
    this(_bindingComponent, root, mapBindings(_bindingComponent, root, 10, null, viewIndexes));
  }

  private HelpDialogBindingImpl(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
    super(_bindingComponent, root
        , (LanteVanButton) bindings[9]
        , (ConstraintLayout) bindings[0]
        );
    final LinearLayout linearlayoutLayoutHelpImage = (LinearLayout) bindings[7];
    final LinearLayout linearlayoutLayoutHelpText = (LinearLayout) bindings[8];
    this.container.setTag(null);
    this.mboundView1 = (ImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (ImageView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (ImageView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (LanteVanTextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (LanteVanTextView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (LanteVanTextView) bindings[6];
    this.mboundView6.setTag(null);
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
    // The int field starts at 0, which counts as a first step (0 <= 3): the seek views are visible
    // and every icon and label is in shadow form.
    int thisStep = this.step;
    long stepDirty = dirtyFlags & 0x3L;
    boolean stepThree;
    boolean stepOne;
    String rightText;
    int seekTextColor;
    Drawable seekDrawable;
    int seekVisibility;
    String leftText;
    // Steps 1 to 3 explain the gestures; later steps explain the seek buttons.
    if (stepDirty != 0) {
      boolean firstSteps = thisStep <= 3;
      stepThree = thisStep == 3;
      boolean stepTwo = thisStep == 2;
      stepOne = thisStep == 1;
      if (stepDirty != 0) {
        if (firstSteps) {
          dirtyFlags |= 0x200L | 0x800L | 0x20000L;
        }
        else {
          dirtyFlags |= 0x100L | 0x400L | 0x10000L;
        }
      }
      if ((dirtyFlags & 0x40000000L) != 0) {
        if (firstSteps) {
          dirtyFlags |= 0x800000L;
        }
        else {
          dirtyFlags |= 0x400000L;
        }
      }
      if ((dirtyFlags & 0x10000000L) != 0) {
        if (firstSteps) {
          dirtyFlags |= 0x2000000L;
        }
        else {
          dirtyFlags |= 0x1000000L;
        }
      }
      // Each of the three step tests below sets one bit pair when true and another when false. The
      // false bits for step 1 (0x4, 0x4000) and step 3 (0x10, 0x4000000) are the ones that later
      // gate the step 4 and step 5 tests.
      if ((dirtyFlags & 0x3L) != 0) {
        if (stepThree) {
          dirtyFlags |= 0x20L;
          dirtyFlags |= 0x8000000L;
        }
        else {
          dirtyFlags |= 0x10L;
          dirtyFlags |= 0x4000000L;
        }
      }
      if ((dirtyFlags & 0x3L) != 0) {
        if (stepTwo) {
          dirtyFlags |= 0x2000L;
          dirtyFlags |= 0x80000L;
        }
        else {
          dirtyFlags |= 0x1000L;
          dirtyFlags |= 0x40000L;
        }
      }
      if ((dirtyFlags & 0x3L) != 0) {
        if (stepOne) {
          dirtyFlags |= 0x8L;
          dirtyFlags |= 0x8000L;
        }
        else {
          dirtyFlags |= 0x4L;
          dirtyFlags |= 0x4000L;
        }
      }
      // Steps up to 3 show the middle seek icon and its label; higher steps hide both.
      seekVisibility = firstSteps ? View.VISIBLE : View.GONE;
      leftText = firstSteps ? "\ubc1d\uae30 \uc870\uc808" : "-10\ucd08";
      rightText = firstSteps ? "\ubcfc\ub968 \uc870\uc808" : "+10\ucd08";
      // The seek label and icon are in full color only on step 2. On every other step they use the
      // shadow color and the shadow icon.
      seekTextColor = ViewDataBinding.getColorFromResource(this.mboundView5,
          stepTwo ? R.color.color_white : R.color.color_white_shadow_60);
      Context seekContext;
      int seekDrawableId;
      if (stepTwo) {
        seekContext = this.mboundView2.getContext();
        seekDrawableId = R.drawable.icon_help_seek;
      }
      else {
        seekContext = this.mboundView2.getContext();
        seekDrawableId = R.drawable.icon_help_seek_shadow;
      }
      seekDrawable = DrawableResolver.getDrawable(seekContext, seekDrawableId);
    }
    else {
      seekDrawable = null;
      rightText = null;
      leftText = null;
      seekTextColor = 0;
      stepThree = false;
      seekVisibility = 0;
      stepOne = false;
    }
    boolean stepFour;
    boolean stepFive;
    // Step 4 is only tested when step 1 is false, and step 5 only when step 3 is false. Each test
    // then sets 0x20000000 or 0x10000000 for the left side, and 0x80000000 or 0x40000000 for the
    // right side; these bits pick the icons below.
    if ((dirtyFlags & 0x4004014L) != 0) {
      if ((dirtyFlags & 0x4004L) != 0) {
        stepFour = thisStep == 4;
        if ((dirtyFlags & 0x4000L) != 0) {
          if (stepFour) {
            dirtyFlags |= 0x20000000L;
          }
          else {
            dirtyFlags |= 0x10000000L;
          }
        }
      }
      else {
        stepFour = false;
      }
      if ((dirtyFlags & 0x4000010L) != 0) {
        stepFive = thisStep == 5;
        if ((dirtyFlags & 0x10L) != 0) {
          if (stepFive) {
            dirtyFlags |= 0x80000000L;
          }
          else {
            dirtyFlags |= 0x40000000L;
          }
        }
      }
      else {
        stepFive = false;
      }
    }
    else {
      stepFour = false;
      stepFive = false;
    }
    long textDirty = dirtyFlags & 0x3L;
    int leftTextColor;
    int rightTextColor;
    if (textDirty != 0) {
      // The left label is highlighted on step 1 or 4 and the right label on step 3 or 5. Any other
      // step gives both labels the shadow color.
      boolean leftHighlighted = stepOne ? true : stepFour;
      boolean rightHighlighted = stepThree ? true : stepFive;
      if (textDirty != 0) {
        dirtyFlags |= leftHighlighted ? 0x200000L : 0x100000L;
      }
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= rightHighlighted ? 0x80L : 0x40L;
      }
      leftTextColor = leftHighlighted ? ViewDataBinding.getColorFromResource(this.mboundView4, R.color.color_white)
          : ViewDataBinding.getColorFromResource(this.mboundView4, R.color.color_white_shadow_60);
      rightTextColor = rightHighlighted ? ViewDataBinding.getColorFromResource(this.mboundView6, R.color.color_white)
          : ViewDataBinding.getColorFromResource(this.mboundView6, R.color.color_white_shadow_60);
    }
    else {
      rightTextColor = 0;
      leftTextColor = 0;
    }
    Drawable rightDrawable;
    Drawable leftDrawable;
    // 0x10000000 marks a left side that is neither step 1 nor step 4, and 0x40000000 marks a right
    // side that is neither step 3 nor step 5. Such a side gets a shadow icon: the bright or volume
    // shadow for the first steps, and the backward or forward shadow for later steps.
    if ((dirtyFlags & 0x50000000L) != 0) {
      boolean firstSteps = thisStep <= 3;
      if ((dirtyFlags & 0x3L) != 0) {
        if (firstSteps) {
          dirtyFlags |= 0x200L | 0x800L | 0x20000L;
        }
        else {
          dirtyFlags |= 0x100L | 0x400L | 0x10000L;
        }
      }
      if ((dirtyFlags & 0x40000000L) != 0) {
        if (firstSteps) {
          dirtyFlags |= 0x800000L;
        }
        else {
          dirtyFlags |= 0x400000L;
        }
      }
      if ((dirtyFlags & 0x10000000L) != 0) {
        dirtyFlags |= firstSteps ? 0x2000000L : 0x1000000L;
      }
      rightDrawable = (dirtyFlags & 0x40000000L) != 0
          ? DrawableResolver.getDrawable(this.mboundView3.getContext(),
          firstSteps ? R.drawable.icon_help_volume_shadow : R.drawable.icon_help_forward_shadow) : null;
      leftDrawable = (dirtyFlags & 0x10000000L) != 0
          ? DrawableResolver.getDrawable(this.mboundView1.getContext(),
          firstSteps ? R.drawable.icon_help_bright_shadow : R.drawable.icon_help_backward_shadow) : null;
    }
    else {
      rightDrawable = null;
      leftDrawable = null;
    }
    // On step 4 the left shadow icon is replaced by the full backward icon. On step 1 this bit is
    // clear, so the left drawable is reset to null and the step 1 icon is chosen below instead.
    if ((dirtyFlags & 0x4000L) != 0) {
      if (stepFour) {
        leftDrawable = DrawableResolver.getDrawable(this.mboundView1.getContext(), R.drawable.icon_help_backward);
      }
    }
    else {
      leftDrawable = null;
    }
    // The right side follows the same rule: the full forward icon on step 5, and null on step 3,
    // where the volume icon is chosen below.
    if ((dirtyFlags & 0x10L) != 0) {
      if (stepFive) {
        rightDrawable = DrawableResolver.getDrawable(this.mboundView3.getContext(), R.drawable.icon_help_forward);
      }
    }
    else {
      rightDrawable = null;
    }
    long bindDirty = dirtyFlags & 0x3L;
    Drawable leftIcon;
    Drawable rightIcon;
    if (bindDirty != 0) {
      // Worked case, step 4: left is icon_help_backward, right is the forward shadow, the left
      // label is highlighted and the seek views are GONE. Step 1: left is icon_help_bright, right
      // is the volume shadow, and the seek views are visible in shadow form.
      rightIcon = stepThree ? DrawableResolver.getDrawable(this.mboundView3.getContext(), R.drawable.icon_help_volume) : rightDrawable;
      leftIcon = stepOne ? DrawableResolver.getDrawable(this.mboundView1.getContext(), R.drawable.icon_help_bright) : leftDrawable;
    }
    else {
      leftIcon = null;
      rightIcon = null;
    }
    // Views are written only when bit 0x1 or 0x2 was set; a pass with neither bit leaves every
    // view unchanged.
    if (bindDirty != 0) {
      this.mboundView1.setImageDrawable(leftIcon);
      this.mboundView2.setImageDrawable(seekDrawable);
      this.mboundView2.setVisibility(seekVisibility);
      this.mboundView3.setImageDrawable(rightIcon);
      BindingAdapters.setText(this.mboundView4, leftText);
      this.mboundView4.setTextColor(leftTextColor);
      this.mboundView5.setTextColor(seekTextColor);
      this.mboundView5.setVisibility(seekVisibility);
      BindingAdapters.setText(this.mboundView6, rightText);
      this.mboundView6.setTextColor(rightTextColor);
    }
  }

  @Override
  public final void setStep(int step) {
    // The field is written before the flag, so the pass that requestRebind triggers reads the new
    // step. Assigning the public step field directly sets no bit and causes no redraw.
    this.step = step;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // 12 is the same id that setVariable accepts for the step.
    notifyPropertyChanged(12);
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
    // The value must be a non-null Integer: any other type fails the cast, and null fails unboxing
    // into setStep's int parameter.
    if (variableId == 12) {
      setStep((Integer) variable);
      return true;
    }
    return false;
  }
}
