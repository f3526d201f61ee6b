package com.meituan.msi.bean;

/**
 * An event sent to every listener of its name, within a scope (null: the default scope).
 */
public class BroadcastEvent {
    public final String name;
    public final String scope;
    public final Object data;
    public EventType eventType = EventType.COMMON_EVENT;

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

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
