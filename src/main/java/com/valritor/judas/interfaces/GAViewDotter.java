/*
 * Contract for a view that supplies event data for click and view events, an exposure block ID,
 * and flags for exposure and overall reporting.
 */
package com.valritor.judas.interfaces;

import java.util.Map;

import com.meituan.android.common.statistics.entity.EventInfo;

public interface GAViewDotter {
    public enum EventType {
        CLICK, // 点击事件
        VIEW, // 曝光事件
    }

    /*
    获取事件数据。
     */
    public EventInfo getEventInfo(EventType eventType);

    public EventInfo getEventInfo(EventType eventType, Map<String, Object> valLab, long eventTime);

    public String getExposeBlockId();

    public boolean isExposeEnabled();

    public boolean isEnabled();
}
