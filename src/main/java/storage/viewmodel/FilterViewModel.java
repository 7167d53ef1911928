package storage.viewmodel;

import androidx.databinding.ObservableArrayMap;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.parcel.ParcelData;

import java.util.ArrayList;

/**
 * State for the filter screen; groupedItems maps each key to its list of storage entries.
 */
public final class FilterViewModel extends ViewModel {
    public final MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
    public final MutableLiveData<Boolean> expanded = new MutableLiveData<>();
    public final MutableLiveData<Integer> columnCount = new MutableLiveData<>();
    public final MutableLiveData<Integer> selectedPosition = new MutableLiveData<>();
    public final MutableLiveData<String> query = new MutableLiveData<>();
    public final ObservableArrayMap<String, ArrayList<ParcelData.StorageData>> groupedItems = new ObservableArrayMap<>();

    /**
     * Starts collapsed with a single column.
     */
    public FilterViewModel() {
        expanded.setValue(false);
        columnCount.setValue(1);
    }

    /**
     * The names LoadListCoroutine and MainActivity use: the scanned lists, the mode (depth and
     * sortType; 1 browse, 2 delete, 3 multi-select, 4 rename), the reload request and the answers
     * of the delete dialog (1 confirmed) and of the rename dialog (the new name).
     */
    public final ObservableArrayMap<String, ArrayList<ParcelData.StorageData>> getItems() {
        return groupedItems;
    }

    public final MutableLiveData<Integer> getDepth() {
        return columnCount;
    }

    public final MutableLiveData<Integer> getSortType() {
        return columnCount;
    }

    public final MutableLiveData<Boolean> getRefresh() {
        return refreshing;
    }

    public final MutableLiveData<Integer> getDeleteResult() {
        return selectedPosition;
    }

    public final MutableLiveData<String> getRenameResult() {
        return query;
    }
}
