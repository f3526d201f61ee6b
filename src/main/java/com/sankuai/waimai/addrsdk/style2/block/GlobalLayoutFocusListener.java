/*
 * Waits for the first layout pass after focusFirstEmptyField and then, through the owner's
 * handler, queues a DelayedFocusRunnable that shows the keyboard 500ms later.
 */
package com.sankuai.waimai.addrsdk.style2.block;

import android.view.View;
import android.view.ViewTreeObserver;

class GlobalLayoutFocusListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditAddrInfoBlock owner;
    final View view;

    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Nothing is queued when a task is already waiting.
        if (owner.pendingFocusRunnable == null) {
            owner.pendingFocusRunnable = new DelayedFocusRunnable(this);
            owner.handler.postDelayed(owner.pendingFocusRunnable, 500);
        }
    }

    GlobalLayoutFocusListener(EditAddrInfoBlock editaddrinfoblock, View view1) {
        owner = editaddrinfoblock;
        view = view1;
    }
}
