/*
 * Declares the six view fields and three bound variables for a subscription shop suggestion row
 * and leaves the setters abstract. The constructor only stores the views it is given. korean,
 * darkMode and suggestion are public fields that the implementing setters write before marking the
 * binding dirty and requesting a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.parcel.ParcelData;

import com.zaltalix.lantevan.component.LanteVanTextView;

public abstract class ShopSuggestionBinding extends ViewDataBinding {
    public static final int NONE;

    public final LanteVanTextView titleText;
    public final ImageView popularityIcon;
    public final ConstraintLayout priceLayout;
    public final ImageView suggestionIcon;
    public final LanteVanTextView subjectText;
    public final LanteVanTextView subtitleText;

    /**
     * These three are read by the subclass's executeBindings. Setting them through the abstract
     * setters also updates the dirty mask, which a direct write does not.
     */
    public boolean korean;
    public boolean darkMode;
    public ParcelData.SubscribeShopData suggestion;

    static {
        NONE = 0;
    }

    /**
     * The parameter order differs from the field order: both ImageViews come before priceLayout.
     * The 0 passed to super is the count of observable fields, so no field listeners are created.
     */
    public ShopSuggestionBinding(Object dataBinding, View root, LanteVanTextView titleText,
                                    ImageView popularityIcon, ImageView suggestionIcon,
                                    ConstraintLayout priceLayout, LanteVanTextView subjectText,
                                    LanteVanTextView subtitleText) {
        super(dataBinding, root, 0);
        this.titleText = titleText;
        this.popularityIcon = popularityIcon;
        this.suggestionIcon = suggestionIcon;
        this.priceLayout = priceLayout;
        this.subjectText = subjectText;
        this.subtitleText = subtitleText;
    }

    public abstract void setKorean(boolean korean);
    public abstract void setDarkMode(boolean darkMode);
    public abstract void setSuggestion(ParcelData.SubscribeShopData suggestion);
}
