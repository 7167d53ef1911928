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
        this.tooltipView = (TextView) relativeLayout.findViewById(R.id.tooltip);

        this.seekBar = castSeekBar;
        this.formatter = durationFormatter;
        TypedArray obtainStyledAttributes = this.tooltipView.getContext().obtainStyledAttributes(null, R.styleable.CastExpandedController, R.attr.castExpandedControllerStyle, R.style.CastExpandedController);
        int resourceId = obtainStyledAttributes.getResourceId(R.styleable.CastExpandedController_castSeekBarTooltipBackgroundColor, 0);
        obtainStyledAttributes.recycle();
        int color = this.tooltipView.getContext().getResources().getColor(resourceId);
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
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || this.enabled) {
            this.container.setVisibility(8);
            return;
        }
        this.container.setVisibility(0);
        TextView textView = this.tooltipView;
        DurationFormatter durationFormatter = this.formatter;
        textView.setText(durationFormatter.formatDuration(durationFormatter.getStreamStart() + (long) this.seekBar.getProgress()));
        int measuredWidth = (this.seekBar.getMeasuredWidth() - this.seekBar.getPaddingLeft()) - this.seekBar.getPaddingRight();
        this.tooltipView.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0, 0));
        int measuredWidth2 = this.tooltipView.getMeasuredWidth();
        int progress = (int) ((((double) this.seekBar.getProgress()) / this.seekBar.getMaxProgress()) * measuredWidth);
        int max = Math.max(0, progress - (measuredWidth2 / 2));
        int i = measuredWidth - measuredWidth2;
        if (max >= i) {
            max = i;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tooltipView.getLayoutParams();
        layoutParams.leftMargin = max;
        this.tooltipView.setLayoutParams(layoutParams);
    }
}
