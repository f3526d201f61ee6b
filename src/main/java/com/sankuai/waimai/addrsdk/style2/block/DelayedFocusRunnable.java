/*
 * Shows the soft keyboard for the listener's view once the delay ends, then clears the owner's
 * pendingFocusRunnable so a later layout can schedule another.
 */
package com.sankuai.waimai.addrsdk.style2.block;

class DelayedFocusRunnable implements Runnable {
    final GlobalLayoutFocusListener listener;

    public void run() {
        listener.owner.showOrHideSoftInput(listener.view, true);
        listener.owner.pendingFocusRunnable = null;
    }

    DelayedFocusRunnable(GlobalLayoutFocusListener globallayoutfocuslistener) {
        listener = globallayoutfocuslistener;
    }
}
