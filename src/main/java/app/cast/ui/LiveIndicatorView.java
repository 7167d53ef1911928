/*
 * Shows or hides a live-stream label and dot, both found in the given view, from the state of the
 * Cast remote media client and a shared DurationFormatter. The constructor tints the dot from the
 * expanded-controller theme and sets the first visibility. Connecting a session subscribes this
 * object to progress ticks once a second, and ending one unsubscribes it. Each overridden
 * callback, from session changes to status and progress updates, ends in updateVisibility, so the
 * views are recomputed from current state rather than from the callback's arguments.
 */
package app.cast.ui;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.zaltalix.lantevan.R;

import format.DurationFormatter;

/**
 * Shows the live indicator text while the media is live, with the dot shown only when the live
 * check passes; both are hidden otherwise.
 */
public final class LiveIndicatorView extends UIController implements RemoteMediaClient.ProgressListener {
    public final TextView liveIndicatorText;
    public final ImageView liveIndicatorDot;
    public final DurationFormatter formatter;

    public LiveIndicatorView(View view, DurationFormatter formatter) {
        this.liveIndicatorText = (TextView) view.findViewById(R.id.live_indicator_text);
        this.liveIndicatorDot = (ImageView) view.findViewById(R.id.live_indicator_dot);
        this.formatter = formatter;
        // The color is read from castExpandedControllerStyle in the theme, falling back to the
        // CastExpandedController style when the theme leaves that attribute unset.
        TypedArray array = this.liveIndicatorDot.getContext().obtainStyledAttributes(null, R.styleable.CastExpandedController, R.attr.castExpandedControllerStyle, R.style.CastExpandedController);
        int resourceId = array.getResourceId(R.styleable.CastExpandedController_castLiveIndicatorColor, 0);
        // The TypedArray is recycled only after the resource id has been copied out, since a
        // recycled array must not be read.
        array.recycle();
        // Requires the theme or style to define castLiveIndicatorColor; otherwise resourceId is 0
        // and getColor cannot resolve it.
        int customColor = this.liveIndicatorDot.getContext().getResources().getColor(resourceId);
        // SRC_IN keeps the dot's shape and alpha but paints its visible pixels in the theme color.
        this.liveIndicatorDot.getDrawable().setColorFilter(customColor, PorterDuff.Mode.SRC_IN);
        // Without an attached client at construction time, both views begin hidden.
        updateVisibility();
    }


    @Override
    public final void onSessionConnected(CastSession session) {
        // The superclass call comes first so that getRemoteMediaClient returns the new session's
        // client.
        super.onSessionConnected(session);
        RemoteMediaClient remoteClient = getRemoteMediaClient();
        if (remoteClient != null) {
            // A 1000 ms interval means onProgressUpdated re-checks the live edge about once a
            // second.
            remoteClient.addProgressListener(this, 1000L);
        }
        updateVisibility();
    }

    @Override
    public final void onSessionEnded() {
        RemoteMediaClient remoteClient = getRemoteMediaClient();
        if (remoteClient != null) {
            // Removal happens before the superclass ends the session, while the client is still
            // reachable through getRemoteMediaClient.
            remoteClient.removeProgressListener(this);
        }
        super.onSessionEnded();
        updateVisibility();
    }

    /**
     * The text needs only a live stream with a media session, while the dot has a further test;
     * without a client, both views are hidden.
     */
    public final void updateVisibility() {
        RemoteMediaClient remoteClient = getRemoteMediaClient();
        if (remoteClient != null && remoteClient.hasMediaSession() && remoteClient.isLiveStream()) {
            boolean showDot;
            // With no seekable live range end, the dot follows whether the client is playing. With
            // one, it shows only when the absolute position is at the live edge: for example,
            // progress 5000 plus stream start 1000 asks isAtLiveEdge about 6000.
            if (this.formatter.getLiveSeekableRangeEnd() == null) {
                showDot = remoteClient.isPlaying();
            } else {
                showDot = this.formatter.isAtLiveEdge(this.formatter.getProgress() + this.formatter.getStreamStart());
            }
            liveIndicatorText.setVisibility(View.VISIBLE);
            liveIndicatorDot.setVisibility(true  == showDot ? View.VISIBLE : View.GONE);
        } else {
            liveIndicatorText.setVisibility(View.GONE);
            liveIndicatorDot.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onMediaStatusUpdated() {
        updateVisibility();
    }

    @Override
    public final void onProgressUpdated(long progressMs, long durationMs) {
        updateVisibility();
    }
}
