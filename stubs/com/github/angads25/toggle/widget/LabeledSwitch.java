/*
 * Stand-in for com.github.angads25:toggle's LabeledSwitch (the library is not served): a pill
 * shaped switch with a thumb and an on/off label; a click switches it and tells its listener.
 */
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String labelOn = "ON";
    private String labelOff = "OFF";
    private int colorOn = Color.parseColor("#FF4081");
    private int colorOff = Color.WHITE;
    private int colorBorder = colorOn;
    private float textSize;

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(12);
    }

    public void setLabelOn(String labelOn) {
        this.labelOn = labelOn;
        invalidate();
    }

    public void setLabelOff(String labelOff) {
        this.labelOff = labelOff;
        invalidate();
    }

    /** Label size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        invalidate();
    }

    public void setColorOn(int colorOn) {
        this.colorOn = colorOn;
        invalidate();
    }

    public void setColorOff(int colorOff) {
        this.colorOff = colorOff;
        invalidate();
    }

    public void setColorBorder(int colorBorder) {
        this.colorBorder = colorBorder;
        invalidate();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        isOn = !isOn;
        invalidate();
        if (onToggledListener != null) {
            onToggledListener.onSwitched(this, isOn);
        }
        return true;
    }

    /**
     * Only the release of a touch switches this stub, at once and without animation; the library's
     * switch also lets the user drag the thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(1f, getHeight() / 16f);
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        float radius = bounds.height() / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOn ? colorOn : colorOff);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(colorBorder);
        canvas.drawRoundRect(bounds, radius, radius, paint);

        // The thumb sits at the end the state names; the label fills the other side.
        float thumbX = isOn ? bounds.right - radius : bounds.left + radius;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOn ? colorOff : colorOn);
        canvas.drawCircle(thumbX, bounds.centerY(), radius - stroke * 2, paint);

        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(isOn ? colorOff : colorOn);
        float textX = isOn ? (bounds.left + bounds.right - 2 * radius) / 2 : (bounds.left + 2 * radius + bounds.right) / 2;
        float textY = bounds.centerY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(isOn ? labelOn : labelOff, textX, textY, paint);
    }
}
