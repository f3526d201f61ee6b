package com.meituan.android.common.weaver.interfaces;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Events of this shape go through EventReporter.report. toJson must return an object, which may be
 * empty.
 */
public interface WeaverEvent {
    
    /**
     * @return Event type. E.g.ffp event.
     */
    @NonNull
    String getType();
    
    /**
     * @return The timestamp of event
     */
    long getTimestamp();
    
    /**
     * Cast to json object
     *
     * @return Json can be empty but can't be {@code null}
     */
    @NonNull
    JSONObject toJson();
}
