/*
 * Bridge handler that reads the page's params object, converts it into a Gson JsonObject and asks
 * the shared MapPreloadManager to preload map data for the host activity.
 */
package com.meituan.msi.lib.map.api.knb;

import android.app.Activity;

import com.alipay.sdk.m.c.c_2;
import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.api.MapPreloadManager;

public class MapPreloadJSHandler extends BaseJsHandler {
    @Override
    public void exec() {
        Activity activity = jsHost().getActivity();
        JsBean jsBean = this.jsBean();
        if (jsBean.argsJson != null && jsBean.argsJson.has("params")) {
            try {
                Gson gson = new Gson();
                // The org.json params are turned into Gson form by a string round trip. Any
                // failure here or in the preload is caught and logged.
                JsonObject param = gson.fromJson(jsBean.argsJson.getJSONObject("params").toString(), JsonObject.class);
                MapPreloadManager.getInstance().preloadMapData(activity, param);
            } catch (Exception e) {
                c_2.e0("[Msi-Map] KNB Preload Error  info: [" + e.getMessage() + "]");
            }
        }
        // Answers the page in every case, without passing on the preload result.
        jsCallback();
    }

    @Override
    public String getSignature() {
        return "YuFoRuCj83nMsiYjRIeIObYXHwwOrJGAtZgicOI0SZafNNe1cSiT3qBhNFrmwynYGrufbn7XHhclE5haSwM0Bw==";
    }
}
