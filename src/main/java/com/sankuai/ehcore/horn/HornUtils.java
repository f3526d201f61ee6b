package com.sankuai.ehcore.horn;

import com.sankuai.eh.component.service.tools.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The skeleton-screen config as Horn last delivered it; one that does not parse leaves the
 * previous config in force.
 */
public final class HornUtils {
    public static volatile JSONObject skeletons = new JSONObject();

    private HornUtils() {
    }

    public static void handle(String content) {
        if (content == null) {
            return;
        }
        try {
            skeletons = new JSONObject(content);
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }
}
