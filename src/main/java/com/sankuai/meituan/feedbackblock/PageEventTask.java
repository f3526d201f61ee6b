package com.sankuai.meituan.feedbackblock;

public final class PageEventTask implements Runnable {
    public final PageEventListener listener;
    public final String pageId;
    public final PageViewEvent event;

    public PageEventTask(PageEventListener listener, String pageId, PageViewEvent event) {
        this.listener = listener;
        this.pageId = pageId;
        this.event = event;
    }

    @Override
    public final void run() {
        // The exited MSC page leaves the key map, unless a newer event took its key.
        listener.removeIfSame(listener.pageEventsByKey, pageId, event);
    }
}
