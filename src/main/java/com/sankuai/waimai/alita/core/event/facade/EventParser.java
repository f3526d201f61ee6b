/*
 * Converts a JSON string into an AlitaEvent through AlitaEvent.Builder, returning null instead of
 * throwing. The result is null for empty input, for a missing, blank or non-string eventType, for
 * a null builder, and for any exception while parsing or building. Each optional field is copied
 * only when its JSON value has the expected type, and any other value is skipped without error.
 */
package com.sankuai.waimai.alita.core.event.facade;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.event.AlitaEvent;
import com.sankuai.waimai.alita.core.utils.GsonUtils2;

import java.util.HashMap;
import java.util.Map;

public final class EventParser {

    public String json;

    public EventParser(String json) {
        this.json = json;
    }

    @Nullable
    public AlitaEvent toEvent() {
        try {
            if (!TextUtils.isEmpty(json)) {
                // A parse failure lands in the catch below and yields null.
                Map<String, Object> map = GsonUtils2.fromJsonToMap(json);
                AlitaEvent.Builder builder = null;
                Object eventTypeObj = map.get("eventType");
                // For example, {"eventType":5} yields null because the value is not a string.
                if (eventTypeObj instanceof String && !TextUtils.isEmpty((String) eventTypeObj)) {
                    builder = AlitaEvent.Builder.fromEventType((String) eventTypeObj);
                }
                // When fromEventType gives no builder, the method falls through to null.
                if (builder != null) {
                    Object categoryObj = map.get("category");
                    if (categoryObj instanceof String) {
                        builder.setCategory((String) categoryObj);
                    }
                    Object isLXObj = map.get("isLX");
                    // Only a JSON boolean is accepted, so the string "true" is ignored.
                    if (isLXObj instanceof Boolean) {
                        builder.setLX((Boolean) isLXObj);
                    }
                    Object isLocalObj = map.get("isLocal");
                    if (isLocalObj instanceof Boolean) {
                        builder.setLocal((Boolean) isLocalObj);
                    }
                    Object bidObj = map.get("bid");
                    if (bidObj instanceof String) {
                        builder.setBid((String) bidObj);
                    }
                    Object cidObj = map.get("cid");
                    if (cidObj instanceof String) {
                        builder.setCid((String) cidObj);
                    }
                    Object valLabObj = map.get("val_lab");
                    // Copies into a fresh map, dropping non-String keys and keeping values as
                    // parsed; tag below is handled the same way.
                    if (valLabObj instanceof Map) {
                        Map<String, Object> valLab = new HashMap<>();
                        Map<Object, Object> m = (Map<Object, Object>) valLabObj;
                        for (Object k : m.keySet()) {
                            if (k instanceof String) {
                                valLab.put((String) k, m.get(k));
                            }
                        }
                        builder.setValLab(valLab);
                    }
                    Object tagObj = map.get("tag");
                    if (tagObj instanceof Map) {
                        Map<String, Object> tag = new HashMap<>();
                        Map<Object, Object> m = (Map<Object, Object>) tagObj;
                        for (Object k : m.keySet()) {
                            if (k instanceof String) {
                                tag.put((String) k, m.get(k));
                            }
                        }
                        builder.setTag(tag);
                    }
                    // An exception from build is also caught and gives null.
                    return builder.build();
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    public static EventParser of(String json) {
        return new EventParser(json);
    }

}
