/*
 * Drives a subscription shop suggestion row from one SubscribeShopData and the korean and darkMode
 * flags. The setters OR in 0x1 for the suggestion, 0x2 for korean and 0x4 for darkMode, while the
 * constructor and invalidateAll set 0x8. executeBindings clears the mask under the lock,
 * recomputes only the affected values and writes them to the matching views. setVariable maps
 * variable ids 1, 2 and 7 to the three setters.
 */
package app.binding;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.adapters.BindingAdapters;
import app.parcel.ParcelData;
import app.resources.DrawableResolver;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanTextView;

public final class ShopSuggestionBindingImpl extends ShopSuggestionBinding {

    /**
     * Every read and write of the mask happens under synchronized(this). The starting value of -1
     * is replaced by 0x8 before the constructor returns.
     */
    public long mDirtyFlags = -1L;

    public ShopSuggestionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots are mapped with no id index, unlike the price-point binding, which supplies
        // one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    // Receives the views mapped once by the public constructor.
    private ShopSuggestionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, becomes priceLayout, and slots 3, 4, 5, 2 and 1 become titleText,
        // popularityIcon, suggestionIcon, subjectText and subtitleText.
        super(bindingComponent, root,
                (LanteVanTextView) bindings[3],
                (ImageView) bindings[4],
                (ImageView) bindings[5],
                (ConstraintLayout) bindings[0],
                (LanteVanTextView) bindings[2],
                (LanteVanTextView) bindings[1]);

        // Clears layout-time tags from the bound views, then stores this binding on the root under
        // R.id.dataBinding.
        this.titleText.setTag(null);
        this.popularityIcon.setTag(null);
        this.suggestionIcon.setTag(null);
        this.priceLayout.setTag(null);
        this.subjectText.setTag(null);
        this.subtitleText.setTag(null);
        root.setTag(R.id.dataBinding, this);

        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long flags;
        // Taking and zeroing the mask in one locked step keeps a setter that runs during this pass
        // from being lost: it sets a new bit and triggers another rebind.
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        ParcelData.SubscribeShopData suggestion = this.suggestion;
        boolean korean = this.korean;
        boolean darkMode = this.darkMode;

        int popularityVisible = 0;
        String priceWithUnit = null;
        String subject = null;
        Drawable popularityIcon = null;
        boolean isPopularity = false;
        String title = null;
        boolean isSuggestion = false;
        int suggestionVisible = 0;

        int bgDrawableColor = 0;
        int textColor = 0;

        Drawable suggestionIcon = null;

        long currentFlags = flags;
        // A null suggestion leaves every string null and both booleans false, so both icons are
        // hidden and the three texts are cleared.
        if ((flags & 0x9L) != 0) {
            if (suggestion != null) {
                priceWithUnit = suggestion.priceWithUnit;
                subject = suggestion.subject;
                isSuggestion = suggestion.isSuggestion;
                title = suggestion.title;
                isPopularity = suggestion.isPopularity;
            }

            if ((flags & 0x9L) != 0) {
                if (isSuggestion) {
                    currentFlags = currentFlags | 0x80L;
                } else {
                    currentFlags = currentFlags | 0x40L;
                }
            }
            if ((currentFlags & 0x9L) != 0) {
                if (isPopularity) {
                    currentFlags = currentFlags | 0x800L;
                } else {
                    currentFlags = currentFlags | 0x400L;
                }
            }

            // Example: a suggestion with isSuggestion true and isPopularity false shows
            // suggestionIcon and sets popularityIcon to GONE.
            suggestionVisible = isSuggestion ? View.VISIBLE : View.GONE;
            popularityVisible = isPopularity ? View.VISIBLE : View.GONE;
        }

        if ((currentFlags & 0xaL) != 0) {
            if ((currentFlags & 0xaL) != 0) {
                if (korean) {
                    currentFlags = currentFlags | 0x20L | 0x8000L;
                } else {
                    currentFlags = currentFlags | 0x10L | 0x4000L;
                }
            }

            // Each drawable is resolved with the Context of the ImageView it is written to. With
            // korean true, popularityIcon gets icon_charge_shop_popularity_ko.
            suggestionIcon = DrawableResolver.getDrawable(this.suggestionIcon.getContext(), korean ? R.drawable.icon_charge_shop_suggestion_ko : R.drawable.icon_charge_shop_suggestion);
            popularityIcon = DrawableResolver.getDrawable(this.popularityIcon.getContext(), korean ? R.drawable.icon_charge_shop_popularity_ko : R.drawable.icon_charge_shop_popularity);
        }

        if ((currentFlags & 0xcL) != 0) {
            if ((currentFlags & 0xcL) != 0) {
                if (darkMode) {
                    currentFlags = currentFlags | 0x200L | 0x2000L;
                } else {
                    currentFlags = currentFlags | 0x100L | 0x1000L;
                }
            }

            // With darkMode true, priceLayout gets color_black_333 and subjectText gets
            // color_white. With darkMode false they get color_white and color_black.
            bgDrawableColor = darkMode ? getColorFromResource(this.priceLayout, R.color.color_black_333) : getColorFromResource(this.priceLayout, R.color.color_white);
            textColor = darkMode ? getColorFromResource(this.subjectText, R.color.color_white) : getColorFromResource(this.subjectText, R.color.color_black);
        }

        // titleText shows priceWithUnit, and the data's title goes to subtitleText.
        if ((currentFlags & 0x9L) != 0) {
            BindingAdapters.setText(this.titleText, priceWithUnit);
            this.popularityIcon.setVisibility(popularityVisible);
            this.suggestionIcon.setVisibility(suggestionVisible);
            BindingAdapters.setText(this.subjectText, subject);
            BindingAdapters.setText(this.subtitleText, title);
        }
        if ((currentFlags & 0xaL) != 0) {
            this.popularityIcon.setImageDrawable(popularityIcon);
            this.suggestionIcon.setImageDrawable(suggestionIcon);
        }
        // A setDarkMode call alone sets 0x4, which passes only this mask, so the texts and icons
        // are not rewritten.
        if ((currentFlags & 0xcL) != 0) {
            this.priceLayout.setBackground(new ColorDrawable(bgDrawableColor));
            this.subjectText.setTextColor(textColor);
        }
    }

    @Override
    public final void setSuggestion(ParcelData.SubscribeShopData suggestion) {
        this.suggestion = suggestion;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void setKorean(boolean korean) {
        this.korean = korean;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        requestRebind();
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
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int variableId, Object value, int updateFlag) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        if (variableId == 1) {
            setSuggestion((ParcelData.SubscribeShopData) value);
        } else if (variableId == 2) {
            setDarkMode((Boolean) value);
        } else if (variableId == 7) {
            setKorean((Boolean) value);
        } else {
            return false;
        }
        return true;
    }
}
