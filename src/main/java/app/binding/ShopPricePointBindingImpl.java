/*
 * Keeps six views of a price-point shop row in step with one PointShopData item and the korean and
 * darkMode flags. Each setter stores its value, ORs a bit into mDirtyFlags under the object lock
 * and asks for a rebind. executeBindings later takes and clears the whole mask in one locked step,
 * then recomputes and writes only the view groups whose bits are set. The constructor and
 * invalidateAll both set 0x8, so the first pass fills every view. setVariable routes variable ids
 * 1, 2 and 7 to the same setters.
 */
package app.binding;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.adapters.BindingAdapters;
import app.parcel.ParcelData;
import app.resources.DrawableResolver;

import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanTextView;

/**
 * Binds a PointShopData item and two booleans to six views. Dirty bits are 0x1 for the item, 0x2
 * for korean, 0x4 for darkMode and 0x8 for everything. Each group of views is rewritten only when
 * its own bit or 0x8 is set.
 */
public final class ShopPricePointBindingImpl extends ItemDetailBinding {

    /**
     * Passed to mapBindings so that the view with id textview_price_point is placed in slot 6 of
     * the seven-slot bindings array.
     */
    public static final SparseIntArray viewIdIndex = new SparseIntArray();
    static {
        viewIdIndex.put(R.id.textview_price_point, 6);
    }
    
    /**
     * Starts with every bit set and is narrowed to 0x8 before the constructor returns; every read
     * and write of it below happens inside synchronized(this).
     */
    public long mDirtyFlags = -1L;

    public ShopPricePointBindingImpl(DataBindingComponent component, View view) {
        // mapBindings collects the layout's views once into seven slots, and the private
        // constructor casts them into the view fields.
        this(component, view, mapBindings(component, view, 7, null, viewIdIndex));
    }

    // Receives the views mapped once by the public constructor.
    private ShopPricePointBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 0 is the root ConstraintLayout. Each cast throws ClassCastException if the layout
        // puts a different view type in that slot.
        super(component, view, (LanteVanTextView) bindings[3],
                (ImageView) bindings[4],
                (ImageView) bindings[5],
                (ConstraintLayout) bindings[0],
                (LanteVanTextView) bindings[2],
                (LanteVanTextView) bindings[1]);
        
