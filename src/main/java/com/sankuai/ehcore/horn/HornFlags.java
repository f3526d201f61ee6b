package com.sankuai.ehcore.horn;

import com.sankuai.eh.component.service.tools.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The container's switches as its remote (Horn) config last delivered them; a config that does
 * not parse leaves the previous switches in force.
 */
public final class HornFlags {
    public static volatile JSONObject flags = new JSONObject();

    private HornFlags() {
    }

    public static void update(String content) {
        if (content == null) {
            return;
        }
        try {
            flags = new JSONObject(content);
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }
}
