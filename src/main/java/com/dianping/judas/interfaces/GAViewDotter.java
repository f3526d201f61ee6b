package com.dianping.judas.interfaces;

import com.meituan.android.common.statistics.entity.EventInfo;

import java.util.Map;

/**
 * Implemented by views that supply data for click and exposure events.
 */
public interface GAViewDotter {
    enum EventType {
        CLICK,
        VIEW
    }

    EventInfo getEventInfo(EventType eventType);

    /** targetIndex is the position of the event's target in its list. */
    EventInfo getEventInfo(EventType eventType, Map<String, Object> valLab, int targetIndex);

    String getExposeBlockId();

    boolean isDotEnabled();
}
