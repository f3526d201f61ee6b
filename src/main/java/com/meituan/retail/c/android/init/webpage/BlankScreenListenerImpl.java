/*
 * Forwards a blank-screen broadcast event to its WebPageMonitor by setting that monitor's
 * blankScreenDetected flag, which decides whether the page is reported as shown at destroy.
 */
package com.meituan.retail.c.android.init.webpage;

import com.meituan.retail.android.web.BlankScreenBroadcastReceiver;

public final class BlankScreenListenerImpl implements BlankScreenBroadcastReceiver.BlankScreenListener {

    public final WebPageMonitor owner;

    public BlankScreenListenerImpl(WebPageMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onBlankScreenEvent() {
        WebPageMonitor.markBlankDetected(owner);
    }
}
