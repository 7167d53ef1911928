/*
 * Holds the state of a video player screen as LiveData and observable fields: playlist items,
 * position and duration, formatted time texts, lock and controller visibility, and plain flags.
 * The constructor seeds defaults and reads the help preference from AppUtils.preferences, so those
 * preferences must be loaded before the first instance is built. toDescriptor reduces playlist
 * entries to name-and-size records, and indexOfItem uses it to find an entry by name.
 * setCurrentPosition keeps the position within zero and liveDuration. The static fields are shared
 * by every instance and outlive any one of them.
 */
package storage.viewmodel;

import android.content.SharedPreferences;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import lantevan.download.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import app.parcel.ParcelData;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public final class PlayerViewModel extends ViewModel {
    public final SimpleDateFormat durationFormat;
    public final SimpleDateFormat positiveTimeFormat;
    public final SimpleDateFormat negativeTimeFormat;
    public final ObservableArrayList<ParcelData> items = new ObservableArrayList<>();
    public final ObservableArrayList<ParcelData.ListData> resultItems = new ObservableArrayList<>();
    public final MutableLiveData<Integer> progress = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isPlaying = new MutableLiveData<>();
    public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isPlayerVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isSeekable = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isMuted = new MutableLiveData<>();
    public final MutableLiveData<Long> currentPosition = new MutableLiveData<>();
    public final MutableLiveData<Long> liveDuration = new MutableLiveData<>();
    public final MutableLiveData<String> currentTimeText = new MutableLiveData<>();
    public final MutableLiveData<String> durationText = new MutableLiveData<>();
    public final MutableLiveData<String> infoText = new MutableLiveData<>();
    public final MutableLiveData<Long> seekPosition = new MutableLiveData<>();
    public String currentPath = "";
    public final MutableLiveData<Integer> playbackSpeed = new MutableLiveData<>();
    public final MutableLiveData<String> timeLabel = new MutableLiveData<>();

    public boolean isFullscreen;
    public boolean isUserSeeking;
    public long lastPosition;
    /**
     * Holds 1 or 5, chosen once in the constructor from the saved help preference.
     */
    public final ObservableInt helpVisibility;
    public boolean isBuffering;
    public boolean isControlsVisible;
    public boolean isEnded;
    public boolean isPrepared;
    public final MutableLiveData<Boolean> isLocked = new MutableLiveData<>();
    // The controller shown or hidden on request (lock, unlock); isPlayerVisible shows the whole player.
    public final MutableLiveData<Boolean> controllerVisible = new MutableLiveData<>();

    /**
     * Static, so these values survive the view model being cleared and recreated.
     */
    public static long castPosition = 0L;
    public static boolean helpShown = false;
    public static boolean castPlaybackEnded = false;

    public PlayerViewModel() {
        // All three formats use a zero-offset zone, so a millisecond count prints as elapsed time
        // rather than local clock time: 3723000 ms gives "1:02:03".
        durationFormat = new SimpleDateFormat("H:mm:ss", Locale.getDefault());
        durationFormat.setTimeZone(getUtcTimeZone());
        positiveTimeFormat = new SimpleDateFormat("+m:ss", Locale.getDefault());
        positiveTimeFormat.setTimeZone(getUtcTimeZone());
        negativeTimeFormat = new SimpleDateFormat("-m:ss", Locale.getDefault());
        negativeTimeFormat.setTimeZone(getUtcTimeZone());
        isPlaying.setValue(false);
        selectedIndex.setValue(0);
        isPlayerVisible.setValue(true);
        isMuted.setValue(false);
        currentPosition.setValue(0L);
        liveDuration.setValue(0L);
        currentTimeText.setValue("0:00:00");
        durationText.setValue("0:00:00");
        infoText.setValue("");
        seekPosition.setValue(0L);
        playbackSpeed.setValue(0);
        isLocked.setValue(false);

        ObservableInt visibilityViewModel = new ObservableInt();
        SharedPreferences preferences = AppUtils.preferences;
        // If AppUtils.preferences is unset, this throws an UninitializedPropertyAccessException
        // naming the preference handler.
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferenceHandler");
            throw null;
        }
        // A missing key counts as true, so the help starts at 1 until the preference is saved as
        // false.
        boolean helpVisible = preferences.getBoolean("isVideoHelpShowing", true);
        if (helpVisible) {
            visibilityViewModel.set(1);
        } else {
            visibilityViewModel.set(5);
        }
        helpVisibility = visibilityViewModel;
    }

    /**
     * The names the player fragment, its listeners and MainActivity use: the controller's
     * visibility as reported (View.VISIBLE...) and as asked, the screen mode stepped through by
     * back (0 player, 1 with the playlist, 2 leave) and the flag set once a received item loaded.
     */
    public final MutableLiveData<Integer> getUiVisibility() {
        // Backed by the progress field, so observers of either name see the same value. It has no
        // value until a caller sets one.
        return progress;
    }

    public final MutableLiveData<Boolean> getIsControllerVisible() {
        return controllerVisible;
    }

    public final MutableLiveData<Integer> getScreenMode() {
        // Backed by playbackSpeed, which the constructor sets to 0, so the screen mode starts at
        // 0.
        return playbackSpeed;
    }

    /**
     * Backed by isPrepared, which starts false.
     */
    public final boolean get_isHost() {
        return isPrepared;
    }

    public final void set_isHost(boolean value) {
        isPrepared = value;
    }

    /**
     * Scans items in order and returns the index of the first entry whose converted name equals
     * file.name. It returns -1 when none match. Example: for ["a.mp4" storage entry, "b.mp4" grid
     * entry] and file "b.mp4", the result is 1.
     */
    public final int indexOfItem(ParcelData.ListData file) {
        ObservableArrayList<ParcelData> list = items;
        Iterator<ParcelData> iterator = list.iterator();
        ParcelData parcelData = null;
        while (true) {
            if (iterator.hasNext()) {
                ParcelData item = iterator.next();
                // A null element in items throws here instead of being skipped.
                Intrinsics.checkNotNullExpressionValue(item, "it");
                ParcelData.ListData descriptor = toDescriptor(item);
                // areEqual is null-safe: an entry of an unhandled type has a null name, and it
                // matches only a file whose name is also null.
                if (Intrinsics.areEqual(descriptor != null ? descriptor.name : null, file.name)) {
                    parcelData = item;
                    break;
                }
            } else {
                break;
            }
        }
        ParcelData found = parcelData;
        if (found != null) {
            return list.indexOf(found);
        }
        return -1;
    }

    /**
     * Copies the name and size of the three handled subclasses into a new ListData with its flag
     * false. Any other ParcelData subclass yields null.
     */
    public final ParcelData.ListData toDescriptor(ParcelData info) {
        Intrinsics.checkNotNullParameter(info, "data");
        if (info instanceof ParcelData.ParsedGridData) {
            ParcelData.ParsedGridData gridData = (ParcelData.ParsedGridData) info;
            return new ParcelData.ListData(gridData.fileName, gridData.fileSize, false);
        } else if (info instanceof ParcelData.ParsedGenericData) {
            ParcelData.ParsedGenericData genericData = (ParcelData.ParsedGenericData) info;
            return new ParcelData.ListData(genericData.name, genericData.size, false);
        } else if (info instanceof ParcelData.StorageData) {
            ParcelData.StorageData storageData = (ParcelData.StorageData) info;
            return new ParcelData.ListData(storageData.name, storageData.fileSize, false);
        } else {
            return null;
        }
    }

    /**
     * "Etc/GMT+0" has zero offset and no daylight saving, so formatted durations never shift by an
     * hour.
     */
    public final TimeZone getUtcTimeZone() {
        TimeZone timeZone = TimeZone.getTimeZone("Etc/GMT+0");
        Intrinsics.checkNotNullExpressionValue(timeZone, "TimeZone.getTimeZone(\"Etc/GMT+0\")");
        return timeZone;
    }

    /**
     * The int is formatted as milliseconds. A seek gets the "+m:ss" format and anything else gets
     * "-m:ss": 75000 gives "+1:15". Minutes wrap per hour, so 3660000 gives "+1:00".
     */
    public final void setTimeLabel(int eventType, boolean isSeek) {
        int timeStamp = eventType;

        if (isSeek) {
            MutableLiveData<String> label = timeLabel;
            SimpleDateFormat format = positiveTimeFormat;
            ((MutableLiveData) label).setValue(format.format(Integer.valueOf(timeStamp)));
        } else {
            MutableLiveData<String> label = timeLabel;
            SimpleDateFormat format = negativeTimeFormat;
            ((MutableLiveData) label).setValue(format.format(Integer.valueOf(timeStamp)));
        }
    }

    /**
     * Clamps to the range from 0 to liveDuration. With a duration of 60000: -5 stores 0, 30000
     * stores 30000 and 90000 stores 60000. liveDuration must hold a value, or unboxing it throws.
     */
    public final void setCurrentPosition(long value) {
        if (value <= 0) {
            currentPosition.setValue(0L);
        } else if (value < ((Number) liveDuration.getValue()).longValue()) {
            currentPosition.setValue(value);
        } else {
            currentPosition.setValue(liveDuration.getValue());
        }
    }
}
