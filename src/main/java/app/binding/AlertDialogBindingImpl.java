/*
 * Turns one AlertDialogInfo and a dark-mode flag into the texts, visibilities, images and colors
 * of a dialog layout, and forwards its button presses to a LanteVanDialog view model. The setters
 * and invalidateAll only set bits in mDirtyFlags under the object's lock and call requestRebind.
 * executeBindings later takes and clears those bits and rewrites just the groups they cover:
 * callback content for bits 1 or 8, theme colors for bits 2 or 8, and click listeners for bit 8.
 * The view model is never read while binding. handleClick reads it at the moment a button is
 * pressed.
 */
package app.binding;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ssomai.android.scalablelayout.ScalableLayout;
import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanEditText;
import com.zaltalix.lantevan.component.LanteVanTextView;

import app.parcel.ParcelData;
import callback.OnClickListener;
import dialog.LanteVanDialog;

/**
 * Binds an alert dialog item from a ParcelData.AlertDialogInfo and routes its three button clicks
 * to a LanteVanDialog. Only executeBindings writes view state. The setters just record dirty
 * bits and schedule a rebind.
 */
public final class AlertDialogBindingImpl
        extends AlertDialogBinding
        implements OnClickListener.ClickListener {
    /**
     * Gives the view with id layout_first slot 11 of the array that mapBindings fills. The other
     * slots are located by mapBindings itself.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Slot 2 is not handed to the superclass constructor, so this subclass keeps its own
     * reference. executeBindings sets its visibility from isHelp and its drawable from the theme.
     */
    public final ImageView questionIcon;
    /**
     * Each listener is built with this object as its ClickListener and one of the ids that
     * handleClick switches on.
     */
    public final OnClickListener rightClickCallback;
    public final OnClickListener centerClickCallback;
    public final OnClickListener leftClickCallback;
    /**
     * Pending-update bits, guarded by synchronized(this). The -1 start value sets every bit until
     * the constructor replaces it with 8.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.layout_first, 11);
    }

    public AlertDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Looks up the 12 views of the layout (slots 0 to 11) once and passes the array to the
        // private constructor.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private AlertDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] holder) {
        super(bindingComponent, root,
                (LanteVanTextView) holder[10],
                (LanteVanTextView) holder[8],
                (LanteVanTextView) holder[9],
                (LanteVanEditText) holder[5],
                (ImageView) holder[6],
                (ConstraintLayout) holder[0],
                (LanteVanTextView) holder[3],
                (LanteVanTextView) holder[4],
                (LanteVanTextView) holder[7],
                (LanteVanTextView) holder[1]
        );

        ScalableLayout scalablelayoutOne = (ScalableLayout) holder[11];
        this.titleText.setTag((Object) null);
        this.durationText.setTag((Object) null);
        this.currentTimeText.setTag((Object) null);
        this.inputText.setTag((Object) null);
        this.icon.setTag((Object) null);
        this.controls.setTag((Object) null);
        this.questionIcon = (ImageView) holder[2];
        this.questionIcon.setTag((Object) null);
        this.volumeText.setTag((Object) null);
        this.brightnessText.setTag((Object) null);
        this.speedText.setTag((Object) null);
        this.captionText.setTag((Object) null);

        // Storing the binding in the root's dataBinding tag lets DataBindingUtil.getBinding find
        // it from the view.
        root.setTag(R.id.dataBinding, this);
        // Ids: 1 is the center button (durationText), 2 the right (currentTimeText) and 3 the left
        // (titleText), matching the listeners attached in executeBindings.
        this.rightClickCallback = new OnClickListener(this, 2);
        this.centerClickCallback = new OnClickListener(this, 1);
        this.leftClickCallback = new OnClickListener(this, 3);
        synchronized (this) {
            // Bit 8 alone matches both the 9 and 0xa masks and the listener check, so the first
            // pass writes content, theme and listeners.
            this.mDirtyFlags = 8L;
        }
        // Schedules executeBindings instead of running it here.
        requestRebind();
    }

    // Bit 1 marks the callback as changed, 2 the theme flag, 4 the view model, 8 the first bind.
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Bits are copied and cleared under the lock, so a setter that runs during this pass sets
        // bits for the next pass and is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Fields are read once into locals, so every step of this pass sees the same values even
        // if a setter replaces them meanwhile.
        ParcelData.AlertDialogInfo callbackInfo = callback;
        boolean darkMode = this.darkMode;
        // Mask 9 is bit 1 (callback changed) or bit 8 (first bind).
        long callbackDirty = dirtyFlags & 9L;
        String editTextContent;
        int imageType;
        String editHintText;
        String content;
        boolean isHelp;
        int titleNull;
        int contentNull;
        int contentNonNull;
        int topButtonNull;
        int bottomButtonNull;
        int inputVisibility;
        int alertCountVisibility;
        int helpVisibility;
        String bottomButtonText;
        String topButtonText;
        String title;
        String alertCountText;
        if (callbackDirty != 0L) {
            int alertCount;
            // A null callback binds as an empty alert: no input field, no count, no content or
            // question icon, default title and button strings, the two-button pair and the image
            // for type 0.
            if (callbackInfo != null) {
                title = callbackInfo.title;
                editTextContent = callbackInfo.editTextContent;
                imageType = callbackInfo.imageType;
                editHintText = callbackInfo.editHintText;
                content = callbackInfo.content;
                topButtonText = callbackInfo.topButtonText;
                alertCount = callbackInfo.alertCount;
                bottomButtonText = callbackInfo.bottomButtonText;
                isHelp = callbackInfo.isHelp;
            } else {
                topButtonText = null;
                alertCount = 0;
                bottomButtonText = null;
                isHelp = false;
                title = null;
                editTextContent = null;
                imageType = 0;
                content = null;
                editHintText = null;
            }
            if (callbackDirty != 0L) {
                if (isHelp) {
                    dirtyFlags = dirtyFlags | 0x20000000L | 549755813888L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10000000L | 274877906944L;
                }
            }
            titleNull = title == null ? 1 : 0;
            int hintNull = editHintText == null ? 1 : 0;
            contentNull = content == null ? 1 : 0;
            contentNonNull = content != null ? 1 : 0;
            topButtonNull = topButtonText == null ? 1 : 0;
            int alertCountZero = alertCount == 0 ? 1 : 0;
            // Example: an alertCount of 3 shows "3" in speedText, while 0 hides speedText
            // entirely.
            alertCountText = String.valueOf(alertCount);
            bottomButtonNull = bottomButtonText == null ? 1 : 0;
            // 0 and 8 are View.VISIBLE and View.GONE, so the question icon shows only for help
            // dialogs.
            helpVisibility = isHelp ? 0 : 8;
            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= titleNull != 0 ? 32768L : 16384L;
            }
            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= hintNull != 0 ? 8192L : 4096L;
            }
            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= contentNull != 0 ? 131072L : 65536L;
            }
            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= contentNonNull != 0 ? 35184372088832L : 17592186044416L;
            }
            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= topButtonNull != 0 ? 134217728L : 67108864L;
            }
            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= alertCountZero != 0 ? 2048L : 1024L;
            }
            if ((dirtyFlags & 9L) != 0L) {
                if (bottomButtonNull != 0) {
                    dirtyFlags = dirtyFlags | 0x200000000L | 140737488355328L;
                } else {
                    dirtyFlags = dirtyFlags | 0x100000000L | 70368744177664L;
                }
            }
            // The hint doubles as the switch for the input field: with no hint the field is GONE
            // even if editTextContent is set.
            inputVisibility = hintNull != 0 ? 8 : 0;
            alertCountVisibility = alertCountZero != 0 ? 8 : 0;
        } else {
            // Placeholders only: every write that would use them is gated by the same mask, so
            // they never reach a view.
            topButtonText = null;
            alertCountText = null;
            bottomButtonText = null;
            isHelp = false;
            title = null;
            editTextContent = null;
            imageType = 0;
            content = null;
            editHintText = null;
            titleNull = 0;
            contentNull = 0;
            contentNonNull = 0;
            topButtonNull = 0;
            bottomButtonNull = 0;
            inputVisibility = 0;
            alertCountVisibility = 0;
            helpVisibility = 0;
        }

        // Mask 0xa is bit 2 (theme changed) or bit 8 (first bind).
        long themeDirty = dirtyFlags & 0xaL;
        int inputTintColor;
        int captionTextColor;
        int brightnessTextColor;
        int volumeTextColor;
        int inputTextColor;
        int controlsBackgroundColor;
        Drawable questionIconDrawable;
        int inputHintColor;
        if (themeDirty != 0L) {
            if (themeDirty != 0L) {
                if (darkMode) {
                    dirtyFlags = dirtyFlags | 0x20L | 0x80L | 0x200000L | 0x2000000L | 0x80000000L
                            | 0x2000000000L | 0x20000000000L | 8796093022208L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10L | 0x40L | 0x100000L | 0x1000000L | 0x40000000L
                            | 0x1000000000L | 0x10000000000L | 4398046511104L;
                }
            }
            // Each color resolves from the resources of the view it will be applied to, picking
            // one of two resource ids by darkMode.
            volumeTextColor = ViewDataBinding.getColorFromResource(volumeText,
                    darkMode ? R.color.color_white_eee
                    : R.color.color_lantevan_font_default_white_mode);
            if (darkMode) {
                controlsBackgroundColor = ViewDataBinding.getColorFromResource(controls, R.color.color_black_333);
            } else {
                controlsBackgroundColor = ViewDataBinding.getColorFromResource(controls, R.color.color_white);
            }
            inputTextColor = ViewDataBinding.getColorFromResource(inputText,
                    darkMode ? R.color.color_white_eee
                    : R.color.color_setting_background);
            if (darkMode) {
                questionIconDrawable = AppCompatResources.getDrawable(questionIcon.getContext(), R.drawable.icon_question_mark_white);
            } else {
                questionIconDrawable = AppCompatResources.getDrawable(questionIcon.getContext(), R.drawable.icon_question_mark_black);
            }
            if (darkMode) {
                captionTextColor = ViewDataBinding.getColorFromResource(captionText, R.color.color_white);
            } else {
                captionTextColor = ViewDataBinding.getColorFromResource(captionText,
                        R.color.color_lantevan_font_default_white_mode);
            }
            inputTintColor = ViewDataBinding.getColorFromResource(inputText,
                    darkMode ? R.color.color_white_eee
                    : R.color.color_lantevan_font_default_white_mode);
            int hintColorRes;
            if (darkMode) {
                hintColorRes = R.color.color_white_eee;
            } else {
                hintColorRes = R.color.color_grey_5454;
            }
            inputHintColor = ViewDataBinding.getColorFromResource(inputText, hintColorRes);
            brightnessTextColor = ViewDataBinding.getColorFromResource(brightnessText,
                    darkMode ? R.color.color_white_eee
                    : R.color.color_lantevan_font_default_white_mode);
        } else {
            volumeTextColor = 0;
            controlsBackgroundColor = 0;
            inputTextColor = 0;
            brightnessTextColor = 0;
            questionIconDrawable = null;
            inputHintColor = 0;
            captionTextColor = 0;
            inputTintColor = 0;
        }

        boolean singleButton;
        // isPay is read only when bit 0x10000000 was set above, which happens only for a non-null,
        // non-help callback in this pass. A help dialog is forced to one button below anyway.
        if ((dirtyFlags & 0x10000000L) != 0L && callbackInfo != null) {
            singleButton = callbackInfo.isPay;
        } else {
            singleButton = false;
        }

        long textDirty = dirtyFlags & 9L;
        int volumeTextVisibility;
        int brightnessTextVisibility;
        String currentTimeButtonText;
        String durationButtonText;
        if (textDirty != 0L) {
            // Fallback strings come from the resources of the view that will show them.
            if (titleNull != 0) {
                title = captionText.getResources().getString(R.string.layout_dialog_1);
            }
            // Content reaches exactly one view: volumeText when it is non-null and not help,
            // brightnessText when it is non-null and help, and neither when it is null. Example:
            // content "x" with isHelp true hides volumeText and shows brightnessText.
            boolean hideContent;
            if (contentNull != 0) {
                hideContent = true;
            } else {
                hideContent = isHelp;
            }
            if (topButtonNull != 0) {
                topButtonText = titleText.getResources().getString(R.string.layout_dialog_3);
            }
            // With no bottomButtonText both the center and right buttons get the layout_dialog_2
            // string. Only one of them is visible at a time.
            durationButtonText = bottomButtonNull != 0
                    ? durationText.getResources().getString(R.string.layout_dialog_2) : bottomButtonText;
            boolean showHelpContent;
            if (contentNonNull != 0) {
                showHelpContent = isHelp;
            } else {
                showHelpContent = false;
            }
            currentTimeButtonText = bottomButtonNull != 0
                    ? currentTimeText.getResources().getString(R.string.layout_dialog_2) : bottomButtonText;
            if (textDirty != 0L) {
                dirtyFlags |= hideContent ? 512L : 256L;
            }
            if ((dirtyFlags & 9L) != 0L) {
                dirtyFlags |= showHelpContent ? 524288L : 262144L;
            }
            volumeTextVisibility = hideContent ? 8 : 0;
            brightnessTextVisibility = showHelpContent ? 0 : 8;
        } else {
            title = null;
            volumeTextVisibility = 0;
            currentTimeButtonText = null;
            topButtonText = null;
            brightnessTextVisibility = 0;
            durationButtonText = null;
        }

        long buttonsDirty = dirtyFlags & 9L;
        int pairVisibility;
        int singleVisibility;
        if (buttonsDirty != 0L) {
            // Help or paid dialogs show one centered button (durationText), the others the left
            // and right pair (titleText, currentTimeText). Example: isHelp false and isPay true
            // give pair GONE and center VISIBLE.
            if (isHelp) {
                singleButton = true;
            }
            if (buttonsDirty != 0L) {
                if (singleButton) {
                    dirtyFlags = dirtyFlags | 0x800000L | 34359738368L;
                } else {
                    dirtyFlags = dirtyFlags | 0x400000L | 17179869184L;
                }
            }
            if (singleButton) {
                pairVisibility = 8;
            } else {
                pairVisibility = 0;
            }
            singleVisibility = singleButton ? 0 : 8;
        } else {
            pairVisibility = 0;
            singleVisibility = 0;
        }

        // The listeners are final and are attached only when bit 8 is set, by the first pass or
        // after invalidateAll.
        if ((dirtyFlags & 8L) != 0L) {
            this.titleText.setOnClickListener(this.leftClickCallback);
            this.durationText.setOnClickListener(this.centerClickCallback);
            this.currentTimeText.setOnClickListener(this.rightClickCallback);
        }
        if ((dirtyFlags & 9L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, topButtonText);
            this.titleText.setVisibility(pairVisibility);
            TextViewBindingAdapter.setText(this.durationText, durationButtonText);
            this.durationText.setVisibility(singleVisibility);
            TextViewBindingAdapter.setText(this.currentTimeText, currentTimeButtonText);
            this.currentTimeText.setVisibility(pairVisibility);
            this.inputText.setHint(editHintText);
            TextViewBindingAdapter.setText(this.inputText, editTextContent);
            this.inputText.setVisibility(inputVisibility);
            ImageView imageView = this.icon;
            // Throws if icon is null, before any image is set.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageView, "view");
            // imageType 0 gives icon_alarm_white, 1 icon_edit_white, 2 icon_alarm_black and 3
            // icon_edit_black. Any other value passes resource 0, leaving no image.
            imageView.setImageResource(imageType != 0
                    ? imageType != 1
                    ? imageType != 2 ? imageType != 3 ? 0 : R.drawable.icon_edit_black
                    : R.drawable.icon_alarm_black
                    : R.drawable.icon_edit_white
                    : R.drawable.icon_alarm_white);
            this.questionIcon.setVisibility(helpVisibility);
            TextViewBindingAdapter.setText(this.volumeText, content);
            this.volumeText.setVisibility(volumeTextVisibility);
            TextViewBindingAdapter.setText(this.brightnessText, content);
            this.brightnessText.setVisibility(brightnessTextVisibility);
            TextViewBindingAdapter.setText(this.speedText, alertCountText);
            this.speedText.setVisibility(alertCountVisibility);
            TextViewBindingAdapter.setText(this.captionText, title);
        }

        // Runs only for theme changes and the first bind, so toggling dark mode leaves the texts
        // and visibilities untouched.
        if ((dirtyFlags & 0xaL) != 0L) {
            // Below SDK 21 the input tint is left unchanged.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.inputText.setBackgroundTintList(ColorStateList.valueOf(inputTintColor));
            }
            this.inputText.setHintTextColor(inputHintColor);
            this.inputText.setTextColor(inputTextColor);
            // A new ColorDrawable is built on each theme pass rather than recoloring the previous
            // one.
            this.controls.setBackground(new ColorDrawable(controlsBackgroundColor));
            this.questionIcon.setImageDrawable(questionIconDrawable);
            this.volumeText.setTextColor(volumeTextColor);
            this.brightnessText.setTextColor(brightnessTextColor);
            this.captionText.setTextColor(captionTextColor);
        }
    }

    @Override
    public final void setDarkMode(boolean z) {
        // The field is stored before the bit is set. executeBindings copies it into a local once
        // it takes the bit. Bit 2 rewrites only the theme group.
        darkMode = z;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        // 2, 3 and 4 are the same variable ids that setVariable dispatches on.
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void setCallback(ParcelData.AlertDialogInfo alertDialogInfo) {
        callback = alertDialogInfo;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        requestRebind();
    }

    @Override
    public final void setViewModel(LanteVanDialog batteryAlertDialog) {
        // Bit 4 matches neither the 9 nor the 0xa mask, so its rebind writes no view. The new view
        // model takes effect at the next press through handleClick.
        viewModel = batteryAlertDialog;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(4);
        requestRebind();
    }

    @Override
    public final void handleClick(int i) {
        LanteVanDialog batteryAlertDialog;
        // Center (1) and right (2) both call handleAction(1), and left (3) calls handleAction(2).
        // A null view model or any other id makes the press do nothing.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    return;
                }
                LanteVanDialog dialog = viewModel;
                if (dialog != null) {
                    dialog.handleAction(2);
                }
                return;
            }
            batteryAlertDialog = viewModel;
            if (batteryAlertDialog == null) {
                return;
            }
        } else {
            batteryAlertDialog = viewModel;
            if (batteryAlertDialog == null) {
                return;
            }
        }
        batteryAlertDialog.handleAction(1);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including bit 4 alone, which the next pass clears without
            // writing views.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigning 8 replaces any pending bits. Since 8 hits both masks and the listener
            // check, the next pass rewrites everything.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object obj, int i2) {
        // Always reports no change, so a field notification never triggers a rebind here.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Returns false for unknown ids so the caller knows the variable does not belong to this
        // layout. A null darkMode value throws NullPointerException on unboxing, and a value of
        // the wrong type throws ClassCastException.
        if (variableId == 2) {
            setDarkMode((Boolean) variable);
        } else if (variableId == 3) {
            setCallback((ParcelData.AlertDialogInfo) variable);
        } else if (variableId == 4) {
            setViewModel((LanteVanDialog) variable);
        } else {
            return false;
        }
        return true;
    }
}
