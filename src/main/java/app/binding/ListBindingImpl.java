/*
 * Drives a list screen's header controls, status text and RecyclerView adapter from three
 * variables (darkMode, refreshing and a FilterViewModel) and from three observables inside that
 * view model. Setters and observer callbacks only OR bits into dirtyFlags and request a rebind.
 * executeBindings later snapshots those bits, derives each view property only when a bit feeding
 * it is set, and then writes to the views in masked blocks. The column count decides the btnLeft
 * label and which of btnLeft, btnRight and checkboxAll are shown. The grouped map decides the
 * status text and the adapter's two lists, and expanded sets the checkbox state.
 */
package app.binding;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayMap;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanCheckbox;
import com.zaltalix.lantevan.component.LanteVanTextView;

import java.util.ArrayList;

import app.adapters.BindingAdapters;
import app.parcel.ParcelData;
import app.storage.StorageAdapter;
import app.resources.DrawableResolver;
import storage.viewmodel.FilterViewModel;

/**
 * Binding for a list layout with eleven views. Bits of dirtyFlags: 1 is the expanded LiveData, 2
 * the grouped item map, 4 the column count LiveData, 8 darkMode, 16 refreshing, 32
 * viewModel and 64 a full rebind. Higher bits are scratch, set inside executeBindings.
 */
public final class ListBindingImpl extends ListBinding {
    /**
     * Maps the ids of layout_title and layout_swipe to slots 9 and 10 of the array that
     * mapBindings fills, so those two views are found by id.
     */
    public static final SparseIntArray BINDING_IDS;
    /**
     * Every read and write happens under synchronized(this), so setters, observer callbacks and
     * executeBindings see a consistent set of bits.
     */
    public long dirtyFlags;
    /**
     * Held here rather than in the base class; executeBindings shows it only when the grouped map
     * is empty or absent, and colors it by theme.
     */
    public final LanteVanTextView statusText;

    static {
        BINDING_IDS = new SparseIntArray();
        BINDING_IDS.put(R.id.layout_title, 9);
        BINDING_IDS.put(R.id.layout_swipe, 10);
    }

