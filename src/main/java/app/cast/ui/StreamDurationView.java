package app.cast.ui;

import android.view.View;
import android.widget.TextView;

import com.zaltalix.lantevan.R;

/**
 * Shows the stream duration in a {@link TextView}, or an invalid-duration text when there is no
 * usable client.
 */
public final class StreamDurationView extends v6.a_2 implements t6.g_2.d {

    public final p.f0_2 mediaClient;
    public final TextView durationView;

    public StreamDurationView(TextView durationView, p.f0_2 mediaClient) {
        this.durationView = durationView;
        this.mediaClient = mediaClient;
        updateDuration();
    }

    @Override
    public final void d(s6.d session) {
        super.d(session);
        if (a != null) {
            a.b(this, 1000L);
        }
        updateDuration();
    }

    @Override
    public final void e() {
        if (a != null) {
            a.t(this);
        }
        a = null;
        updateDuration();
    }

    public final void updateDuration() {
        t6.g_2 remoteClient = this.a;
        if (remoteClient == null || !remoteClient.j()) {
            TextView textView = durationView;
            textView.setText(textView.getContext().getString(R.string.cast_invalid_stream_duration_text));
        } else if (remoteClient.l() && mediaClient.n() == null) {
            durationView.setVisibility(View.GONE);
        } else {
            durationView.setVisibility(View.VISIBLE);
            TextView textView = durationView;
            p.f0_2 mediaClient = this.mediaClient;
            textView.setText(
                    mediaClient.q(mediaClient.f() + mediaClient.k()));
        }
    }

    @Override
    public final void a() {
        updateDuration();
    }

    @Override
    public final void b() {
        updateDuration();
    }
}
