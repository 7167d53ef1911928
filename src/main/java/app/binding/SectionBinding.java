/*
 * Base for a section header binding: it holds the title, subtitle and their LinearLayout container
 * in final fields, plus three boolean state fields that SectionImplBinding's setters write before
 * requesting a rebind.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SectionBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE = 0;

    public final com.zaltalix.lantevan.component.LanteVanTextView titleView;

    public final com.zaltalix.lantevan.component.LanteVanTextView subtitleView;

    public final android.widget.LinearLayout container;

    public SectionBinding(Object _bindingComponent, View _root, com.zaltalix.lantevan.component.LanteVanTextView titleView, com.zaltalix.lantevan.component.LanteVanTextView subtitleView, android.widget.LinearLayout container) {
        // 0 local fields, so nothing is observed; changes arrive only through the setters.
        super(_bindingComponent, _root, 0);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.container = container;
    }

    public boolean darkTheme;

    public boolean highlighted;

    public boolean hidden;

    public abstract void setDarkTheme(boolean darkTheme);

    public abstract void setHidden(boolean hidden);

    public abstract void setHighlighted(boolean highlighted);
}
