package com.meituan.msi.bean;

import java.util.Map;

/**
 * Event record bean
 */
public final class EventRecord {
    /**
     * Getters return the fields directly, so callers receive the same params map instance.
     */
    public String eventName;
    public long timestamp;
    public Map<String, Object> params;
    public String source;
    /** The request as JSON (name, scope, args, innerArgs) when the record carries an API call. */
    public String requestData;
    public Map<String, Object> extra;

    public final String getEventName() {
        return eventName;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final Map<String, Object> getParams() {
        return params;
    }

    public final String getSource() {
        return source;
    }
}
