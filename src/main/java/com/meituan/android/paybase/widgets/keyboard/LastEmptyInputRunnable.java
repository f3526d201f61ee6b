package com.meituan.android.paybase.widgets.keyboard;

import android.view.View;

/**
 * When the field being typed in is the last empty one, the page scrolls to its end so the confirm
 * button shows above the keyboard.
 */
public final class LastEmptyInputRunnable implements Runnable {

    public final PayKeyboardController controller;

    public LastEmptyInputRunnable(PayKeyboardController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.scrollView != null) {
            controller.scrollView.fullScroll(View.FOCUS_DOWN);
        }
        controller.scheduled = false;
    }
}