    /**
     * mapBindings walks the inflated view tree into an 11-slot array, which the private
     * constructor then unpacks by index.
     */
    public ListBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, null, BINDING_IDS));
    }

    private ListBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each index must match the view type the layout puts in that slot, or the cast throws
        // ClassCastException; slot 0 is the root ConstraintLayout.
        super(bindingComponent, view, (LanteVanTextView) bindings[7], (LanteVanTextView) bindings[8],
                (LanteVanCheckbox) bindings[1], (ImageView) bindings[4], (ImageView) bindings[3],
                (ConstraintLayout) bindings[0], (SwipeRefreshLayout) bindings[10],
                (FastScrollRecyclerView) bindings[5], (LanteVanTextView) bindings[2]);
        ConstraintLayout constraintlayout2 = (ConstraintLayout) bindings[9];
        // Sets every bit at first; invalidateAll below replaces this with 64, the full-rebind bit.
        dirtyFlags = -1L;
        // Clearing the tags removes the binding markers that mapBindings used to locate these
        // views.
        btnLeft.setTag(null);
        btnRight.setTag(null);
        checkboxAll.setTag(null);
        imageviewHelp.setTag(null);
        imageviewSetting.setTag(null);
        layoutRoot.setTag(null);
        statusText = (LanteVanTextView) bindings[6];
        statusText.setTag(null);
        recyclerviewList.setTag(null);
        footerView.setTag(null);
        // Tagging the root with R.id.dataBinding lets the data binding library map this view back
        // to this binding.
        view.setTag(R.id.dataBinding, this);
        // Schedules the first pass with every input dirty, so all views get values before any
        // setter runs.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirty;
        // Snapshot and clear under the lock: a bit set while this pass runs stays in dirtyFlags
        // for the next pass instead of being lost.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0L;
        }

        boolean darkMode = this.mDarkMode;
        boolean refreshing = this.mRefreshing;
        FilterViewModel viewModel = this.mViewModel;
        // 72 is darkMode (8) plus full rebind (64).
        long themeDirty = dirty & 72L;
        Drawable buttonBackground;
        Drawable moreDrawable;
        int rootColor;
        int storageTextColor;
        int statusTextColor;
        Drawable valueBackground;
        int buttonTextColor;
        Drawable questionDrawable;
        if (themeDirty != 0L) {
            if (themeDirty != 0L) {
                // Bits above 64 only record which branch was taken. They are ORed into the local
                // copy and never reach dirtyFlags.
                if (darkMode) {
                    dirty |= 256L;
                    dirty |= 1024L;
                    dirty |= 0x4000L;
                    dirty |= 0x100000L;
                    dirty |= 0x1000000L;
                    dirty |= 0x100000000L;
                    dirty |= 0x400000000L;
                    dirty |= 0x1000000000L;
                } else {
                    dirty |= 128L;
                    dirty |= 512L;
                    dirty |= 8192L;
                    dirty |= 524288L;
                    dirty |= 0x800000L;
                    dirty |= 0x80000000L;
                    dirty |= 0x200000000L;
                    dirty |= 0x800000000L;
                }
            }
            // Eight theme values are resolved together whenever darkMode or a full rebind is
            // pending. For example, darkMode true picks bg_black_grey_line for checkboxAll and
            // color_default_background for layoutRoot.
            buttonBackground = DrawableResolver.getDrawable(checkboxAll.getContext(), darkMode ? R.drawable.bg_black_grey_line : R.drawable.bg_white_default);
            moreDrawable = DrawableResolver.getDrawable(imageviewSetting.getContext(), darkMode ? R.drawable.icon_more_margin : R.drawable.icon_more_margin_black);
            rootColor = getColorFromResource(layoutRoot, darkMode ? R.color.color_default_background : R.color.color_default_background_white_mode);
            storageTextColor = getColorFromResource(footerView, darkMode ? R.color.white : R.color.black);
            statusTextColor = getColorFromResource(statusText, darkMode ? R.color.color_white : R.color.color_lantevan_font_default_white_mode);
            if (darkMode) {
                valueBackground = DrawableResolver.getDrawable(btnRight.getContext(), R.drawable.bg_black_3030_grey_line);
            } else {
                valueBackground = DrawableResolver.getDrawable(btnRight.getContext(), R.drawable.bg_white_default_grey_line);
            }
            buttonTextColor = getColorFromResource(checkboxAll, darkMode ? R.color.white : R.color.black);
            if (darkMode) {
                questionDrawable = DrawableResolver.getDrawable(imageviewHelp.getContext(), R.drawable.icon_question_mark_white);
            } else {
                questionDrawable = DrawableResolver.getDrawable(imageviewHelp.getContext(), R.drawable.icon_question_mark_black);
            }
        } else {
            // These zero and null defaults are never written, because the matching write block
            // below tests the same 72 mask.
            questionDrawable = null;
            valueBackground = null;
            buttonTextColor = 0;
            storageTextColor = 0;
            statusTextColor = 0;
            buttonBackground = null;
            moreDrawable = null;
            rootColor = 0;
        }

        // 80 is refreshing (16) plus full rebind (64).
        long refreshDirty = dirty & 80L;
        int iconVisibility;
        if (refreshDirty != 0L) {
            if (refreshDirty != 0L) {
                if (refreshing) {
                    dirty |= 0x40000L;
                } else {
                    dirty |= 0x20000L;
                }
            }
            // While refreshing, the help and settings icons get GONE (8); otherwise they get
            // VISIBLE (0).
            if (refreshing) {
                iconVisibility = 8;
            } else {
                iconVisibility = 0;
            }
        } else {
            iconVisibility = 0;
        }

        int columns;
        boolean isThreeColumns;
        boolean notOneColumn;
        boolean isTwoColumns;
        int storageVisibility;
        int statusVisibility;
        boolean expanded;
        ObservableArrayMap<String, ArrayList<ParcelData.StorageData>> groupedItems;
        // 103 covers the three observables, viewModel (32) and full rebind (64). A darkMode or
        // refreshing change alone skips every view model read.
        if ((dirty & 103L) != 0L) {
            // 97 is expanded (1), viewModel or full rebind. Re-reading on a viewModel change moves
            // the observation to the new view model's LiveData.
            if ((dirty & 97L) != 0L) {
                LiveData expandedData;
                if (viewModel != null) {
                    expandedData = viewModel.expanded;
                } else {
                    expandedData = null;
                }
                // Registering at local id 0 makes later changes of this LiveData arrive in
                // onFieldChange case 0, which sets bit 1. Passing null drops the previous
                // observation.
                updateLiveDataRegistration(0, expandedData);
                // safeUnbox turns a missing LiveData or a null value into false.
                expanded = ViewDataBinding.safeUnbox(expandedData != null ? (Boolean) expandedData.getValue() : null);
            } else {
                expanded = false;
            }

            // 98 is the map (2), viewModel or full rebind.
            long itemsDirty = dirty & 98L;
            if (itemsDirty != 0L) {
                if (viewModel != null) {
                    groupedItems = viewModel.groupedItems;
                } else {
                    groupedItems = null;
                }
                // Local id 1 routes map changes to onFieldChange case 1, which sets bit 2.
                updateRegistration(1, groupedItems);
                int size;
                if (groupedItems != null) {
                    size = groupedItems.size();
                } else {
                    size = 0;
                }
                // A null map counts as size 0. For example, size 0 gives statusText VISIBLE (0)
                // and size 3 gives GONE (8).
                boolean empty = size < 1;
                if (itemsDirty != 0L) {
                    dirty |= empty ? 65536L : 32768L;
                }
                statusVisibility = empty ? 0 : 8;
            } else {
                statusVisibility = 0;
                groupedItems = null;
            }

            // 100 is column count (4), viewModel or full rebind.
            long columnsDirty = dirty & 100L;
            if (columnsDirty != 0L) {
                LiveData columnCountData;
                if (viewModel != null) {
                    columnCountData = viewModel.columnCount;
                } else {
                    columnCountData = null;
                }
                // Local id 2 routes column count changes to onFieldChange case 2, which sets bit
                // 4.
                updateLiveDataRegistration(2, columnCountData);
                // A missing or null count unboxes to 0. That counts as not one column, so btnLeft
                // is shown and checkboxAll is hidden.
                columns = ViewDataBinding.safeUnbox(columnCountData != null ? (Integer) columnCountData.getValue() : null);
                isThreeColumns = columns == 3;
                notOneColumn = columns != 1;
                isTwoColumns = columns == 2;
                if (columnsDirty != 0L) {
                    if (isThreeColumns) {
                        // Unlike the theme bits, 0x8000000000 (not three columns) and 0x4000000000
                        // (not one column) are read again below to seed useThirdLabel and
                        // notFourColumns.
                        dirty = dirty | 0x10000000000L;
                    } else {
                        dirty = dirty | 0x8000000000L;
                    }
                }
                if ((dirty & 100L) != 0L) {
                    if (notOneColumn) {
                        dirty = dirty | 0x1000L;
                        dirty = dirty | 0x4000000000L;
                    } else {
                        dirty = dirty | 0x800L;
                        dirty = dirty | 0x2000000000L;
                    }
                }
                if ((dirty & 100L) != 0L) {
                    if (isTwoColumns) {
                        dirty = dirty | 0x400000L;
                    } else {
                        dirty = dirty | 0x200000L;
                    }
                }
                // A single column hides btnLeft.
                storageVisibility = notOneColumn ? 0 : 8;
            } else {
                columns = 0;
                storageVisibility = 0;
                isTwoColumns = false;
                isThreeColumns = false;
                notOneColumn = false;
            }
        } else {
            columns = 0;
            statusVisibility = 0;
            expanded = false;
            storageVisibility = 0;
            isTwoColumns = false;
            isThreeColumns = false;
            notOneColumn = false;
            groupedItems = null;
        }

        // Both are false when no column pass ran, because their scratch bits are then unset; the
        // label block below settles their final values.
        boolean useThirdLabel = (dirty & 0x8000000000L) != 0L && columns == 4;
        boolean notFourColumns = (dirty & 0x4000000000L) != 0L && columns != 4;

        // checkboxAll is shown only for two or three columns; for example, 1 or 4 columns gives
        // GONE (8).
        long buttonDirty = dirty & 100L;
        int buttonVisibility;
        if (buttonDirty != 0L) {
            boolean twoOrThreeColumns;
            if (isTwoColumns) {
                twoOrThreeColumns = true;
            } else {
                twoOrThreeColumns = isThreeColumns;
            }
            if (buttonDirty != 0L) {
                dirty |= twoOrThreeColumns ? 268435456L : 134217728L;
            }
            if (!twoOrThreeColumns) {
                buttonVisibility = 8;
            } else {
                buttonVisibility = 0;
            }
        } else {
            buttonVisibility = 0;
        }

        long labelDirty = dirty & 100L;
        String storageLabel;
        int valueVisibility;
        // Worked values: 2 columns gives the layout_storage_4 label with btnRight VISIBLE; 3
        // gives layout_storage_3, VISIBLE; 4 gives layout_storage_3, GONE; 1 gives
        // layout_storage_4, GONE.
        if (labelDirty != 0L) {
            // One column turns the value button off, even though the seed test saw 1 != 4. Three
            // columns forces the third label, even though the seed test required 4.
            if (!notOneColumn) {
                notFourColumns = false;
            }
            if (isThreeColumns) {
                useThirdLabel = true;
            }
            if (labelDirty != 0L) {
                dirty |= notFourColumns ? 67108864L : 33554432L;
            }
            if ((dirty & 100L) != 0L) {
                dirty |= useThirdLabel ? 1073741824L : 536870912L;
            }
            valueVisibility = notFourColumns ? 0 : 8;
            if (useThirdLabel) {
                storageLabel = btnLeft.getResources().getString(R.string.layout_storage_3);
            } else {
                storageLabel = btnLeft.getResources().getString(R.string.layout_storage_4);
            }
        } else {
            valueVisibility = 0;
            storageLabel = null;
        }

        // Each write block repeats the mask of the stage that produced its values, so the
        // placeholder defaults are never written to a view.
        if ((dirty & 100L) != 0L) {
            BindingAdapters.setText(btnLeft, storageLabel);
            btnLeft.setVisibility(storageVisibility);
            btnRight.setVisibility(valueVisibility);
            checkboxAll.setVisibility(buttonVisibility);
        }
        if ((72L & dirty) != 0L) {
            btnRight.setBackground(valueBackground);
            checkboxAll.setBackground(buttonBackground);
            checkboxAll.setTextColor(buttonTextColor);
            imageviewHelp.setImageDrawable(questionDrawable);
            imageviewSetting.setImageDrawable(moreDrawable);
            layoutRoot.setBackground(new ColorDrawable(rootColor));
            statusText.setTextColor(statusTextColor);
            footerView.setTextColor(storageTextColor);
        }
        if ((dirty & 97L) != 0L) {
            CompoundButton button = checkboxAll;
            // Comparing first skips a redundant setChecked when the box already matches expanded.
            if (button.isChecked() != expanded) {
                button.setChecked(expanded);
            }
        }
        if ((80L & dirty) != 0L) {
            imageviewHelp.setVisibility(iconVisibility);
            imageviewSetting.setVisibility(iconVisibility);
        }
        if ((dirty & 98L) != 0L) {
            statusText.setVisibility(statusVisibility);
            RecyclerView recycler = recyclerviewList;
            // If no adapter is attached yet, the lists are not pushed; they are pushed on a later
            // pass that hits mask 98.
            StorageAdapter adapter = (StorageAdapter) recycler.getAdapter();
            if (adapter != null) {
                // Without a view model there is no map, and both lists are pushed empty.
                if (groupedItems == null) {
                    groupedItems = new ObservableArrayMap<>();
                }
                // The map holds the "data" and "etc" lists shown by the adapter
                ArrayList dataItems = (ArrayList) groupedItems.getOrDefault("data", null);
                // The map's own ArrayList objects are assigned, so the adapter and the map share
                // those lists.
                adapter.dataList = dataItems == null ? new ArrayList<>() : dataItems;
                ArrayList etcItems = (ArrayList) groupedItems.getOrDefault("etc", null);
                adapter.fullList = etcItems == null ? new ArrayList<>() : etcItems;
                // A full refresh, because both lists are replaced wholesale rather than diffed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            case 0:
                MutableLiveData expandedData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 1L;
                        changed = true;
                    }
                }
                return changed;

            case 1:
                ObservableArrayMap groupedItemsData = (ObservableArrayMap) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 2L;
                        changed = true;
                    }
                }
                return changed;

            case 2:
                MutableLiveData columnCountData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 4L;
                        changed = true;
                    }
                }
                return changed;

            default:
                return false;
        }
    }

    @Override
    public final void setDarkMode(boolean flag) {
        mDarkMode = flag;
        synchronized (this) {
            dirtyFlags = dirtyFlags | 8L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void setRefreshing(boolean flag) {
        mRefreshing = flag;
        synchronized (this) {
            dirtyFlags = dirtyFlags | 16L;
        }
        notifyPropertyChanged(16);
        requestRebind();
    }

    @Override
    public final void setViewModel(FilterViewModel filterviewmodel) {
        mViewModel = filterviewmodel;
        synchronized (this) {
            dirtyFlags = dirtyFlags | 32L;
        }
        notifyPropertyChanged(17);
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        // Assigning 64 is enough, because 64 is part of every mask that executeBindings tests (72,
        // 80, 97, 98, 100, 103).
        synchronized (this) {
            dirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (variableId == 2) {
            setDarkMode((Boolean) variable);
        } else if (variableId == 16) {
            setRefreshing((Boolean) variable);
        } else if (variableId == 17) {
            setViewModel((FilterViewModel) variable);
        } else {
            return false;
        }
        return true;
    }
}
