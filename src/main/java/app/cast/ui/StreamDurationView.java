/*
 * Keeps a TextView in step with the Cast remote media client, showing the formatted stream length,
 * an invalid-duration string, or nothing. The constructor sets the first text, session connection
 * subscribes to progress ticks once a second, and session end unsubscribes. Each callback ends in
 * updateDuration, which takes its numbers from the shared DurationFormatter.
 */
package app.cast.ui;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.zaltalix.lantevan.R;

import format.DurationFormatter;

/**
 * Shows the stream duration in a {@link TextView}, or an invalid-duration text when there is no
 * usable client.
 */
public final class StreamDurationView extends UIController implements RemoteMediaClient.ProgressListener {

    public final DurationFormatter formatter;
    public final TextView durationView;

    /**
     * Both fields are stored before updateDuration, which reads them.
     */
    public StreamDurationView(TextView durationView, DurationFormatter formatter) {
        this.durationView = durationView;
        this.formatter = formatter;
        updateDuration();
    }

    @Override
    public final void onSessionConnected(CastSession session) {
        // Calling the superclass first makes getRemoteMediaClient return the client of the session
        // just connected.
        super.onSessionConnected(session);
        if (getRemoteMediaClient() != null) {
            getRemoteMediaClient().addProgressListener(this, 1000L);
        }
        updateDuration();
    }

    @Override
    public final void onSessionEnded() {
        // The listener is removed before the superclass ends the session, while the client can
        // still be reached.
        if (getRemoteMediaClient() != null) {
            getRemoteMediaClient().removeProgressListener(this);
        }
        super.onSessionEnded();
        updateDuration();
    }

    public final void updateDuration() {
        RemoteMediaClient remoteClient = getRemoteMediaClient();
        // This branch only replaces the text and leaves the visibility as it was.
        if (remoteClient == null || !remoteClient.hasMediaSession()) {
            TextView textView = durationView;
            textView.setText(textView.getContext().getString(R.string.cast_invalid_stream_duration_text));
        } else if (remoteClient.isLiveStream() && formatter.getLiveSeekableRangeEnd() == null) {
            durationView.setVisibility(View.GONE);
        } else {
            durationView.setVisibility(View.VISIBLE);
            TextView textView = durationView;
            // The value shown is the maximum progress shifted by the stream start; for example,
            // 3600000 plus 0 formats 3600000.
            textView.setText(
                    formatter.formatDuration(formatter.getMaxProgress() + formatter.getStreamStart()));
        }
    }

    @Override
    public final void onMediaStatusUpdated() {
        updateDuration();
    }

    @Override
    public final void onProgressUpdated(long progressMs, long durationMs) {
        updateDuration();
    }
}
