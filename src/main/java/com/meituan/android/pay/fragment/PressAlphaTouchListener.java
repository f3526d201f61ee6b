package com.meituan.android.pay.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时降低跳链按钮的透明度，抬起时恢复
 */
public final class PressAlphaTouchListener implements View.OnTouchListener {
    public final PayFragment fragment;

    public PressAlphaTouchListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Every action other than ACTION_UP and ACTION_CANCEL, including DOWN and MOVE, keeps the
        // button at half alpha.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP
                && motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
            fragment.jumpButton.setAlpha(0.5f);
        } else {
            fragment.jumpButton.setAlpha(1.0f);
        }
        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        return false;
    }
}
