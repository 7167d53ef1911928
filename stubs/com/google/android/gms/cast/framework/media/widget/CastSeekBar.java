/*
 * Stand-in for the Cast framework's CastSeekBar: the expanded controller's seek bar, here a
 * SeekBar whose maximum is the media duration.
 */
package com.google.android.gms.cast.framework.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CastSeekBar extends SeekBar {
    public CastSeekBar(Context context) {
        super(context);
    }

    public CastSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxProgress() {
        return getMax();
    }
}
