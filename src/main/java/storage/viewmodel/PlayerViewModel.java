package storage.viewmodel;

import android.content.SharedPreferences;

import androidx.databinding.k_2;
import androidx.databinding.m_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.q_2;

import lantevan.download.AppUtils;

import dc.Intrinsics;

import app.parcel.ParcelData;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * State for the player screen: playback flags, position and duration, text labels, and the list of
 * items.
 */
public final class PlayerViewModel extends f0_2 {
    public final SimpleDateFormat durationFormat;
    public final SimpleDateFormat positiveTimeFormat;
    public final SimpleDateFormat negativeTimeFormat;
    public final k_2<ParcelData> items = new k_2<>();
    public final k_2<ParcelData.ListData> resultItems = new k_2<>();
    public final q_2<Integer> progress = new q_2<>();
    public final q_2<Boolean> isPlaying = new q_2<>();
    public final q_2<Integer> selectedIndex = new q_2<>();
    public final q_2<Boolean> isPlayerVisible = new q_2<>();
    public final q_2<Boolean> isSeekable = new q_2<>();
    public final q_2<Boolean> isMuted = new q_2<>();
    public final q_2<Long> currentPosition = new q_2<>();
    public final q_2<Long> liveDuration = new q_2<>();
    public final q_2<String> currentTimeText = new q_2<>();
    public final q_2<String> durationText = new q_2<>();
    public final q_2<String> infoText = new q_2<>();
    public final q_2<Long> seekPosition = new q_2<>();
    public String currentPath = "";
    public final q_2<Integer> playbackSpeed = new q_2<>();
    public final q_2<String> timeLabel = new q_2<>();

    public boolean isFullscreen;
    public boolean isUserSeeking;
    public long lastPosition;
    public final m_2 helpVisibility;
    public boolean isBuffering;
    public boolean isControlsVisible;
    public boolean isEnded;
    public boolean isPrepared;
    public final q_2<Boolean> isLocked = new q_2<>();

    public static long lastUpdateTime = 0L;
    public static boolean helpShown = false;
    public static boolean helpVisibleFlag = false;

    /**
     * All three formats use UTC, so a millisecond count prints as elapsed time and not as a local
     * clock time. For example, 3,723,000 ms gives "1:02:03".
     */
    public PlayerViewModel() {
        durationFormat = new SimpleDateFormat("H:mm:ss", Locale.getDefault());
        durationFormat.setTimeZone(getUtcTimeZone());
        // The leading + and - are literal text. Minutes are taken within the hour, so 3,723,000 ms
        // prints as "+2:03".
        positiveTimeFormat = new SimpleDateFormat("+m:ss", Locale.getDefault());
        positiveTimeFormat.setTimeZone(getUtcTimeZone());
        negativeTimeFormat = new SimpleDateFormat("-m:ss", Locale.getDefault());
        negativeTimeFormat.setTimeZone(getUtcTimeZone());
        isPlaying.j(false);
        selectedIndex.j(0);
        isPlayerVisible.j(true);
        isMuted.j(false);
        currentPosition.j(0L);
        liveDuration.j(0L);
        currentTimeText.j("0:00:00");
        durationText.j("0:00:00");
        infoText.j("");
        seekPosition.j(0L);
        playbackSpeed.j(0);
        isLocked.j(false);

        m_2 visibilityViewModel = new m_2();
        SharedPreferences preferences = AppUtils.preferences;
        if (preferences == null) {
            Intrinsics.l("preferenceHandler");
            throw null;
        }
        boolean helpVisible = preferences.getBoolean("isVideoHelpShowing", true);
        // A missing key counts as true, so the help shows until the stored flag turns it off.
        if (helpVisible) {
            visibilityViewModel.f(1);
        } else {
            visibilityViewModel.f(5);
        }
        helpVisibility = visibilityViewModel;
    }

    /**
     * Matches on name only, through toDescriptor. Items of other types never match. Returns the
     * index of the first match, or -1.
     */
    public final int indexOfItem(ParcelData.ListData file) {
        k_2<ParcelData> list = items;
        Iterator<ParcelData> iterator = list.iterator();
        ParcelData parcelData = null;
        while (true) {
            if (iterator.hasNext()) {
                ParcelData item = iterator.next();
                Intrinsics.b(item, "it");
                ParcelData.ListData descriptor = toDescriptor(item);
                if (Intrinsics.a(descriptor != null ? descriptor.name : null, file.name)) {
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
     * Builds a new ListData on every call, always with false as the last argument. Returns null
     * for any type not listed here.
     */
    public final ParcelData.ListData toDescriptor(ParcelData info) {
        Intrinsics.f(info, "data");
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
     * Etc/GMT+0 has a zero offset and no daylight saving.
     */
    public final TimeZone getUtcTimeZone() {
        TimeZone timeZone = TimeZone.getTimeZone("Etc/GMT+0");
        Intrinsics.b(timeZone, "TimeZone.getTimeZone(\"Etc/GMT+0\")");
        return timeZone;
    }

    /**
     * The int is formatted as milliseconds. isSeek picks the + format, otherwise the - format is
     * used. For example, 65,000 gives "+1:05" or "-1:05".
     */
    public final void setTimeLabel(int eventType, boolean isSeek) {
        int timeStamp = eventType;

        if (isSeek) {
            q_2<String> label = timeLabel;
            SimpleDateFormat format = positiveTimeFormat;
            ((q_2) label).j(format.format(Integer.valueOf(timeStamp)));
        } else {
            q_2<String> label = timeLabel;
            SimpleDateFormat format = negativeTimeFormat;
            ((q_2) label).j(format.format(Integer.valueOf(timeStamp)));
        }
    }

    /**
     * Clamps the value to the range from 0 to liveDuration, which must hold a value or the
     * unboxing fails. With a duration of 10,000: -5 gives 0, 4,000 stays 4,000, and 12,000 gives
     * 10,000. When the duration is 0, every value becomes 0.
     */
    public final void setCurrentPosition(long value) {
        if (value <= 0) {
            currentPosition.j(0L);
        } else if (value < ((Number) liveDuration.d()).longValue()) {
            currentPosition.j(value);
        } else {
            currentPosition.j(liveDuration.d());
        }
    }
}
