package storage.viewmodel;

import androidx.databinding.l_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.q_2;

import app.parcel.ParcelData;

import java.util.ArrayList;

/**
 * State for the filter screen; groupedItems maps each key to its list of storage entries.
 */
public final class FilterViewModel extends f0_2 {
    public final q_2<Boolean> refreshing = new q_2<>();
    public final q_2<Boolean> expanded = new q_2<>();
    public final q_2<Integer> columnCount = new q_2<>();
    public final q_2<Integer> selectedPosition = new q_2<>();
    public final q_2<String> query = new q_2<>();
    public final l_2<String, ArrayList<ParcelData.StorageData>> groupedItems = new l_2<>();

    /**
     * Starts collapsed with a single column.
     */
    public FilterViewModel() {
        expanded.j(false);
        columnCount.j(1);
    }
}
