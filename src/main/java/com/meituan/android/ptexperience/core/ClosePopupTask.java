/*
 * UI-thread step that closes the popup opened by OpenPopupTask and, when asked, tells the caller.
 * It dismisses and clears the manager's shared popupContainer first. It then calls onResult(true)
 * only when the event data holds notify set to true.
 */
package com.meituan.android.ptexperience.core;

import com.meituan.android.ptexperience.callback.FeedBackSubmitCallback;
import com.meituan.android.ptexperience.msi.ShowFeedBackCallback;
import com.meituan.miscmonitor.MiscMonitor;

import java.util.Map;

public final class ClosePopupTask implements Runnable {
    public final FeedBackMenuManager2 manager;
    public final Map eventData;
    public final FeedBackSubmitCallback resultCallback;

    public ClosePopupTask(
            FeedBackMenuManager2 manager,
            Map eventData,
            FeedBackSubmitCallback resultCallback
    ) {
        this.manager = manager;
        this.eventData = eventData;
        this.resultCallback = resultCallback;
    }


    @Override
    public void run() {
        try {
            if (this.manager.popupContainer != null) {
                this.manager.popupContainer.dismiss();
                // Clearing the field after dismissing means a repeated close event finds nothing
                // left to dismiss.
                this.manager.popupContainer = null;
            }
            // With no event data the popup is still dismissed, but the caller is not notified.
            if (this.eventData == null) {
                return;
            }
            // Only a Boolean true triggers the callback; a missing key, a string value or false
            // all skip it.
            Object arg0 = this.eventData.get("notify");
            if (arg0 instanceof Boolean
                    && (Boolean) arg0
                    && this.resultCallback != null
            ) {
                ((ShowFeedBackCallback) this.resultCallback).onResult(true);
            }
        } catch (Throwable th) {
            // Any error while dismissing or notifying is only logged, so it never propagates out
            // of the UI-thread task.
            MiscMonitor.log("handlePopupClose error " + th);
        }
    }
}
