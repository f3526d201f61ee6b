/*
 * Timestamped event that carries a page path and a tag map. It is written to JSON under "pp" and
 * "e", and the parser registered in the static block rebuilds it from that JSON. withTags fills
 * the tags when the event is created. Later, mergeTagsInto copies them into a match's tag map when
 * the event falls inside the start–end window and its page path matches. Subclasses that have a
 * trace key must also match that key. The transient applied flag lets each event add its tags at
 * most once.
 */
package com.meituan.android.common.weaver.impl.ffp;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.weaver.interfaces.EventParser;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;
import com.meituan.android.common.weaver.interfaces.ffp.TraceKeyProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageStateEvent implements WeaverEvent {
    public static final int FLAG = 0;

    @VisibleForTesting
    public String pagePath;

    @VisibleForTesting
    public long timestamp;

    @VisibleForTesting
    public Map<String, Object> tags;

    /**
     * Set by the first merge that gets past every check. Any later merge returns at once.
     */
    public transient boolean applied;

    public PageStateEvent(@Nullable String pagePath) {
        this.pagePath = pagePath;
        // Defaults to the construction time. withTags may later replace it with a numeric
        // "createMs".
        this.timestamp = FFPUtils.now();
        this.tags = new HashMap<>();
    }

    public PageStateEvent() {
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public @NonNull String getType() {
        return "ct:nc";
    }

    /**
     * The timestamp comes from the caller, not from the JSON. If "pp" or "e" is missing, the
     * exception is printed and the later fields keep their old values. For the no-argument
     * constructor this can leave tags null.
     */
    public final void restore(@NonNull String eventType, @NonNull JSONObject eventJson, long timestamp) {
        this.timestamp = timestamp;
        try {
            this.pagePath = eventJson.getString("pp");
            this.tags = FFPUtils.jsonToMap(eventJson.getJSONObject("e"));

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If a put fails, an empty object is returned instead of a partial one.
     */
    @Override
    public final @NonNull JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("pp", pagePath);
            json.put("e", FFPUtils.mapToJson(tags));
            return json;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return new JSONObject();
        }
    }

    public final void mergeTagsInto(@NonNull WeaverEvent startEvent, @NonNull WeaverEvent endEvent, @NonNull Map<String, Object> tagsMap) {
        // The window is inclusive. With start 100 and end 200, events stamped 100 through 200
        // merge, while 99 or 201 do not.
        if (applied || startEvent.getTimestamp() > timestamp || endEvent.getTimestamp() < timestamp) {
            return;
        }
        if (!(endEvent instanceof TraceKeyProvider)) {
            return; // activity要有个key做id
        }
        // Keys must be equal only when this event has a key. A plain PageStateEvent skips this
        // check.
        if (this instanceof TraceKeyProvider && !TextUtils.equals(((TraceKeyProvider) this).getKey(), ((TraceKeyProvider) endEvent).getKey())) {
            return; // TraceKey Model, 同key才能匹配
        }
        // A null or empty page path matches any target. Otherwise it must equal the "pagePath"
        // entry in tagsMap.
        if (!TextUtils.isEmpty(pagePath)) {
            Object targetPagePath = tagsMap.get("pagePath");
            if (!pagePath.equals(targetPagePath)) {
                return; // pagePath匹配
            }
        }
        applied = true;
        // Existing entries win. With tagsMap {a:1} and tags {a:2,b:3}, the result is {a:1,b:3}.
        for (final String key : tags.keySet()) {
            if (tagsMap.containsKey(key)) {
                continue;
            }
            tagsMap.put(key, tags.get(key));
        }
    }

    /**
     * Adds tags in place and returns this for chaining. A "createMs" entry is removed from the
     * caller's map and never stored as a tag. If it is a number, it replaces the event timestamp;
     * otherwise it is dropped.
     */
    public final PageStateEvent withTags(@NonNull Map<String, Object> tags) {
        if (tags.containsKey("createMs")) {
            Object obj = tags.remove("createMs");
            if (obj instanceof Number) {
                timestamp = ((Number) obj).longValue();
            }
        }
        this.tags.putAll(tags);
        return this;
    }

    static {
        EventParser.register(new EventParser() {
            @Override
            public final WeaverEvent parse(@NonNull String eventType, JSONObject eventJson, long timestamp) throws JSONException {
                if (eventType.startsWith("ct:nc")) {
                    PageStateEvent pageEvent = new PageStateEvent();
                    pageEvent.restore(eventType, eventJson, timestamp);
                    return pageEvent;
                }
                return null;
            }
        });
    }
}
