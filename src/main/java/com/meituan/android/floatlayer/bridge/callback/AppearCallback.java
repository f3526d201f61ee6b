/*
 * Reports when the registered float-layer page appears or disappears, sending the page cid as JSON
 * through the bridge the source selects.
 */
package com.meituan.android.floatlayer.bridge.callback;

import com.meituan.android.floatlayer.util.ParamMap;
import com.sankuai.common.utils.JsonUtils2;

/**
 * Tells the page when the float-layer page it registered appears or disappears.
 */
public class AppearCallback {
    public static final String EVENT_APPEAR = "floatlayer.onPageAppear";
    public static final String EVENT_DISAPPEAR = "floatlayer.onPageDisappear";

    private final String source;

    public AppearCallback(String source) {
        this.source = source;
    }

    /**
     * FloatLayerBiz also calls this right away when the callback is set after the page already has
     * a cid, so a late registration still receives the current page.
     */
    public void onAppear(String cid) {
        KnbCallback.send(source, EVENT_APPEAR, JsonUtils2.toJson(new ParamMap().with("cid", cid)));
    }

    public void onDisappear(String cid) {
        KnbCallback.send(source, EVENT_DISAPPEAR, JsonUtils2.toJson(new ParamMap().with("cid", cid)));
    }
}
