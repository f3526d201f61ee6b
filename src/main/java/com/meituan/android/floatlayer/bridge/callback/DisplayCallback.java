package com.meituan.android.floatlayer.bridge.callback;

import com.meituan.android.floatlayer.entity.FloatLayerEntity;
import com.meituan.android.floatlayer.util.ParamMap;
import com.sankuai.common.utils.JsonUtils2;

/**
 * Tells the page when a layer is shown, dismissed, or could not be shown.
 */
public class DisplayCallback {
    public static final String EVENT_DISPLAY = "floatlayer.onDisplay";

    private final String source;

    public DisplayCallback(String source) {
        this.source = source;
    }

    /** state: "show", "dismiss" or "fail". */
    public void onDisplay(FloatLayerEntity entity, String state) {
        KnbCallback.send(source, EVENT_DISPLAY, JsonUtils2.toJson(new ParamMap(2).with("entity", entity).with("state", state)));
    }
}
