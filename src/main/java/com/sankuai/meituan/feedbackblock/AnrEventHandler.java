/*
 * Marks the page view currently tracked by the shared PageEventListener with the "anr" tag when an
 * ANR is reported, and ignores the ANR time, trace, stacks, detect type and tags.
 */
package com.sankuai.meituan.feedbackblock;

import com.meituan.metrics.laggy.anr.AnrCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 标记 anr 发生
 */
public final class AnrEventHandler implements AnrCallback {
    public final PageEventListener pageEventListener;

    public AnrEventHandler(PageEventListener listener) {
        this.pageEventListener = listener;
    }

    @Override
    public final void onAnrEvent(long anrTime, String trace, List trackingStack, ANR_DETECT_TYPE detectType, JSONObject tags) {
        // With no page view in progress, the ANR leaves no mark anywhere.
        PageViewEvent event = pageEventListener.currentPageViewEvent;
        if (event != null) {
            event.pageEventTag = "anr";
        }
    }
}
