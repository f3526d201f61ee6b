/*
 * Touch listener that returns true for every event, so the view consumes all touches; one
 * stateless shared instance serves every view.
 */
package com.meituan.android.cashier.base.view.revision;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {

    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
