/*
 * Builds a produce_feature AlitaEvent keyed by id. withFeatureKeys stores a string and returns the
 * same instance for chaining.
 */
package com.sankuai.waimai.alita.core.event.facade;

import java.util.HashMap;
import java.util.Map;

import com.sankuai.waimai.alita.core.event.AlitaEvent;

public final class ProduceFeatureEvent {

    public String id;
    public String featureKeys;

    public ProduceFeatureEvent(String id) {
        this.id = id;
    }

    public AlitaEvent toEvent() {
        AlitaEvent event = new AlitaEvent();
        event.setType("produce_feature");
        if (id != null) {
            event.setKey(id);
        }
        // Extras are set only when featureKeys is non-null, holding that single string under
        // "featureKeys".
        if (featureKeys != null) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("featureKeys", featureKeys);
            event.setExtras(extras);
        }
        return event;
    }

    public static ProduceFeatureEvent of(String id) {
        return new ProduceFeatureEvent(id);
    }

    public ProduceFeatureEvent withFeatureKeys(String featureKeys) {
        this.featureKeys = featureKeys;
        return this;
    }

}
