package com.meituan.msi.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * An event sent to every listener of its name, within a scope (null: the default scope).
 */
public class BroadcastEvent {
    public final String name;
    public final String scope;
    public final Object data;
    public EventType eventType = EventType.COMMON_EVENT;
    /** Data for the container only (e.g. the "taskId" an event belongs to). */
    public Map<String, String> innerData;
    /** Data about the view or page the event is for (e.g. "pageId"). */
    public Map<String, String> uiData;

    public BroadcastEvent(String name, Object data) {
        this(name, null, data);
    }

    public BroadcastEvent(String name, String scope, Object data) {
        this.name = name;
        this.scope = scope;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getScope() {
        return scope;
    }

    public Object getData() {
        return data;
    }

    public Map<String, String> getInnerData() {
        return innerData;
    }

    public void setInnerData(Map<String, String> innerData) {
        this.innerData = innerData;
    }

    public Map<String, String> getUiData() {
        return uiData;
    }

    public void setUiData(Map<String, String> uiData) {
        this.uiData = uiData;
    }

    public void addUiData(String key, String value) {
        if (uiData == null) {
            uiData = new HashMap<>();
        }
        uiData.put(key, value);
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
