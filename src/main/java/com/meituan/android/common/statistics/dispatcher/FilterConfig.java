package com.meituan.android.common.statistics.dispatcher;

import org.json.JSONObject;

import java.util.Set;

/**
 * Which events a subscriber of EventManager gets. Each set that is null or empty lets every value
 * through; otherwise the event's value must be in it. The category is the event's channel, the
 * other values are read from the event's "evs" (falling back to the event itself).
 */
public class FilterConfig {
    private final Set<String> categorySet;
    private final Set<String> eventNameSet;
    private final Set<String> bidSet;
    private final Set<String> cidSet;
    private final Set<String> pageInfoKeySet;
    private final Set<String> elementIdSet;
    private final Set<String> tagKeySet;

    public FilterConfig(Set<String> categorySet, Set<String> eventNameSet, Set<String> bidSet,
                        Set<String> cidSet, Set<String> pageInfoKeySet, Set<String> elementIdSet,
                        Set<String> tagKeySet) {
        this.categorySet = categorySet;
        this.eventNameSet = eventNameSet;
        this.bidSet = bidSet;
        this.cidSet = cidSet;
        this.pageInfoKeySet = pageInfoKeySet;
        this.elementIdSet = elementIdSet;
        this.tagKeySet = tagKeySet;
    }

    public Set<String> getCategorySet() {
        return categorySet;
    }

    public Set<String> getEventNameSet() {
        return eventNameSet;
    }

    /** Whether the event of that category passes every set of this filter. */
    public boolean filter(String category, JSONObject event) {
        if (!matches(categorySet, category)) {
            return false;
        }
        JSONObject evs = event == null ? null : event.optJSONObject("evs");
        if (!matches(eventNameSet, value(event, evs, "nm"))
                || !matches(bidSet, value(event, evs, "val_bid"))
                || !matches(cidSet, value(event, evs, "val_cid"))
                || !matches(pageInfoKeySet, value(event, evs, "page"))
                || !matches(elementIdSet, value(event, evs, "element_id"))) {
            return false;
        }
        if (tagKeySet != null && !tagKeySet.isEmpty()) {
            JSONObject tag = evs != null ? evs.optJSONObject("tag") : null;
            if (tag == null && event != null) {
                tag = event.optJSONObject("tag");
            }
            if (tag == null) {
                return false;
            }
            for (String key : tagKeySet) {
                if (tag.has(key)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private static String value(JSONObject event, JSONObject evs, String key) {
        if (evs != null && evs.has(key)) {
            return evs.optString(key);
        }
        return event == null ? null : event.optString(key, null);
    }

    private static boolean matches(Set<String> set, String value) {
        return set == null || set.isEmpty() || (value != null && set.contains(value));
    }
}
