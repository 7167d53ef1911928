/*
 * Declares what a binding for an item layout exposes to its callers: six view references fixed at
 * construction, plus state that a concrete binding reads when it binds a ParcelData.PointShopData
 * entry.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.parcel.ParcelData;

/**
 * Abstract binding for an item layout with six views. It holds item, darkMode and korean as
 * fields, each with an abstract setter.
 */
public abstract class ItemDetailBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE = 0;

    public final com.zaltalix.lantevan.component.LanteVanTextView titleView;

    public final android.widget.ImageView iconView;

    public final android.widget.ImageView badgeView;

    public final androidx.constraintlayout.widget.ConstraintLayout container;

    public final com.zaltalix.lantevan.component.LanteVanTextView subtitleView;

    public final com.zaltalix.lantevan.component.LanteVanTextView valueView;

    /**
     * The 0 passed to the ViewDataBinding constructor is the local field count, so this base
     * observes nothing; new state reaches it only through the setters.
     */
    public ItemDetailBinding(Object _bindingComponent, View _root, com.zaltalix.lantevan.component.LanteVanTextView titleView, android.widget.ImageView iconView, android.widget.ImageView badgeView, androidx.constraintlayout.widget.ConstraintLayout container, com.zaltalix.lantevan.component.LanteVanTextView subtitleView, com.zaltalix.lantevan.component.LanteVanTextView valueView) {
        super(_bindingComponent, _root, 0);
        this.titleView = titleView;
        this.iconView = iconView;
        this.badgeView = badgeView;
        this.container = container;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
    }

    /**
     * Starts null, and both boolean flags start false, until the setters write them.
     */
    public ParcelData.PointShopData item;

    public abstract void setItem(ParcelData.PointShopData item);

    public boolean darkMode;

    public abstract void setKorean(boolean korean);

    public boolean korean;

    public abstract void setDarkMode(boolean darkMode);

}
