/*
 * Builds a feature_table_update AlitaEvent keyed by bundle id, optionally carrying table data in
 * its extras. withTableData sets the data on the same instance and returns it for chaining.
 */
package com.sankuai.waimai.alita.core.event.facade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sankuai.waimai.alita.core.event.AlitaEvent;

public final class FeatureTableUpdateEvent {

    public String bundleId;
    public JSONObject tableData;

    public FeatureTableUpdateEvent(String bundleId) {
        this.bundleId = bundleId;
    }

    public AlitaEvent toEvent() {
        AlitaEvent event = new AlitaEvent();
        event.setType("feature_table_update");
        if (bundleId != null) {
            event.setKey(bundleId);
        }
        // Extras are set only when table data is present, under the key key_alita_table_data;
        // otherwise the event's extras are not touched.
        if (tableData != null) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("key_alita_table_data", tableData);
            event.setExtras(extras);
        }
        return event;
    }

    public static FeatureTableUpdateEvent of(String bundleId) {
        return new FeatureTableUpdateEvent(bundleId);
    }

    public FeatureTableUpdateEvent withTableData(JSONObject tableData) {
        this.tableData = tableData;
        return this;
    }
}
