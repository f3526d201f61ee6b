/*
 * TextView that holds all the state PointsLoopTicker reads and writes: the step counter, the
 * stopped flag, the undotted baseText, and the Handler and ticker used to schedule ticks.
 */
package com.sankuai.android.spawn.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class PointsLoopView extends TextView {

    public static final int ZERO = 0;

    public int step = ZERO;
    public boolean stopped = false;
    public String baseText;
    public Handler handler;
    public PointsLoopTicker ticker;

    public PointsLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view starts stopped, so a posted ticker leaves the text untouched until stopped is
        // cleared.
        stopped = true;
        // baseText is captured once, so later setText calls from the ticker never change the text
        // the dots are appended to.
        baseText = getText().toString();
        setWidth(getWidth() + 150);
        handler = new Handler();
        ticker = new PointsLoopTicker(this);
    }

}
