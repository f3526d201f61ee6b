/*
 * Hands each ANR to the registered listeners: onAnr reads the current page from the page tracker
 * and calls every listener in turn with the time, trace, detect type and tags. Listeners are kept
 * in a copy-on-write list, so a listener added during delivery does not disturb the loop.
 */
package com.meituan.metrics.laggy.anr;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each detected ANR to the registered listeners.
 */
public final class AnrMonitor {

    private static final AnrMonitor INSTANCE = new AnrMonitor();

    public final CopyOnWriteArrayList<AnrCallback> listeners = new CopyOnWriteArrayList<>();

    public static AnrMonitor getInstance() {
        return INSTANCE;
    }

    public void addAnrListener(AnrCallback callback) {
        if (callback != null) {
            // addIfAbsent keeps one copy, so a listener registered twice is still called once per
            // ANR.
            listeners.addIfAbsent(callback);
        }
    }

    public void onAnr(long anrTime, String trace, AnrCallback.ANR_DETECT_TYPE type, JSONObject tags) {
        List<String> pages = new ArrayList<>();
        // The page list is empty, never null, when no current page is known.
        String page = PageTraceHelper.getInstance().getCurrentPage();
        if (page != null) {
            pages.add(page);
        }
        for (AnrCallback listener : listeners) {
            listener.onAnrEvent(anrTime, trace, pages, type, tags);
        }
    }
}
