/*
 * Keeps a time tooltip above a CastSeekBar in step with playback. Session, media-status, progress
 * and enabled changes all call updateTooltip. That method decides visibility, sets the text from
 * the formatter and the seek bar's progress, and moves the tooltip sideways by setting its left
 * margin.
 */
package app.cast.ui;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.zaltalix.lantevan.R;
import format.DurationFormatter;

public final class SeekBarTooltipController extends SessionUiListener {
    public final RelativeLayout container;

    public final CastSeekBar seekBar;
    public final TextView tooltipView;
    public final DurationFormatter formatter;

    @Override
    public void onSeekBarProgressChanged() {
        updateTooltip();
    }

    public SeekBarTooltipController(RelativeLayout relativeLayout, CastSeekBar castSeekBar, DurationFormatter durationFormatter) {
        this.container = relativeLayout;
        // The tooltip must be a child of the given layout with id tooltip; the layout itself is
        // what gets shown or hidden.
        this.tooltipView = (TextView) relativeLayout.findViewById(R.id.tooltip);

        this.seekBar = castSeekBar;
        this.formatter = durationFormatter;
        // The background tint comes from the castSeekBarTooltipBackgroundColor attribute of the
        // expanded-controller style, and the TypedArray is recycled as soon as the resource id is
        // read.
        TypedArray array = this.tooltipView.getContext().obtainStyledAttributes(null, R.styleable.CastExpandedController, R.attr.castExpandedControllerStyle, R.style.CastExpandedController);
        int resourceId = array.getResourceId(R.styleable.CastExpandedController_castSeekBarTooltipBackgroundColor, 0);
        array.recycle();
        int color = this.tooltipView.getContext().getResources().getColor(resourceId);
        // SRC_IN keeps the background's shape and replaces its colour.
        this.tooltipView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        updateTooltip();
    }

    @Override
    public void onMediaStatusUpdated() {
        updateTooltip();
    }

    @Override
    public void onSessionEnded() {
        super.onSessionEnded();
        updateTooltip();
    }

    @Override
    public void setEnabledStatus(boolean z) {
        this.enabled = z;
        updateTooltip();
    }

    public final void updateTooltip() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // The container is hidden when there is no client, when there is no media session, or when
        // the enabled flag is set.
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || this.enabled) {
            this.container.setVisibility(View.GONE);
            return;
        }
        this.container.setVisibility(View.VISIBLE);
        TextView textView = this.tooltipView;
        DurationFormatter durationFormatter = this.formatter;
        // The label is the formatter's stream start plus the seek bar's progress value.
        textView.setText(durationFormatter.formatDuration(durationFormatter.getStreamStart() + (long) this.seekBar.getProgress()));
        // Track width excludes padding: a measured width of 1000 minus 20 left and 20 right gives
        // 960.
        int trackWidth = (this.seekBar.getMeasuredWidth() - this.seekBar.getPaddingLeft()) - this.seekBar.getPaddingRight();
        // AT_MOST caps the tooltip at the track width, so getMeasuredWidth is valid before
        // placement.
        this.tooltipView.measure(View.MeasureSpec.makeMeasureSpec(trackWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int tooltipWidth = this.tooltipView.getMeasuredWidth();
        // Centres the tooltip under the thumb: progress 30000 of 60000 on a 960 track gives 480,
        // and a 100-wide tooltip gets margin 430. At progress 60000 the margin would be 910, which
        // is clamped to 960 − 100 = 860 so the tooltip stays inside the track.
        int progress = (int) ((((double) this.seekBar.getProgress()) / this.seekBar.getMaxProgress()) * trackWidth);
        int max = Math.max(0, progress - (tooltipWidth / 2));
        int i = trackWidth - tooltipWidth;
        if (max >= i) {
            max = i;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tooltipView.getLayoutParams();
        layoutParams.leftMargin = max;
        this.tooltipView.setLayoutParams(layoutParams);
    }
}
