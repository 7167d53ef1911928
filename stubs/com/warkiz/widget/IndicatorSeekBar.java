/*
 * Stand-in for com.warkiz.widget.IndicatorSeekBar (the library is not served): the player's seek
 * bar, here a SeekBar.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
