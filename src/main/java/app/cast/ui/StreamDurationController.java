package app.cast.ui;

import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.zaltalix.lantevan.R;
import controller.SessionUpdateListener;
import format.DurationFormatter;
import media.SessionManager;
import session.CastSession;

public final class StreamDurationController extends SessionUpdateListener implements SessionManager.Listener {
    public final TextView durationView;
    public final DurationFormatter formatter;

    public StreamDurationController(TextView durationView,
                                    DurationFormatter formatter) {
        super();
        this.durationView = durationView;
        this.formatter = formatter;
        updateDuration();
    }

    @Override
    public void onStatusUpdated() {
        updateDuration();
    }

    @Override
    public void onMetadataUpdated(CastSession session) {
        super.onMetadataUpdated(session);
        if (this.session != null) {
            this.session.addProgressListener(this, 1000L);
        }
        updateDuration();

    }

    @Override
    public void onPreloadStatusUpdated() {
        updateDuration();
    }

    @Override
    public void onSessionEnded() {
        if (this.session != null) {
            this.session.removeProgressListener(this);
        }
        this.session = null;
        updateDuration();
    }

    public final void updateDuration() {
        SessionManager remoteMediaClient = this.session;
        if (remoteMediaClient == null || !remoteMediaClient.isSessionActive()) {
            this.durationView.setText(this.durationView.getContext().getString(R.string.cast_invalid_stream_duration_text));
            return;
        }
        long streamDuration = remoteMediaClient.getStreamDuration();
        if (streamDuration == MediaInfo.UNKNOWN_DURATION) {
            streamDuration = remoteMediaClient.getApproximateStreamPosition();
        }
        this.durationView.setText(this.formatter.formatDuration(streamDuration));
    }
}
