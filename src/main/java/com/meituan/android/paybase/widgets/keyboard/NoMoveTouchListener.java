/*
 * Touch listener for the keyboard view that consumes every ACTION_MOVE event and passes every
 * other action on to the view.
 */
package com.meituan.android.paybase.widgets.keyboard;

import android.view.MotionEvent;
import android.view.View;

public final class NoMoveTouchListener implements View.OnTouchListener {

    public static final NoMoveTouchListener instance = new NoMoveTouchListener();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int handlerSize = SafeKeyBoardView.handlerSize;
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