        // Clearing the tags drops layout-time tag values from the bound views. The root then
        // stores this binding under R.id.dataBinding, so the binding can be found again from its
        // view.
        this.titleView.setTag(null);
        this.iconView.setTag(null);
        this.badgeView.setTag(null);
        this.container.setTag(null);
        this.subtitleView.setTag(null);
        this.valueView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        
        // 0x8 marks every group dirty, so the first executeBindings writes texts, visibility,
        // icons and colors before any setter has run.
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        // Copying and zeroing the mask inside one lock means that a setter running during this
        // pass sets a fresh bit and causes another pass, so its change is not lost.
        long currentFlags;
        synchronized (this) {
            currentFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        // The fields are read into locals once, so every computation below in this pass uses the
        // same values.
        ParcelData.PointShopData itemData = this.item;
        boolean koreanVal = this.korean;
        boolean darkModeVal = this.darkMode;

        int visibilitySuggestion = 0;
        int visibilityPopularity = 0;
        Drawable iconPopularity = null;
        int colorBg = 0;
        Drawable iconSuggestion = null;
        int colorText = 0;

        String priceWithUnit = null;
        String subject = null;
        String pointTitle = null;

        // currentFlags2 gains extra bits below for the branch each boolean takes, but only the low
        // bits 0x1, 0x2, 0x4 and 0x8 decide which views are written.
        long currentFlags2 = currentFlags;
        // 0x9 is item or all. With a null item the two booleans stay false and the strings stay
        // null, so both images become GONE and the three texts are set to null.
        if ((currentFlags & 0x9L) != 0) {
            boolean isSuggestion = false;
            boolean isPopularity = false;
            if (itemData != null) {
                isSuggestion = itemData.isSuggestion;
                isPopularity = itemData.isPopularity;
                priceWithUnit = itemData.priceWithUnit;
                subject = itemData.subject;
                pointTitle = itemData.pointTitle;
            }

            if ((currentFlags & 0x9L) != 0) {
                if (isSuggestion) {
                    currentFlags2 = currentFlags2 | 0x80L;
                } else {
                    currentFlags2 = currentFlags2 | 0x40L;
                }
            }
            if ((currentFlags2 & 0x9L) != 0) {
                if (isPopularity) {
                    currentFlags2 = currentFlags2 | 0x800L;
                } else {
                    currentFlags2 = currentFlags2 | 0x400L;
                }
            }

            // Example: isSuggestion true and isPopularity false make badgeView VISIBLE and
            // iconView GONE.
            visibilitySuggestion = isSuggestion ? View.VISIBLE : View.GONE;
            visibilityPopularity = isPopularity ? View.VISIBLE : View.GONE;
        }

        // The _ko icon variants are used when koreanVal is true.
        if ((currentFlags2 & 0xaL) != 0) {
            if ((currentFlags2 & 0xaL) != 0) {
                if (koreanVal) {
                    currentFlags2 = currentFlags2 | 0x20L | 0x8000L;
                } else {
                    currentFlags2 = currentFlags2 | 0x10L | 0x4000L;
                }
            }

            // Each drawable is resolved against the Context of its own ImageView: badgeView gets
            // the suggestion icon and iconView gets the popularity icon.
            iconSuggestion = DrawableResolver.getDrawable(this.badgeView.getContext(), koreanVal ? R.drawable.icon_charge_shop_suggestion_ko : R.drawable.icon_charge_shop_suggestion);
            iconPopularity = DrawableResolver.getDrawable(this.iconView.getContext(), koreanVal ? R.drawable.icon_charge_shop_popularity_ko : R.drawable.icon_charge_shop_popularity);
        }

        // 0xc is darkMode or all.
        if ((currentFlags2 & 0xcL) != 0) {
            if ((currentFlags2 & 0xcL) != 0) {
                if (darkModeVal) {
                    currentFlags2 = currentFlags2 | 0x200L | 0x2000L;
                } else {
                    currentFlags2 = currentFlags2 | 0x100L | 0x1000L;
                }
            }

            // Background and price text color switch together: a dark background with white text
            // in dark mode, white with black otherwise.
            colorBg = darkModeVal ? getColorFromResource(this.container, R.color.color_black_333) : getColorFromResource(this.container, R.color.color_white);
            // The text color goes to subtitleView only; the other two text views keep the color
            // that the layout gives them.
            colorText = darkModeVal ? getColorFromResource(this.subtitleView, R.color.color_white) : getColorFromResource(this.subtitleView, R.color.color_black);
        }

        // The writes use the same masks as the computations above. Example: setKorean sets only
        // 0x2, so 0x2 & 0x9 and 0x2 & 0xc are zero and only the two drawables are replaced.
        if ((currentFlags2 & 0x9L) != 0) {
            BindingAdapters.setText(this.titleView, priceWithUnit);
            this.iconView.setVisibility(visibilityPopularity);
            this.badgeView.setVisibility(visibilitySuggestion);
            BindingAdapters.setText(this.subtitleView, subject);
            BindingAdapters.setText(this.valueView, pointTitle);
        }
        if ((currentFlags2 & 0xaL) != 0) {
            this.iconView.setImageDrawable(iconPopularity);
            this.badgeView.setImageDrawable(iconSuggestion);
        }
        if ((currentFlags2 & 0xcL) != 0) {
            // A new ColorDrawable is created on every pass that includes the color group.
            this.container.setBackground(new ColorDrawable(colorBg));
            this.subtitleView.setTextColor(colorText);
        }
    }

    @Override
    public final void setItem(ParcelData.PointShopData value) {
        this.item = value;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final void setDarkMode( boolean val) {
        this.darkMode = val;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void setKorean( boolean val) {
        this.korean = val;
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
    public final boolean onFieldChange(int variableId, Object val, int changeId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object val) {
        if (variableId == 1) {
            setItem((ParcelData.PointShopData) val);
        } else if (variableId == 2) {
            setDarkMode((Boolean) val);
        } else if (variableId == 7) {
            setKorean((Boolean) val);
        } else {
            return false;
        }
        return true;
    }
}
