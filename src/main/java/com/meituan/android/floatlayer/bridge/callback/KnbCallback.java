package com.meituan.android.floatlayer.bridge.callback;

import com.dianping.titans.js.JsHandlerFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.floatlayer.entity.FloatlayerMessage;
import com.meituan.msi.MsiEventHelper;
import com.sankuai.common.utils.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the float-layer messages to the page that asked for them: "knb" pages get a bridge
 * event, "msi" pages an MSI event of the same name.
 */
public class KnbCallback {
    public static final String EVENT_MESSAGE = "floatlayer.onMessage";

    protected final String source;

    public KnbCallback(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void onMessage(FloatlayerMessage message) {
        send(source, EVENT_MESSAGE, JsonUtils2.toJson(message));
    }

    /** Sends the event with its JSON data through the bridge the source names. */
    static void send(String source, String event, String data) {
        if ("msi".equals(source)) {
            JsonObject json = new JsonParser().parse(data).getAsJsonObject();
            MsiEventHelper.sendEvent(event, null, json, false);
            return;
        }
        try {
            JSONObject publish = new JSONObject();
            publish.put("action", event);
            publish.put("data", new JSONObject(data));
            JsHandlerFactory.publish(publish);
        } catch (JSONException ignore) {
        }
    }
}
