package app.cast.ui;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalix.lantevan.R;

import lantevan.download.CoroutineLauncher;

/**
 * Shows the live indicator text while the media is live, with the dot shown only when the live
 * check passes; both are hidden otherwise.
 */
public final class LiveIndicatorView extends v6.a_2 implements t6.g_2.d {
    public final TextView liveIndicatorText;
    public final ImageView liveIndicatorDot;
    public final p.f0_2 mediaClient;

    public LiveIndicatorView(View mediaRouteSelectButton, p.f0_2 mediaClient) {
        this.liveIndicatorText = (TextView) mediaRouteSelectButton.findViewById(R.id.live_indicator_text);
        this.liveIndicatorDot = (ImageView) mediaRouteSelectButton.findViewById(R.id.live_indicator_dot);
        this.mediaClient = mediaClient;
        TypedArray array = this.liveIndicatorDot.getContext().obtainStyledAttributes(null, CoroutineLauncher.CAST_EXPANDED_CONTROLLER_ATTRS, R.attr.castExpandedControllerStyle, R.style.CastExpandedController);
        int resourceId = array.getResourceId(13, 0);
        array.recycle();
        int customColor = this.liveIndicatorDot.getContext().getResources().getColor(resourceId);
        this.liveIndicatorDot.getDrawable().setColorFilter(customColor, PorterDuff.Mode.SRC_IN);
        updateVisibility();
    }


    @Override
    public final void d(s6.d session) {
        super.d(session);
        t6.g_2 remoteClient = this.a;
        if (remoteClient != null) {
            remoteClient.b(this, 1000L);
        }
        updateVisibility();
    }

    @Override
    public final void e() {
        t6.g_2 remoteClient = this.a;
        if (remoteClient != null) {
            remoteClient.t(this);
        }
        this.a = null;
        updateVisibility();
    }

    public final void updateVisibility() {
        t6.g_2 remoteClient = this.a;
        if (remoteClient != null && remoteClient.j() && remoteClient.l()) {
            boolean showDot;
            if (!remoteClient.B()) {
                showDot = remoteClient.o();
            } else {
                p.f0_2 client = this.mediaClient;
                showDot = client.r(client.c() + this.mediaClient.k());
            }
            liveIndicatorText.setVisibility(View.VISIBLE);
            liveIndicatorDot.setVisibility(true  == showDot ? View.VISIBLE : View.GONE);
            MediaRouterHelper.logEvent(AnalyticsEvent.CAF_EXPANDED_CONTROLLER_WITH_LIVE_CONTENT);
        } else {
            liveIndicatorText.setVisibility(View.GONE);
            liveIndicatorDot.setVisibility(View.GONE);
        }
    }

    @Override
    public final void a() {
        updateVisibility();
    }

    @Override
    public final void b() {
        updateVisibility();
    }
}
