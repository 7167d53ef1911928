/*
 * Lists items for sale in a RecyclerView, with a header that switches between two tabs: point
 * items and subscription items. selectedTab decides which list sets the row count. It also sets
 * the view type of every row after position 0, which is always the header. Tapping the header's
 * title or subtitle changes the tab and redraws every row. Point and subscription rows pass taps
 * to the listener as purchase requests, with a flag that says which list the item came from.
 * AppUtils.preferences must be set before construction and before rows are created, because
 * language and dark-mode settings are read from it.
 */
package app.storage;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemDetailBinding;
import app.binding.SectionBinding;
import app.binding.ShopSuggestionBinding;
import app.listener.ChargeEventListener;
import app.parcel.ParcelData;
import lantevan.download.AppUtils;

import com.zaltalix.lantevan.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Locale;

public final class ChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once in the constructor and given to every point and subscription row when it is
     * created. It is true only when the chosen language code is exactly "ko".
     */
    public final boolean isKorean;

    /**
     * Element 0 stands for the header row and is never bound, so a list of 4 gives 3 point rows.
     * The adapter only reads this list.
     */
    public final ArrayList<ParcelData.PointShopData> pointList;
    /**
     * Laid out like pointList, with element 0 standing for the header. Its size sets the row count
     * while the subscription tab is shown.
     */
    public final ArrayList<ParcelData.SubscribeShopData> subscribeList;
    public ChargeAdapter(
            ArrayList<ParcelData.PointShopData> pointList,
            ArrayList<ParcelData.SubscribeShopData> subscribeList
    ) {
        super();
        Intrinsics.checkNotNullParameter(pointList, "pointList");
        Intrinsics.checkNotNullParameter(subscribeList, "subscribeList");

        this.pointList = pointList;
        this.subscribeList = subscribeList;
        // Starts on the point tab, so the first layout counts pointList.
        this.selectedTab = TAB_POINT;

        // A null preference store stops construction with an uninitialized-property exception
        // instead of falling back to defaults.
        SharedPreferences preferenceHandler = AppUtils.preferences;
        if (preferenceHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferenceHandler");
            throw null;
        }
        // When the key is absent, the default "ko" is returned, so the device locale is used only
        // if getString still gives null.
        String lang = preferenceHandler.getString("languageSelect", "ko");
        if (lang == null) {
            Locale locale = Locale.getDefault();
            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.getDefault()");
            lang = locale.getLanguage();
            Intrinsics.checkExpressionValueIsNotNull(lang, "Locale.getDefault().language");
        }

        // Example: a stored "en", or a locale language of "en" from the fallback, both give false.
        isKorean = Intrinsics.areEqual(lang, "ko");
    }

    /**
     * Optional. When null, purchase taps are ignored.
     */
    public ChargeEventListener listener;

    /**
     * getItemCount and getItemViewType treat any value other than TAB_POINT as the subscription
     * tab. The header highlight is on only for TAB_POINT.
     */
    public int selectedTab;

    /**
     * Binds by holder class rather than by view type. Point and subscription rows take the item at
     * the same position in their own list, and the header only refreshes which tab is highlighted.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PointViewHolder) {
            ((PointViewHolder) holder).binding.setItem(pointList.get(position));
        } else if (holder instanceof SubscribeViewHolder) {
            (((SubscribeViewHolder) holder).binding).setSuggestion(subscribeList.get(position));
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).binding.setHighlighted(selectedTab == TAB_POINT);
        }
    }

    /**
     * Builds one of three holders from the view type and wires its click target. All three read
     * the dark-mode flag (default true) only at creation, so a later theme change reaches only
     * holders created after it.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        RecyclerView.ViewHolder viewHolder;
        View view;
        View.OnClickListener onClickListener;
        // Any type other than 1 or 2 builds a subscription row; getItemViewType produces 3 for
        // these.
        if (viewType != 1 && viewType != 2) {
            ViewDataBinding dataBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.item_charge_subscribe, parent,
                            false, null);
            Intrinsics.checkExpressionValueIsNotNull(dataBinding,
                    "ItemChargeSubscribeBindi….context), parent ,false)");
            SubscribeViewHolder subscribeViewHolder1 =
                    new SubscribeViewHolder((ShopSuggestionBinding) dataBinding);
            viewHolder = subscribeViewHolder1;
            ((ShopSuggestionBinding) dataBinding).setKorean(isKorean);
            SharedPreferences preferenceHandler = AppUtils.preferences;
            if (preferenceHandler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferenceHandler");
                throw null;
            }
            subscribeViewHolder1.binding.setDarkMode(
                    preferenceHandler.getBoolean("useDarkModeTheme", true));
            // Reads the item at tap time from the holder's current adapter position, so the
            // purchase matches the row as it is now shown. The first argument, false, marks it as
            // a subscription.
            onClickListener = v -> {
                final ParcelData.SubscribeShopData item =
                        subscribeList.get(subscribeViewHolder1.getBindingAdapterPosition());
                Intrinsics.checkExpressionValueIsNotNull(item,
                        "subscribeList[bindingAdapterPosition]");
                if (listener != null) {
                    listener.onPurchase(false, item.productId, item.priceString,
                            item.isAutoPay);
                }
            };
            view = subscribeViewHolder1.binding.titleText;
        } else if (viewType == 2) {
            ViewDataBinding dataBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.item_charge_point, parent,
                            false, null);
            Intrinsics.checkExpressionValueIsNotNull(dataBinding,
                    "ItemChargePointBinding.i….context), parent, false)");
            PointViewHolder pointViewHolder1 =
                    new PointViewHolder((ItemDetailBinding) dataBinding);
            viewHolder = pointViewHolder1;
            ((ItemDetailBinding) dataBinding).setKorean(isKorean);
            SharedPreferences preferenceHandler = AppUtils.preferences;
            if (preferenceHandler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferenceHandler");
                throw null;
            }
            pointViewHolder1.binding.setDarkMode(
                    preferenceHandler.getBoolean("useDarkModeTheme", true));
            onClickListener = v -> {
                final ParcelData.PointShopData item =
                        pointList.get(pointViewHolder1.getBindingAdapterPosition());
                Intrinsics.checkExpressionValueIsNotNull(item, "pointList[bindingAdapterPosition]");
                if (listener != null) {
                    listener.onPurchase(true, item.productId, item.priceString,
                            item.isAutoPay);
                }
            };
            view = pointViewHolder1.binding.titleView;
        } else  {
            ViewDataBinding dataBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.item_charge_header, parent,
                            false, null);
            Intrinsics.checkExpressionValueIsNotNull(dataBinding,
                    "ItemChargeHeaderBinding.….context), parent, false)");
            HeaderViewHolder headerViewHolder = new HeaderViewHolder((SectionBinding) dataBinding);
            viewHolder = headerViewHolder;
            // Decided at creation only; a header created while subscribeList held only its header
            // entry stays hidden.
            headerViewHolder.binding.setHidden(subscribeList.size() <= 1);
            SharedPreferences preferenceHandler = AppUtils.preferences;
            if (preferenceHandler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferenceHandler");
                throw null;
            }
            headerViewHolder.binding.setDarkTheme(
                    preferenceHandler.getBoolean("useDarkModeTheme", true));
            // A tab change alters both the row count and every row's view type, so the whole data
            // set is invalidated rather than single items.
            headerViewHolder.binding.titleView.setOnClickListener(v -> {
                selectedTab = TAB_POINT;
                notifyDataSetChanged();
            });

            onClickListener = v -> {
                selectedTab = TAB_SUBSCRIBE;
                notifyDataSetChanged();
            };
            view = headerViewHolder.binding.subtitleView;
        }
        // Each branch leaves in view the one child that receives the click: the title of a row, or
        // the header's subtitle.
        view.setOnClickListener(onClickListener);
        return viewHolder;
    }

    /**
     * The header counts as one of the list's own elements. Example: on TAB_SUBSCRIBE with a
     * subscribeList of 3, the rows are the header plus 2 items.
     */
    @Override
    public int getItemCount() {
        ArrayList<?> currentList;
        if (selectedTab == TAB_POINT)
            currentList = pointList;
        else
            currentList = subscribeList;
        return currentList.size();
    }

    /**
     * Ids are only positions, so after a tab switch the same id names a different item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Example on the point tab: position 0 gives 1, and positions 1 and up give 2. On the
     * subscription tab those positions give 3.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = 1;
        if (position != 0)
            itemType = selectedTab == TAB_POINT ? 2 : 3;
        return itemType;
    }
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final SectionBinding binding;
        public HeaderViewHolder(SectionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public final class SubscribeViewHolder extends RecyclerView.ViewHolder {
        public final ShopSuggestionBinding binding;
        public SubscribeViewHolder(ShopSuggestionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public final class PointViewHolder extends RecyclerView.ViewHolder {
        public final ItemDetailBinding binding;
        public PointViewHolder(ItemDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Only compared for equality, and TAB_POINT is the value every check tests against.
     */
    static final int TAB_POINT = 1001;

    static final int TAB_SUBSCRIBE = 1002;

}
