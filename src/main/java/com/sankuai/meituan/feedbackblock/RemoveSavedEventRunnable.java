/*
 * Deletes the stored "last_page_view_event" entry only when it is the same event this runnable
 * holds, so a newer event saved under that key in the meantime is kept.
 */
package com.sankuai.meituan.feedbackblock;

import com.meituan.android.common.metricx.utils.Logger2;

public final class RemoveSavedEventRunnable implements Runnable {
    public final PageEventListener pageEventListener;
    public final PageViewEvent pageViewEvent;

    public RemoveSavedEventRunnable(PageEventListener pageEventListener, PageViewEvent pageViewEvent) {
        this.pageEventListener = pageEventListener;
        this.pageViewEvent = pageViewEvent;
    }

    @Override
    public final void run() {
        // The stored event is read at run time, not when the runnable is built.
        PageViewEvent oldEvent = this.pageEventListener.getStoredEvent("last_page_view_event");
        if (this.pageViewEvent.isSameEvent(oldEvent)) {
            Logger2.debugFormat("FeedbackBlock", "removeSavedLastPageViewEvent event:", oldEvent);
            this.pageEventListener.storage.remove("last_page_view_event");
        }
    }
}
