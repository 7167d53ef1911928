/*
 * Shows the length of the current Cast stream in a TextView. It registers as a progress listener
 * while a session is connected. Every session, media-status or progress callback reruns
 * updateDuration, which shows a placeholder string when there is no media session.
 */
package app.cast.ui;

import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.zaltalix.lantevan.R;
import format.DurationFormatter;

public final class StreamDurationController extends UIController implements RemoteMediaClient.ProgressListener {
    public final TextView durationView;
    public final DurationFormatter formatter;

    public StreamDurationController(TextView durationView,
                                    DurationFormatter formatter) {
        super();
        this.durationView = durationView;
        this.formatter = formatter;
        // Runs at construction, so the view shows the placeholder before any session is connected.
        updateDuration();
    }

    @Override
    public void onMediaStatusUpdated() {
        updateDuration();
    }

    @Override
    public void onSessionConnected(CastSession session) {
        super.onSessionConnected(session);
        if (getRemoteMediaClient() != null) {
            // Progress callbacks then arrive about every 1000 ms and refresh the text.
            getRemoteMediaClient().addProgressListener(this, 1000L);
        }
        updateDuration();

    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs) {
        updateDuration();
    }

    @Override
    public void onSessionEnded() {
        // Unregisters before the superclass call, because that call drops the client and
        // getRemoteMediaClient would then return null.
        if (getRemoteMediaClient() != null) {
            getRemoteMediaClient().removeProgressListener(this);
        }
        super.onSessionEnded();
        updateDuration();
    }

    public final void updateDuration() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            this.durationView.setText(this.durationView.getContext().getString(R.string.cast_invalid_stream_duration_text));
            return;
        }
        long streamDuration = remoteMediaClient.getStreamDuration();
        // When the stream length is unknown, the approximate current position is shown instead.
        if (streamDuration == MediaInfo.UNKNOWN_DURATION) {
            streamDuration = remoteMediaClient.getApproximateStreamPosition();
        }
        this.durationView.setText(this.formatter.formatDuration(streamDuration));
    }
}
