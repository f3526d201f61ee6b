/*
 * Keeps a global, ordered list of parsers and turns a typed JSON payload into a WeaverEvent by
 * asking each registered parser in turn until one returns non-null.
 */
package com.meituan.android.common.weaver.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件解析器，按注册顺序尝试解析
 */
public abstract class EventParser {
    public static final CopyOnWriteArrayList<EventParser> registry = new CopyOnWriteArrayList<>();
    
    public abstract WeaverEvent parse(@NonNull String type, JSONObject data, long timestamp) throws JSONException;
    
    @Nullable
    public static WeaverEvent parseEvent(@NonNull final String type, final JSONObject data, final long timestamp) throws JSONException {
        // A JSONException from any parser stops the search and propagates. With no parsers, or no
        // match, the result is null.
        for (EventParser parser : registry) {
            final WeaverEvent parse = parser.parse(type, data, timestamp);
            if (parse != null) {
                return parse; // 返回第一个解析成功的结果
            }
        }
        return null;
    }
    
    public static void register(@NonNull final EventParser parser) {
        registry.add(parser);
    }
}
