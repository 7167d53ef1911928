/*
 * Binds the video player screen to a PlayerViewModel, a dark mode flag and a loading flag. Setters
 * and observers of the view model's LiveData and observable fields set bits in mDirtyFlags under
 * the object lock and ask for a rebind. Each executeBindings pass takes and clears the bits,
 * rereads and re-registers only the sources whose bits are set, writes only the matching views,
 * and then runs the included help binding. The help binding shares this binding's invalidation,
 * pending state and lifecycle owner, so both are refreshed and reported together.
 */
package app.binding;

import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.exoplayer2.ui.PlayerView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.warkiz.widget.IndicatorSeekBar;
import com.zaltalix.lantevan.R;
import com.zaltalix.lantevan.component.LanteVanTextView;

import app.adapters.BindingAdapters;
import app.parcel.ParcelData;
import storage.viewmodel.PlayerViewModel;

/**
 * Binding of the video player screen (fragment_new_video), which includes the gesture help
 * (layout_video_help) as helpDialog.
 * Local fields: 0 currentTimeText, 1 durationText, 2 infoText, 3 timeLabel, 4 isLocked,
 * 5 isPlayerVisible, 6 isPlaying, 7 isSeekable, 8 currentPosition, 9 liveDuration,
 * 10 selectedIndex, 11 items, 12 helpVisibility. Dirty bits: 1 << field for each of them, then
 * 0x2000 darkMode, 0x4000 loading, 0x8000 viewModel and 0x10000 a full rebind.
 */
public final class MainFragmentBindingImpl extends MainFragmentBinding {

    /**
     * Declares one included layout: it sits inside the view at index 0, and its binding lands in
     * slot 16 of the array mapBindings returns.
     */
    public static final IncludedLayouts sIncludes;

    /**
     * Views without binding tags, found by id and placed in slots 17 to 29; they go to the
     * superclass, and executeBindings writes none of them.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        // The size 30 must match the slot count passed to mapBindings in the public constructor.
        sIncludes = new IncludedLayouts(30);
        sIncludes.setIncludes(0, new String[] {"layout_video_help"}, new int[] {16},
                new int[] {R.layout.layout_video_help});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageview_close, 17);
        sViewsWithIds.put(R.id.media_route_button, 18);
        sViewsWithIds.put(R.id.imageview_help, 19);
        sViewsWithIds.put(R.id.imageview_menu, 20);
        sViewsWithIds.put(R.id.imageview_search, 21);
        sViewsWithIds.put(R.id.imageview_dark_mode, 22);
        sViewsWithIds.put(R.id.imageview_language, 23);
        sViewsWithIds.put(R.id.imageview_volume, 24);
        sViewsWithIds.put(R.id.imageview_brightness, 25);
        sViewsWithIds.put(R.id.imageview_speed, 26);
        sViewsWithIds.put(R.id.imageview_settings, 27);
        sViewsWithIds.put(R.id.layout_error, 28);
        sViewsWithIds.put(R.id.textview_error, 29);
    }

    /**
     * Slot 0 is not passed to the superclass, so it is kept here for the theme pass, which sets
     * its background.
     */
    public final ConstraintLayout rootLayout;

    /**
     * Every bit starts set, and the constructor's invalidateAll then replaces them with the
     * full-rebind bit alone.
     */
    public long mDirtyFlags = -1L;

