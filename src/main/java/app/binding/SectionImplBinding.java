/*
 * Styles a section header from three booleans. hidden toggles the subtitle's visibility, and
 * highlighted swaps which of the two text views gets the grey_666 background, while darkTheme
 * picks the color for the other view. Setters OR bit 1 (hidden), 2 (highlighted) or 4 (darkTheme),
 * and 8 means full rebind. executeBindings recomputes only the groups whose mask is hit: 9 for
 * visibility and 0xe for both backgrounds.
 */
package app.binding;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanTextView;

public final class SectionImplBinding extends SectionBinding {

    public long dirtyFlags;

    public SectionImplBinding(DataBindingComponent binding, View root) {
        // All three views come from binding tags; no id table is passed.
        this(binding, root, ViewDataBinding.mapBindings(binding, root, 3, null, null));
    }

    private SectionImplBinding(DataBindingComponent binding, View root, Object[] bindings) {
        super(binding, root, (LanteVanTextView) bindings[1], (LanteVanTextView) bindings[2], (LinearLayout) bindings[0]);
        // Replaced by 8 in invalidateAll below.
        dirtyFlags = -1L;
        titleView.setTag(null);
        subtitleView.setTag(null);
        container.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long flags = 0L;
        // Snapshot and clear under the lock, so changes made during the pass stay pending for the
        // next one.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        boolean hidden = this.hidden;
        boolean highlighted = this.highlighted;
        boolean darkTheme = this.darkTheme;

        int titleColor = 0;
        int subtitleColor = 0;
        int visibility = 0;
        boolean notHighlighted = false;

        if ((flags & 9) != 0) {
            if ((flags & 9) != 0) {
                flags |= hidden ? 2048L : 1024L;
            }
            // hidden gives GONE (8), otherwise VISIBLE (0); bits 2048 and 1024 only record the
            // branch.
            visibility = hidden ? 8 : 0;
        }

        // A darkTheme change alone also hits 0xe, because both background colors depend on it.
        if ((flags & 0xeL) != 0) {
            if ((flags & 0xeL) != 0) {
                flags |= highlighted ? 512L : 256L;
            }
            // Exactly one of 512 and 128 ends up set: 512 when highlighted and 128 when not. Bits
            // 256 and 64 only mark the opposite branches.
            notHighlighted = !highlighted;
            if ((flags & 0xeL) != 0) {
                flags |= notHighlighted ? 128L : 64L;
            }
        }

        // 512 is set when highlighted and 128 when not, so only the color actually used is
        // resolved. For example, highlighted in dark theme gives the title
        // color_default_background and the subtitle grey_666. Not highlighted in light theme gives
        // the title grey_666 and the subtitle color_lantevan_main.
        if ((flags & 640L) != 0) {
            if ((flags & 512L) != 0) {
                flags |= darkTheme ? 32L : 16L;
            }
            if ((flags & 128L) != 0) {
                flags |= darkTheme ? 8192L : 4096L;
            }

            if ((flags & 512L) != 0) {
                titleColor = darkTheme
                        ? getColorFromResource(titleView, R.color.color_default_background)
                        : getColorFromResource(titleView, R.color.color_lantevan_main);
            }
            if ((flags & 128L) != 0) {
                subtitleColor = darkTheme
                        ? getColorFromResource(subtitleView, R.color.color_default_background)
                        : getColorFromResource(subtitleView, R.color.color_lantevan_main);
            }
        }

        // Apply backgrounds
        Drawable subtitleBg = null;
        Drawable titleBg = null;

        if ((flags & 0xeL) != 0) {
            // Whichever of titleColor and subtitleColor was not resolved stays 0, and the branch
            // chosen here never reads it.
            subtitleBg = !notHighlighted
                    ? new ColorDrawable(getColorFromResource(subtitleView, R.color.color_grey_666))
                    : new ColorDrawable(subtitleColor);

            titleBg = highlighted
                    ? new ColorDrawable(titleColor)
                    : new ColorDrawable(getColorFromResource(titleView, R.color.color_grey_666));
        }

        if ((flags & 0xeL) != 0) {
            titleView.setBackground(titleBg);
            subtitleView.setBackground(subtitleBg);
        }

        // Only the subtitle is hidden; the title keeps its visibility.
        if ((flags & 9L) != 0) {
            subtitleView.setVisibility(visibility);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True until the first pass, and again after any setter.
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 8 alone suffices, because it is part of masks 9 and 0xe, and the 640 block follows
            // from bits that the 0xe block sets.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so this always returns false.
        return false;
    }

    @Override
    public final void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        requestRebind();
    }

    @Override
    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Ids 2, 6 and 9 match each setter's notifyPropertyChanged id; a null value throws
        // NullPointerException when unboxed.
        if (variableId == 2) {
            setDarkTheme((Boolean) variable);
        } else if (variableId == 6) {
            setHidden((Boolean) variable);
        } else if (variableId == 9) {
            setHighlighted((Boolean) variable);
        } else {
            return false;
        }
        return true;
    }
}
