/*
 * Connects four cast UI controllers to a session against a local HTTP server and checks what they
 * show for a live item and a buffered item. setUp starts the server on a free port and builds the
 * views the controllers receive or find by id. It creates every controller with one shared
 * DurationFormatter and takes the session manager from the shared CastContext. play has to run
 * before the playback assertions: it starts a session, gives the formatter that session's
 * RemoteMediaClient, notifies each controller, loads the item and waits for playback. tearDown
 * ends the session before stopping the server.
 */
package app.cast.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.zaltalix.lantevan.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import format.DurationFormatter;
import server.LanteVanServer;

/** The expanded controller's pieces on the stand-in device, bound as UIMediaController would bind them. */
@RunWith(RobolectricTestRunner.class)
public class CastControllersTest {
    private LanteVanServer server;
    private SessionManager sessionManager;
    /**
     * The one formatter instance is shared by every controller; play sets its remoteMediaClient
     * once a session exists.
     */
    private final DurationFormatter formatter = new DurationFormatter();
    private TextView liveText, durationText, totalText, tooltip;
    private ImageView liveDot;
    private RelativeLayout tooltipContainer;
    private CastSeekBar seekBar;
    private SeekBarTooltipController tooltipController;
    private UIController[] controllers;

    @Before
    public void setUp() throws Exception {
        server = new LanteVanServer();
        // Port 0 lets the server take any free port, which is read back through getPort when the
        // media URL is built.
        server.start(0);
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        liveText = new TextView(context);
        // LiveIndicatorView receives only root, so its text and dot are placed inside root under
        // these ids.
        liveText.setId(R.id.live_indicator_text);
        liveDot = new ImageView(context);
        liveDot.setId(R.id.live_indicator_dot);
        liveDot.setImageDrawable(new ColorDrawable());
        root.addView(liveText);
        root.addView(liveDot);
        tooltipContainer = new RelativeLayout(context);
        tooltip = new TextView(context);
        tooltip.setId(R.id.tooltip);
        tooltip.setBackground(new ColorDrawable());
        // The tooltip text sits inside the container under its id, and the container's visibility
        // is what the tests check.
        tooltipContainer.addView(tooltip);
        seekBar = new CastSeekBar(context);
        durationText = new TextView(context);
        totalText = new TextView(context);
        tooltipController = new SeekBarTooltipController(tooltipContainer, seekBar, formatter);
        controllers = new UIController[] {new LiveIndicatorView(root, formatter),
                new StreamDurationView(durationText, formatter), new StreamDurationController(totalText, formatter),
                tooltipController};
        sessionManager = CastContext.getSharedInstance(context).getSessionManager();
    }

    @After
    public void tearDown() {
        // Passing true also stops casting, so the next test begins with no session.
        sessionManager.endCurrentSession(true);
        server.stop();
    }

    /** Connects the pieces to a new session, plays the item on the device for a second, drags the seek bar. */
    private void play(int streamType, long durationMs, int seekMs) throws InterruptedException {
        sessionManager.startSession(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        CastSession session = sessionManager.getCurrentCastSession();
        // Set before onSessionConnected so that the formatter already has the session's client
        // when the controllers first use it.
        formatter.remoteMediaClient = session.getRemoteMediaClient();
        for (UIController controller : controllers) {
            controller.onSessionConnected(session);
        }
        MediaInfo item = new MediaInfo.Builder("http://127.0.0.1:" + server.getPort() + "/files/1/sample_clip.mp4")
                .setStreamType(streamType).setContentType("video/mp4").setStreamDuration(durationMs).build();
        session.getRemoteMediaClient().load(new MediaLoadRequestData.Builder().setMediaInfo(item).build());
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
        // the client's updates are delivered. The loop itself does not fail on timeout; the
        // assertions that follow do.
        for (int i = 0; i < 500 && !session.getRemoteMediaClient().isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more second of main-looper time passes after playback starts; the live test then
        // expects "00:01" as the total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With a max of 100000, progress is in milliseconds: 5000 shows as "00:05" and 45000 as
        // "00:45" in the tooltip.
        seekBar.setMax(100000);
        seekBar.setProgress(seekMs);
        // After false is passed the tests find the tooltip container visible, and after true they
        // find it gone.
        tooltipController.setEnabledStatus(false);
    }

    @Test
    public void liveItemShowsTheLiveIndicatorAndThePosition() throws Exception {
        // Before any session the total shows the placeholder "--:--".
        assertEquals("--:--", totalText.getText().toString());
        // A live item has an unknown duration: the dot and text show, the duration view is gone,
        // and the total shows the elapsed time.
        play(MediaInfo.STREAM_TYPE_LIVE, MediaInfo.UNKNOWN_DURATION, 5000);
        assertEquals(View.VISIBLE, liveText.getVisibility());
        assertEquals(View.VISIBLE, liveDot.getVisibility());
        assertEquals(View.GONE, durationText.getVisibility());
        assertEquals("00:01", totalText.getText().toString());
        assertEquals(View.VISIBLE, tooltipContainer.getVisibility());
        assertEquals("00:05", tooltip.getText().toString());
    }

    @Test
    public void bufferedItemShowsItsDurationUntilTheSessionEnds() throws Exception {
        // 90000 ms is one minute thirty, shown as "01:30" in both duration views.
        play(MediaInfo.STREAM_TYPE_BUFFERED, 90000, 45000);
        assertEquals(View.GONE, liveText.getVisibility());
        assertEquals(View.GONE, liveDot.getVisibility());
        assertEquals("01:30", durationText.getText().toString());
        assertEquals("01:30", totalText.getText().toString());
        assertEquals("00:45", tooltip.getText().toString());
        tooltipController.setEnabledStatus(true);
        assertEquals(View.GONE, tooltipContainer.getVisibility());
        sessionManager.endCurrentSession(true);
        // The controllers are told of the end explicitly after the manager ends the session, and
        // both duration views fall back to "--:--".
        for (UIController controller : controllers) {
            controller.onSessionEnded();
        }
        assertEquals("--:--", durationText.getText().toString());
        assertEquals("--:--", totalText.getText().toString());
    }
}
