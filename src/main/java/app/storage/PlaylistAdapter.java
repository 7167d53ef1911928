/*
 * Shows a list of named entries, one row each, with the name, a readable size, and a background
 * colour that marks whether the entry is selected. The data lives in the public list field, which
 * callers fill and change directly. The adapter never notifies itself of changes, so callers must
 * do it. Taps on a row's close button and on its body go to the listener with the entry at that
 * row's position. Background colours depend on the dark-mode preference, read on every bind, so
 * AppUtils.preferences must be set before rows are bound.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ThemeToggleBinding;
import app.listener.ChargeEventListener;
import app.parcel.ParcelData;
import lantevan.download.AppUtils;

import androidx.core.content.ContextCompat;

import com.zaltalix.lantevan.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public final class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Changed from outside. After a change the rows must be bound again, because each row's click
     * handlers keep the position it was bound at.
     */
    public ArrayList<ParcelData.ListData> list = new ArrayList<>();

    /**
     * Optional. With no listener, both row taps do nothing.
     */
    public ChargeEventListener listener;

    /**
     * Sets the texts and the background colour, then replaces both click handlers with new ones
     * tied to this bind's position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
        ParcelData.ListData item = list.get(position);
        Intrinsics.checkExpressionValueIsNotNull(item, "list[position]");
        ParcelData.ListData item2 = item;
        ThemeToggleBinding binding = viewHolder.binding;
        TextView textviewContent = binding.titleText;
        Intrinsics.checkExpressionValueIsNotNull(textviewContent, "textviewContent");
        textviewContent.setText(item2.name);
        TextView textviewSize = binding.subtitleText;
        Intrinsics.checkExpressionValueIsNotNull(textviewSize, "textviewSize");
        PlaylistAdapter playlistAdapter = this;
        // Bytes are scaled with binary units. 1,572,864 gives "1.50MB" and 3,221,225,472 gives
        // "3.00GB". Anything below 1,048,576 shows whole kilobytes rounded down, so 1000 shows
        // "0KB".
        long size = item2.size;
        Objects.requireNonNull(playlistAdapter);
        String str;
        String format;
        // Locale.US keeps the decimal separator a dot whatever the device language.
        if (size >= 1024 * 1024 * 1024) {
            Locale US = Locale.US;
            Intrinsics.checkExpressionValueIsNotNull(US, "Locale.US");
            format = "%.2fGB";
            Object[] objArr = {Float.valueOf(((float) size) / (1024 * 1024 * 1024))};
            str = String.format(US, format, Arrays.copyOf(objArr, objArr.length));
        } else if (size >= 1024 * 1024) {
            Locale US2 = Locale.US;
            Intrinsics.checkExpressionValueIsNotNull(US2, "Locale.US");
            format = "%.2fMB";
            Object[] objArr2 = {Float.valueOf(((float) size) / (1024 * 1024))};
            str = String.format(US2, format, Arrays.copyOf(objArr2, objArr2.length));
        } else {
            Locale US3 = Locale.US;
            Intrinsics.checkExpressionValueIsNotNull(US3, "Locale.US");
            format = "%dKB";
            // Integer division drops the remainder, so 2047 bytes shows "1KB".
            Object[] objArr3 = {Long.valueOf(size / 1024)};
            str = String.format(US3, format, Arrays.copyOf(objArr3, objArr3.length));
        }
        Intrinsics.checkNotNullExpressionValue(str, "format(locale, format, *args)");
        textviewSize.setText(str);
        View container;
        Context text;
        int bgColor;
        // Four colours come from two choices: selected or not, and dark mode or not (default
        // dark). The branches differ only in the colour id, and the container is the target in
        // each one.
        if (!item2.isSelected) {
            SharedPreferences preferenceHandler = AppUtils.preferences;
            if (preferenceHandler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferenceHandler");
                throw null;
            }
            if (preferenceHandler.getBoolean("useDarkModeTheme", true)) {
                container = binding.container;
                View root = binding.getRoot();
                Intrinsics.checkExpressionValueIsNotNull(root, "root");
                text = root.getContext();
                bgColor = R.color.color_black;
            } else {
                container = binding.container;
                View root = binding.getRoot();
                Intrinsics.checkExpressionValueIsNotNull(root, "root");
                text = root.getContext();
                bgColor = R.color.color_white;
            }
        } else {
            SharedPreferences preferenceHandler = AppUtils.preferences;
            if (preferenceHandler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("preferenceHandler");
                throw null;
            }
            if (preferenceHandler.getBoolean("useDarkModeTheme", true)) {
                container = binding.container;
                View root2 = binding.getRoot();
                Intrinsics.checkExpressionValueIsNotNull(root2, "root");
                text = root2.getContext();
                bgColor = R.color.color_setting_view_background;
            } else {
                container = binding.container;
                View root2 = binding.getRoot();
                Intrinsics.checkExpressionValueIsNotNull(root2, "root");
                text = root2.getContext();
                bgColor = R.color.color_semi_grey;
            }
        }
        container.setBackgroundColor(
                ContextCompat.getColor(text, bgColor));
        // Uses the position from bind time rather than the holder's current one, and passes it on
        // together with the item.
        viewHolder.binding.closeButton.setOnClickListener(view -> {
            if (listener != null) {
                ParcelData.ListData item3 = list.get(position);
                Intrinsics.checkExpressionValueIsNotNull(item3, "list[position]");
                listener.onHeaderItemClick(item3, position);
            }
        });
        // A tap on the row body reports only the item, without its position.
        viewHolder.binding.container.setOnClickListener(view -> {
            if (listener != null) {
                ParcelData.ListData item3 = list.get(position);
                Intrinsics.checkExpressionValueIsNotNull(item3, "list[position]");
                listener.onHeaderClick(item3);
            }
        });
    }

    /**
     * Every row uses the same layout, and viewType is ignored.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ViewDataBinding dataBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.item_playlist, parent, false, null);
        Intrinsics.checkExpressionValueIsNotNull(dataBinding,
                "ItemPlaylistBinding.infl….context), parent, false)");
        return new PlaylistViewHolder((ThemeToggleBinding) dataBinding);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Ids equal positions, so an id follows the slot, not the entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public final class PlaylistViewHolder extends RecyclerView.ViewHolder {

        public final ThemeToggleBinding binding;
        public PlaylistViewHolder(ThemeToggleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Runs once per holder, at creation, not on each bind.
            binding.refreshTheme();
        }
    }

}
