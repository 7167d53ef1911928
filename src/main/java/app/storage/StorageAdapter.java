/*
 * Fills RecyclerView rows from dataList: each bind loads a thumbnail through Glide chosen by
 * mediaType, shows the name, a size string and a relative age, and marks the row checked when the
 * item is in selected. fullList is searched only for the subtitle badge, so dataList can be a
 * filtered view while subtitle matches are still found. Each bind attaches fresh click and
 * long-click listeners that report back through the shared listener field. toggleSelection changes
 * selected and rebinds one row so its checkmark follows.
 */
package app.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemStorageBinding;
import app.listener.ChargeEventListener;
import app.parcel.ParcelData;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaltalix.lantevan.R;

import kotlin.jvm.internal.Intrinsics;

import lantevan.download.MediaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class StorageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Items currently checked; membership is by equals, tested with indexOf both in binding and in
     * toggleSelection.
     */
    public ArrayList<ParcelData.StorageData> selected;

    /**
     * Rows shown, indexed by adapter position; getItemCount and both row listeners read it.
     */
    public ArrayList<ParcelData.StorageData> dataList;

    /**
     * Searched only when binding type-100 items, to decide whether a subtitle match exists.
     */
    public ArrayList<ParcelData.StorageData> fullList;

    /**
     * Receives row taps and long presses; it may stay null, in which case the row listeners skip
     * the callback.
     */
    public ChargeEventListener listener;

    /**
     * Override size, together with thumbHeight, for Glide loads of item uris (types 100 and 102);
     * the fixed icons use 150x300 instead.
     */
    public final int thumbWidth;

    public final int thumbHeight;

    /**
     * Holds the inflated row binding and stores itself back into it, so onBindViewHolder can reach
     * the holder through the binding.
     */
    public final class StorageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ItemStorageBinding binding;

        public StorageViewHolder(ItemStorageBinding itemStorageBinding) {
            super(itemStorageBinding.getRoot());
            this.binding = itemStorageBinding;
            // Without this, the binding's holder stays null and onBindViewHolder throws.
            itemStorageBinding.setHolder(this);
        }

        @Override
        public final void onClick(View view) {
            if (view != null) {
                Intrinsics.areEqual(view, this.binding.layoutItem);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so layout params are resolved.
        ItemStorageBinding itemStorageBinding = (ItemStorageBinding) DataBindingUtil.inflate(from, R.layout.item_storage, viewGroup, false, null);
        Intrinsics.checkNotNullExpressionValue(itemStorageBinding, "ItemStorageBinding.infla….context), parent, false)");
        return new StorageViewHolder(itemStorageBinding);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        String format;
        StorageViewHolder storageViewHolder = (StorageViewHolder) viewHolder;
        ItemStorageBinding itemStorageBinding = storageViewHolder.binding;
        // The holder is read back from the binding set in StorageViewHolder's constructor; a null
        // here raises NullPointerException.
        StorageViewHolder storageViewHolder2 = itemStorageBinding.holder;
        if (storageViewHolder2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Object obj = dataList.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "dataList[position]");
        ParcelData.StorageData item = (ParcelData.StorageData) obj;
        ItemStorageBinding itemStorageBinding2 = storageViewHolder2.binding;
        View view = itemStorageBinding2.getRoot();
        Intrinsics.checkNotNullExpressionValue(view, "root");
        Context context = view.getContext();
        int i2 = item.mediaType;
        // Glide requests are tied to the row view's context.
        RequestManager e = com.bumptech.glide.Glide.with(context);
        // Types 100 and 102 load the item's uri at thumbWidth x thumbHeight, with the video or
        // image icon set through error and placeholder. Types 101 and 103, and any other value, load a fixed
        // drawable at 150x300.
        switch (i2) {
            // DATA writes the retrieved source to the disk cache before decoding; centerCrop fills
            // the thumbnail view at the override size.
            case 100:
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) e.load(item.uri).centerCrop()).diskCacheStrategy(DiskCacheStrategy.DATA)).override(this.thumbWidth, this.thumbHeight)).error(R.drawable.icon_video)).placeholder(R.drawable.icon_video)).into(itemStorageBinding2.imageviewThumbnail);
                break;
            case 101:
                ((RequestBuilder) ((RequestBuilder) e.load(R.drawable.icon_music).override(150, 300)).fitCenter()).into(itemStorageBinding2.imageviewThumbnail);
                break;
            case 102:
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) e.load(item.uri).centerCrop()).diskCacheStrategy(DiskCacheStrategy.DATA)).override(this.thumbWidth, this.thumbHeight)).error(R.drawable.icon_image)).placeholder(R.drawable.icon_image)).into(itemStorageBinding2.imageviewThumbnail);
                break;
            case 103:
                ((RequestBuilder) ((RequestBuilder) e.load(R.drawable.icon_zip).override(150, 300)).fitCenter()).into(itemStorageBinding2.imageviewThumbnail);
                break;
            // Unknown types also set icon_etc as error and placeholder, which the fixed icons for
            // 101 and 103 do not.
            default:
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) e.load(R.drawable.icon_etc).error(R.drawable.icon_etc)).override(150, 300)).placeholder(R.drawable.icon_etc)).into(itemStorageBinding2.imageviewThumbnail);
                break;
        }
        TextView textView = itemStorageBinding2.textviewContent;
        Intrinsics.checkNotNullExpressionValue(textView, "textviewContent");
        textView.setText(item.name);
        View textView2 = itemStorageBinding2.textviewSubtitle;
        Intrinsics.checkNotNullExpressionValue(textView2, "textviewSubtitle");
        // 0 is VISIBLE and 8 is GONE; the badge shows only for type 100 when the lookup over
        // fullList returns non-null, so a subtitle filtered out of dataList still counts.
        textView2.setVisibility((item.mediaType == 100 && MediaUtil.instance.findSubtitle(fullList, item) != null) ? 0 : 8);
        TextView textView3 = itemStorageBinding2.textviewSize;
        Intrinsics.checkNotNullExpressionValue(textView3, "textviewSize");
        long j = item.fileSize;
        // Thresholds are 2^30 and 2^20 bytes, divided as floats and printed with one decimal:
        // 1572864 bytes gives 1.5MB, 512 gives 0.5KB, and 0 gives 0.0KB.
        if (j >= 1073741824L) {
            // Locale.US fixes '.' as the decimal separator whatever the device locale.
            Locale locale = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale, "Locale.US");
            Object[] objArr = {Float.valueOf(((float) j) / 1073741824L)};
            format = String.format(locale, "%.1fGB", Arrays.copyOf(objArr, objArr.length));
        } else if (j >= 1048576L) {
            Locale locale2 = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale2, "Locale.US");
            Object[] objArr2 = {Float.valueOf(((float) j) / 1048576L)};
            format = String.format(locale2, "%.1fMB", Arrays.copyOf(objArr2, objArr2.length));
        } else {
            Locale locale3 = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale3, "Locale.US");
            Object[] objArr3 = {Float.valueOf(((float) j) / 1024L)};
            format = String.format(locale3, "%.1fKB", Arrays.copyOf(objArr3, objArr3.length));
        }
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        textView3.setText(format);
        TextView textView4 = itemStorageBinding2.textviewModified;
        Intrinsics.checkNotNullExpressionValue(textView4, "textviewModified");
        long j2 = item.modified;
        View view2 = storageViewHolder2.binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(view2, "storageBinding.root");
        Context context2 = view2.getContext();
        // Stays empty when modified is -1, when less than one second has passed, or when the time
        // lies in the future, since no quotient below is then positive.
        String str = "";
        if (j2 != -1) {
            // The largest unit with a positive truncated quotient wins: 90 days is 7776000000 ms,
            // giving 0 years and 3 months, so layout_storage_item_3 is formatted with 3.
            long currentTimeMillis = System.currentTimeMillis() - j2;
            // 31536000000 ms is 365 days, so leap days are not counted.
            long j3 = currentTimeMillis / 31536000000L;
            if (j3 > 0) {
                Locale locale4 = Locale.US;
                Intrinsics.checkNotNullExpressionValue(locale4, "Locale.US");
                Object[] objArr4 = new Object[1];
                String string4 = context2.getString(R.string.layout_storage_item_2);
                Intrinsics.checkNotNullExpressionValue(string4, "context.getString(R.string.layout_storage_item_2)");
                objArr4[0] = Long.valueOf(j3);
                str = String.format(locale4, string4, Arrays.copyOf(objArr4, 1));
                Intrinsics.checkNotNullExpressionValue(str, "format(locale, format, *args)");
            } else {
                // 2592000000 ms is 30 days.
                long j4 = currentTimeMillis / 2592000000L;
                if (j4 > 0) {
                    Locale locale5 = Locale.US;
                    Intrinsics.checkNotNullExpressionValue(locale5, "Locale.US");
                    Object[] objArr5 = new Object[1];
                    String string5 = context2.getString(R.string.layout_storage_item_3);
                    Intrinsics.checkNotNullExpressionValue(string5, "context.getString(R.string.layout_storage_item_3)");
                    objArr5[0] = Long.valueOf(j4);
                    str = String.format(locale5, string5, Arrays.copyOf(objArr5, 1));
                    Intrinsics.checkNotNullExpressionValue(str, "format(locale, format, *args)");
                } else {
                    // Then days, hours, minutes and seconds in turn, each string resource taking
                    // the count as its only argument.
                    long j5 = currentTimeMillis / 86400000;
                    if (j5 > 0) {
                        Locale locale6 = Locale.US;
                        Intrinsics.checkNotNullExpressionValue(locale6, "Locale.US");
                        Object[] objArr6 = new Object[1];
                        String string6 = context2.getString(R.string.layout_storage_item_4);
                        Intrinsics.checkNotNullExpressionValue(string6, "context.getString(R.string.layout_storage_item_4)");
                        objArr6[0] = Long.valueOf(j5);
                        str = String.format(locale6, string6, Arrays.copyOf(objArr6, 1));
                        Intrinsics.checkNotNullExpressionValue(str, "format(locale, format, *args)");
                    } else {
                        long j6 = currentTimeMillis / 3600000;
                        if (j6 > 0) {
                            Locale locale7 = Locale.US;
                            Intrinsics.checkNotNullExpressionValue(locale7, "Locale.US");
                            Object[] objArr7 = new Object[1];
                            String string7 = context2.getString(R.string.layout_storage_item_5);
                            Intrinsics.checkNotNullExpressionValue(string7, "context.getString(R.string.layout_storage_item_5)");
                            objArr7[0] = Long.valueOf(j6);
                            str = String.format(locale7, string7, Arrays.copyOf(objArr7, 1));
                            Intrinsics.checkNotNullExpressionValue(str, "format(locale, format, *args)");
                        } else {
                            long j7 = currentTimeMillis / 60000;
                            if (j7 > 0) {
                                Locale locale8 = Locale.US;
                                Intrinsics.checkNotNullExpressionValue(locale8, "Locale.US");
                                Object[] objArr8 = new Object[1];
                                String string8 = context2.getString(R.string.layout_storage_item_6);
                                Intrinsics.checkNotNullExpressionValue(string8, "context.getString(R.string.layout_storage_item_6)");
                                objArr8[0] = Long.valueOf(j7);
                                str = String.format(locale8, string8, Arrays.copyOf(objArr8, 1));
                                Intrinsics.checkNotNullExpressionValue(str, "format(locale, format, *args)");
                            } else {
                                long j8 = currentTimeMillis / 1000;
                                if (j8 > 0) {
                                    Locale locale9 = Locale.US;
                                    Intrinsics.checkNotNullExpressionValue(locale9, "Locale.US");
                                    Object[] objArr9 = new Object[1];
                                    String string9 = context2.getString(R.string.layout_storage_item_7);
                                    Intrinsics.checkNotNullExpressionValue(string9, "context.getString(R.string.layout_storage_item_7)");
                                    objArr9[0] = Long.valueOf(j8);
                                    str = String.format(locale9, string9, Arrays.copyOf(objArr9, 1));
                                    Intrinsics.checkNotNullExpressionValue(str, "format(locale, format, *args)");
                                }
                            }
                        }
                    }
                }
            }
        }
        textView4.setText(str);
        ImageView imageView = itemStorageBinding2.imageviewChecked;
        Intrinsics.checkNotNullExpressionValue(imageView, "imageviewChecked");
        // 8 is GONE and 0 is VISIBLE, so the checkmark shows only for items found in selected.
        imageView.setVisibility(selected.indexOf(item) == -1 ? 8 : 0);
        // New listeners are made on every bind with this position, so after insertions or removals
        // a row must be rebound for its clicks to report the right index.
        itemStorageBinding.layoutItem.setOnClickListener(new ItemClickListener(this, i));
        itemStorageBinding.layoutItem.setOnLongClickListener(new ItemLongClickListener(this, i));
    }

    @Override
    public final int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public final long getItemId(int i) {
        // Ids equal positions, so an item's id changes when it moves.
        return (long) i;
    }

    /**
     * Width and height apply only to uri thumbnails; all three lists start empty and are reached
     * through the public fields.
     */
    public StorageAdapter(int i, int i2) {
        this.thumbWidth = i;
        this.thumbHeight = i2;
        this.selected = new ArrayList<>();
        this.dataList = new ArrayList<>();
        this.fullList = new ArrayList<>();
    }

    public final void toggleSelection(ParcelData.StorageData storageData, int i) {
        // Adds the item when absent, otherwise removes the first equal entry; i must be its row so
        // notifyItemChanged rebinds the right checkmark.
        if (this.selected.indexOf(storageData) == -1) {
            this.selected.add(storageData);
        } else {
            this.selected.remove(storageData);
        }
        notifyItemChanged(i);
    }
}
