/*
 * Colors a header's close button and two text views from the useDarkModeTheme preference instead
 * of from binding variables. The only bit that causes writes is 0x2, which the constructor and
 * invalidateAll set. executeBindings clears the mask under the lock, reads the preference and,
 * when 0x2 is present, restyles all four views together. Calling invalidateAll starts a new pass
 * that picks up a changed preference.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import lantevan.download.AppUtils;
import app.resources.DrawableResolver;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanTextView;

public final class ThemeToggleBindingImpl extends ThemeToggleBinding {

    /**
     * Starts with every bit set and is replaced by 0x2 in the constructor; all access happens
     * under synchronized(this).
     */
    public long mDirtyFlags = -1L;

    public ThemeToggleBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 is the root container, 1 is titleText, 2 is subtitleText and 3 is
        // closeButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    // Receives the views mapped once by the public constructor.
    private ThemeToggleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (ImageView) bindings[3],
                (ConstraintLayout) bindings[0],
                (LanteVanTextView) bindings[1],
                (LanteVanTextView) bindings[2]);

        this.closeButton.setTag(null);
        this.container.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        root.setTag(R.id.dataBinding, this);

        // 0x2 is the single theme bit, so the first pass styles every view.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long flags;
        // Takes and clears the mask in one locked step, so a new invalidateAll during the pass
        // still schedules another pass.
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        int iconColor = 0;
        Drawable closeIcon = null;
        int bottomTextColor = 0;
        int topTextColor = 0;

        Drawable closeBackground = null;

        long currentFlags = flags;
        if ((flags & 0x2L) != 0) {
            // The preference is read on every themed pass, with true passed as the fallback value.
            boolean darkMode = AppUtils.preferences.getBoolean("useDarkModeTheme", true);

            if ((flags & 0x2L) != 0) {
                if (darkMode) {
                    currentFlags = currentFlags | 0x8L | 0x20L | 0x80L;
                } else {
                    currentFlags = currentFlags | 0x4L | 0x10L | 0x40L;
                }
            }
            if ((flags & 0x2L) != 0) {
                if (darkMode) {
                    currentFlags = currentFlags | 0x200L;
                } else {
                    currentFlags = currentFlags | 0x100L;
                }
            }

            // In dark mode both text colors are color_white; otherwise both are
            // color_lantevan_font_default_white_mode. iconColor is resolved through titleText and
            // then reused as the title color.
            iconColor = darkMode ? getColorFromResource(this.titleText, R.color.color_white) : getColorFromResource(this.titleText, R.color.color_lantevan_font_default_white_mode);
            // Dark mode pairs bg_grey_666 with icon_close_white, and light mode pairs
            // bg_white_default with icon_close_black, both resolved with closeButton's Context.
            closeBackground = DrawableResolver.getDrawable(this.closeButton.getContext(), darkMode ? R.drawable.bg_grey_666 : R.drawable.bg_white_default);
            bottomTextColor = darkMode ? getColorFromResource(this.subtitleText, R.color.color_white) : getColorFromResource(this.subtitleText, R.color.color_lantevan_font_default_white_mode);
            closeIcon = DrawableResolver.getDrawable(this.closeButton.getContext(), darkMode ? R.drawable.icon_close_white : R.drawable.icon_close_black);
            topTextColor = iconColor;
        }

        // The background and icon go to closeButton, and the two colors go to the text views.
        if ((currentFlags & 0x2L) != 0) {
            this.closeButton.setBackground(closeBackground);
            this.closeButton.setImageDrawable(closeIcon);
            this.titleText.setTextColor(topTextColor);
            this.subtitleText.setTextColor(bottomTextColor);
        }
    }

    @Override
    public final void refreshTheme() {
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int variableId, Object value, int updateFlag) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // The theme comes from the stored preference, so this layout has no variables.
        return false;
    }
}