    public MainFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 30 slots: 0 to 15 tagged views, 16 the included help, 17 to 29 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }

    /**
     * Each cast must match the superclass parameter at the same position. A wrong slot index
     * either throws ClassCastException during inflation or binds the wrong view.
     */
    private MainFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (ImageView) bindings[17],
                (MediaRouteButton) bindings[18],
                (ImageView) bindings[20],
                (ImageView) bindings[21],
                (ImageView) bindings[19],
                (ImageView) bindings[22],
                (ImageView) bindings[23],
                (ImageView) bindings[26],
                (ImageView) bindings[24],
                (ImageView) bindings[25],
                (ImageView) bindings[27],
                (ConstraintLayout) bindings[3],
                (ConstraintLayout) bindings[6],
                (HelpDialogBinding) bindings[16],
                (LinearLayout) bindings[10],
                (ConstraintLayout) bindings[1],
                (ConstraintLayout) bindings[14],
                (ConstraintLayout) bindings[28],
                (PlayerView) bindings[2],
                (FastScrollRecyclerView) bindings[13],
                (IndicatorSeekBar) bindings[8],
                (LanteVanTextView) bindings[11],
                (LanteVanTextView) bindings[12],
                (LanteVanTextView) bindings[7],
                (LanteVanTextView) bindings[9],
                (LanteVanTextView) bindings[5],
                (LanteVanTextView) bindings[4],
                (LanteVanTextView) bindings[15],
                (LanteVanTextView) bindings[29]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.playerLayout.setTag(null);
        this.playerView.setTag(null);
        this.topBar.setTag(null);
        this.infoText.setTag(null);
        this.hintText.setTag(null);
        this.bottomBar.setTag(null);
        this.statusText.setTag(null);
        this.seekBar.setTag(null);
        this.messageText.setTag(null);
        this.listLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.pageText.setTag(null);
        this.recyclerView.setTag(null);
        this.emptyLayout.setTag(null);
        this.emptyText.setTag(null);
        // Registers the included binding as a child of this one, so that its rebind requests go
        // through this binding.
        setContainedBinding(this.helpDialog);
        root.setTag(R.id.dataBinding, this);
        // Runs last because it also invalidates helpDialog, which must already be assigned and
        // contained.
        invalidateAll();
    }

    /**
     * The full-rebind bit 0x10000 covers every field through reread. The help binding is
     * invalidated too, so a full pass refreshes both.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10000L;
        }
        helpDialog.invalidateAll();
        requestRebind();
    }

    /**
     * Pending if this binding has any bit set. If it has none, the answer is the help binding's
     * state.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return helpDialog.hasPendingBindings();
    }

    /**
     * The same owner goes to the help binding, so its LiveData observers follow the same lifecycle
     * as this screen.
     */
    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        helpDialog.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * The value is stored before the bit is set, so any pass that sees the bit also reads the new
     * value. The id passed to notifyPropertyChanged is the one setVariable uses for this variable.
     */
    @Override
    public final void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        synchronized (this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(2);
        requestRebind();
    }

    /**
     * Bit 0x4000 affects only the buffering mode of the player view.
     */
    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
        synchronized (this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(10);
        requestRebind();
    }

    /**
     * Bit 0x8000 is part of reread, so a new view model makes every field block reread its source
     * and re-register it.
     */
    @Override
    public final void setViewModel(PlayerViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(17);
        requestRebind();
    }

    /**
     * Dispatches ids 2, 10 and 17 to their setters, and returns false for any other id so that the
     * caller knows it was not handled.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        if (variableId == 2) {
            setDarkMode((Boolean) variable);
        } else if (variableId == 10) {
            setLoading((Boolean) variable);
        } else if (variableId == 17) {
            setViewModel((PlayerViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * For example, a change in selectedIndex (slot 10) sets 0x400, and the next pass rereads the
     * index and the items.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every observed field reports a whole-value change with fieldId 0; it marks the bit of
        // its slot.
        if (localFieldId >= 0 && localFieldId <= 12 && fieldId == 0) {
            // The lock keeps the bit update from racing with the copy-and-clear at the start of
            // executeBindings.
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits are taken atomically. A change during the pass sets new bits and triggers a fresh pass.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        PlayerViewModel viewModel = this.viewModel;
        boolean darkMode = this.darkMode;
        boolean loading = this.loading;
        // A field is read again when its own bit, the viewModel bit or the full-rebind bit is set.
        final long reread = 0x18000L;

        String currentTimeText = null;
        // Registering before reading keeps slot 0 tied to the current view model's LiveData.
        // Without a view model, null is registered, which drops the old observer, and the text
        // becomes null.
        if ((dirtyFlags & (0x1L | reread)) != 0) {
            LiveData<String> data = viewModel != null ? viewModel.currentTimeText : null;
            updateLiveDataRegistration(0, data);
            currentTimeText = data != null ? data.getValue() : null;
        }
        String durationText = null;
        if ((dirtyFlags & (0x2L | reread)) != 0) {
            LiveData<String> data = viewModel != null ? viewModel.durationText : null;
            updateLiveDataRegistration(1, data);
            durationText = data != null ? data.getValue() : null;
        }
        String infoText = null;
        if ((dirtyFlags & (0x4L | reread)) != 0) {
            LiveData<String> data = viewModel != null ? viewModel.infoText : null;
            updateLiveDataRegistration(2, data);
            infoText = data != null ? data.getValue() : null;
        }
        String timeLabel = null;
        if ((dirtyFlags & (0x8L | reread)) != 0) {
            LiveData<String> data = viewModel != null ? viewModel.timeLabel : null;
            updateLiveDataRegistration(3, data);
            timeLabel = data != null ? data.getValue() : null;
        }
        // Locked hides both control bars and the player's own controller.
        boolean locked = false;
        if ((dirtyFlags & (0x10L | reread)) != 0) {
            LiveData<Boolean> data = viewModel != null ? viewModel.isLocked : null;
            updateLiveDataRegistration(4, data);
            // A missing LiveData or a null value unboxes to false, so the bars stay visible.
            locked = safeUnbox(data != null ? data.getValue() : null);
        }
        boolean playerVisible = false;
        if ((dirtyFlags & (0x20L | reread)) != 0) {
            LiveData<Boolean> data = viewModel != null ? viewModel.isPlayerVisible : null;
            updateLiveDataRegistration(5, data);
            playerVisible = safeUnbox(data != null ? data.getValue() : null);
        }
        // The screen stays on while a video plays.
        boolean playing = false;
        if ((dirtyFlags & (0x40L | reread)) != 0) {
            LiveData<Boolean> data = viewModel != null ? viewModel.isPlaying : null;
            updateLiveDataRegistration(6, data);
            playing = safeUnbox(data != null ? data.getValue() : null);
        }
        boolean seekable = false;
        if ((dirtyFlags & (0x80L | reread)) != 0) {
            LiveData<Boolean> data = viewModel != null ? viewModel.isSeekable : null;
            updateLiveDataRegistration(7, data);
            seekable = safeUnbox(data != null ? data.getValue() : null);
        }
        // The seek bar runs from 0 to the duration, at the current position, in milliseconds.
        long position = 0L;
        long duration = 0L;
        // Bits 8 and 9 share one block, so a change in either position or duration rereads and
        // writes both.
        if ((dirtyFlags & (0x300L | reread)) != 0) {
            LiveData<Long> positionData = viewModel != null ? viewModel.currentPosition : null;
            updateLiveDataRegistration(8, positionData);
            position = safeUnbox(positionData != null ? positionData.getValue() : null);
            LiveData<Long> durationData = viewModel != null ? viewModel.liveDuration : null;
            updateLiveDataRegistration(9, durationData);
            duration = safeUnbox(durationData != null ? durationData.getValue() : null);
        }
        // The page text counts from 1, for example "2 / 5" for index 1 of five items; an empty
        // list shows the empty layout instead of the list.
        String pageText = null;
        int listVisibility = View.VISIBLE;
        int emptyVisibility = View.GONE;
        // Bits 10 and 11 share one block. For example, index 0 of 3 items gives "1 / 3". No view
        // model, or an empty list, gives size 0: the page text is null, the list is GONE and the
        // empty layout is VISIBLE.
        if ((dirtyFlags & (0xc00L | reread)) != 0) {
            LiveData<Integer> indexData = viewModel != null ? viewModel.selectedIndex : null;
            updateLiveDataRegistration(10, indexData);
            int index = safeUnbox(indexData != null ? indexData.getValue() : null);
            ObservableArrayList<ParcelData> items = viewModel != null ? viewModel.items : null;
            updateRegistration(11, items);
            int size = items != null ? items.size() : 0;
            pageText = size > 0 ? (index + 1) + " / " + size : null;
            listVisibility = size > 0 ? View.VISIBLE : View.GONE;
            emptyVisibility = size > 0 ? View.GONE : View.VISIBLE;
        }
        // Steps 1 to 4 show the help; 5, the value once the help has been seen, hides it.
        int step = 0;
        if ((dirtyFlags & (0x1000L | reread)) != 0) {
            ObservableInt helpVisibility = viewModel != null ? viewModel.helpVisibility : null;
            updateRegistration(12, helpVisibility);
            // Without a view model the step is 0, which hides the help.
            step = helpVisibility != null ? helpVisibility.get() : 0;
        }
        int backgroundColor = 0;
        int listColor = 0;
        int textColor = 0;
        // 0x12000 is darkMode plus full rebind. A new view model does not recompute the colors.
        if ((dirtyFlags & 0x12000L) != 0) {
            backgroundColor = getColorFromResource(rootLayout, darkMode ? R.color.color_black : R.color.color_default_background_white_mode);
            listColor = getColorFromResource(listLayout, darkMode ? R.color.color_default_background : R.color.color_default_background_white_mode);
            textColor = getColorFromResource(subtitleText, darkMode ? R.color.color_white : R.color.color_lantevan_font_default_white_mode);
        }

        if ((dirtyFlags & (0x1L | reread)) != 0) {
            BindingAdapters.setText(statusText, currentTimeText);
        }
        if ((dirtyFlags & (0x2L | reread)) != 0) {
            BindingAdapters.setText(messageText, durationText);
        }
        if ((dirtyFlags & (0x4L | reread)) != 0) {
            // this.infoText is the view; the bare name is the local string that shadows it.
            BindingAdapters.setText(this.infoText, infoText);
        }
        if ((dirtyFlags & (0x8L | reread)) != 0) {
            BindingAdapters.setText(hintText, timeLabel);
        }
        if ((dirtyFlags & (0x10L | reread)) != 0) {
            // These writes run only when slot 4 or reread is set, so the default false is never
            // applied by a pass that skipped the read.
            topBar.setVisibility(locked ? View.GONE : View.VISIBLE);
            bottomBar.setVisibility(locked ? View.GONE : View.VISIBLE);
            // With the controller turned off, taps on the player no longer bring up its playback
            // controls.
            playerView.setUseController(!locked);
        }
        if ((dirtyFlags & (0x20L | reread)) != 0) {
            playerLayout.setVisibility(playerVisible ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & (0x40L | reread)) != 0) {
            playerView.setKeepScreenOn(playing);
        }
        if ((dirtyFlags & (0x80L | reread)) != 0) {
            seekBar.setEnabled(seekable);
        }
        if ((dirtyFlags & (0x300L | reread)) != 0) {
            // Both values are narrowed from long to int before they reach the seek bar.
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) position);
        }
        if ((dirtyFlags & (0xc00L | reread)) != 0) {
            // As with infoText, this.pageText is the view and pageText is the local string.
            BindingAdapters.setText(this.pageText, pageText);
            recyclerView.setVisibility(listVisibility);
            emptyLayout.setVisibility(emptyVisibility);
        }
        if ((dirtyFlags & (0x1000L | reread)) != 0) {
            // The step is set before the visibility, so the help shows the right step when it
            // becomes visible. Step 0, or any step of 5 or more, makes it GONE.
            helpDialog.setStep(step);
            helpDialog.getRoot().setVisibility(step >= 1 && step < 5 ? View.VISIBLE : View.GONE);
        }
        // While loading, the buffering spinner shows even when playback is paused.
        if ((dirtyFlags & 0x14000L) != 0) {
            // 0x14000 is loading plus full rebind. When not loading, buffering shows only while
            // playing.
            playerView.setShowBuffering(loading ? PlayerView.SHOW_BUFFERING_ALWAYS : PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
        }
        if ((dirtyFlags & 0x12000L) != 0) {
            // A new ColorDrawable is made on each theme pass. The text color is shared by the
            // subtitle, the page text and the empty text.
            rootLayout.setBackground(new ColorDrawable(backgroundColor));
            listLayout.setBackground(new ColorDrawable(listColor));
            subtitleText.setTextColor(textColor);
            this.pageText.setTextColor(textColor);
            emptyText.setTextColor(textColor);
        }
        // Runs last, so the help binding applies the step written above in this same pass.
        executeBindingsOn(helpDialog);
    }
}
