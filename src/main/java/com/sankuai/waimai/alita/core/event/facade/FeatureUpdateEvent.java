/*
 * Builds a feature_update AlitaEvent from a key, an optional feature name and an optional extra
 * string. Each value is copied only when non-null. of and the with methods act on one instance, so
 * calls can be chained before toEvent.
 */
package com.sankuai.waimai.alita.core.event.facade;

import com.sankuai.waimai.alita.core.event.AlitaEvent;

public final class FeatureUpdateEvent {

    public String key;
    public String extra;
    public String featureName;

    public FeatureUpdateEvent(String key) {
        this.key = key;
    }

    public AlitaEvent toEvent() {
        AlitaEvent event = new AlitaEvent();
        event.setType("feature_update");
        if (key != null) {
            event.setKey(key);
        }
        if (featureName != null) {
            event.setFeatureName(featureName);
        }
        if (extra != null) {
            event.setExtra(extra);
        }
        return event;
    }

    public static FeatureUpdateEvent of(String key) {
        return new FeatureUpdateEvent(key);
    }

    public FeatureUpdateEvent withExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public FeatureUpdateEvent withFeatureName(String featureName) {
        this.featureName = featureName;
        return this;
    }
}
