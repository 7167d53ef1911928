package format;

import android.text.format.DateUtils;

import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * The times that the Cast expanded controller's pieces show for the media of a
 * {@link RemoteMediaClient} (a helper the Cast framework keeps internal). Seek-bar progress counts
 * from the start of the live seekable range, or from 0 when the media has none.
 */
public final class DurationFormatter {
    /** Within this much of the end of the live seekable range, the media plays at the live edge. */
    private static final long LIVE_EDGE_MS = 10000L;

    /** The client of the connected session; set by whoever binds the pieces, null without one. */
    public RemoteMediaClient remoteMediaClient;

    public int getProgress() {
        RemoteMediaClient client = this.remoteMediaClient;
        return client == null ? 0 : (int) (client.getApproximateStreamPosition() - getStreamStart());
    }

    public int getMaxProgress() {
        Long end = getLiveSeekableRangeEnd();
        if (end != null) {
            return (int) (end - getStreamStart());
        }
        RemoteMediaClient client = this.remoteMediaClient;
        return client == null ? 0 : (int) Math.max(0, client.getStreamDuration());
    }

    public long getStreamStart() {
        MediaLiveSeekableRange range = liveSeekableRange();
        return range == null ? 0 : range.getStartTime();
    }

    public Long getLiveSeekableRangeEnd() {
        MediaLiveSeekableRange range = liveSeekableRange();
        return range == null ? null : range.getEndTime();
    }

    public String formatDuration(long timeMs) {
        return DateUtils.formatElapsedTime(timeMs / 1000);
    }

    public boolean isAtLiveEdge(long positionMs) {
        Long end = getLiveSeekableRangeEnd();
        return end != null && end - positionMs <= LIVE_EDGE_MS;
    }

    private MediaLiveSeekableRange liveSeekableRange() {
        RemoteMediaClient client = this.remoteMediaClient;
        if (client == null || !client.isLiveStream()) {
            return null;
        }
        MediaStatus status = client.getMediaStatus();
        return status == null ? null : status.getLiveSeekableRange();
    }
}
