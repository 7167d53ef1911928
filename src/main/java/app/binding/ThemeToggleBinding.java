/*
 * Holds the four views of a header made of a close button and two lines of text. The subclass
 * colors them from a stored dark-mode preference instead of bound variables, and refreshTheme is
 * the one abstract hook.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zaltalix.lantevan.component.LanteVanTextView;

public abstract class ThemeToggleBinding extends ViewDataBinding {
    public static final int NONE;

    public final ImageView closeButton;
    public final ConstraintLayout container;
    public final LanteVanTextView titleText;
    public final LanteVanTextView subtitleText;

    static {
        NONE = 0;
    }

    /**
     * The 0 passed to super means there are no observable fields. The views are stored in
     * parameter order.
     */
    public ThemeToggleBinding(Object dataBinding, View root, ImageView closeButton,
                                 ConstraintLayout container, LanteVanTextView titleText,
                                 LanteVanTextView subtitleText) {
        super(dataBinding, root, 0);
        this.closeButton = closeButton;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public abstract void refreshTheme();
}
