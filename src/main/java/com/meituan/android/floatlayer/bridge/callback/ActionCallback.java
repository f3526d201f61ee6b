/*
 * Reports a user's action on a layer: onAction puts the entity and action into a two-entry map,
 * converts it to JSON and sends it as floatlayer.onAction.
 */
package com.meituan.android.floatlayer.bridge.callback;

import com.meituan.android.floatlayer.entity.FloatLayerEntity;
import com.meituan.android.floatlayer.util.ParamMap;
import com.sankuai.common.utils.JsonUtils2;

/**
 * Tells the page what the user did on a layer ("click", "close").
 */
public class ActionCallback {
    public static final String EVENT_ACTION = "floatlayer.onAction";

    /**
     * KnbCallback.send uses this value to pick the bridge, MSI for "msi" and knb publish for
     * anything else.
     */
    private final String source;

    public ActionCallback(String source) {
        this.source = source;
    }

    public void onAction(FloatLayerEntity entity, String action) {
        KnbCallback.send(source, EVENT_ACTION, JsonUtils2.toJson(new ParamMap(2).with("entity", entity).with("action", action)));
    }
}
