/*
 * Turns a Pair of JS timing values into one JSON string under "mscJsPerfInfo" and responds with it
 * through the FFP process context; a null input is only logged.
 */
package com.meituan.msc.modules.page.render;

import android.util.Pair;

import com.meituan.android.common.weaver.interfaces.ffp.FFPProcessContext;
import com.meituan.android.common.weaver.impl.rules.WebViewPageContext.Responses.ResultCallback;
import com.meituan.msc.common.support.java.util.function.Consumer;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsPerfInfoCallback implements Consumer {
    public final FFPProcessContext responder;

    public JsPerfInfoCallback(FFPProcessContext responder) {
        this.responder = responder;
    }

    @Override public final void accept(Object o) {
        // Any input that is not a Pair throws ClassCastException here.
        Pair pair = (Pair) o;
        if (pair == null) {
            MSCLogger.logWarn("MSCTimedAttachDataCallback", "getJsPerfInfo: null");
        } else {
            JSONObject js = new JSONObject();
            // A failing put is ignored, so that field is left out but the response is still sent.
            try {
                js.put("ffpSpendTime", pair.first);
                js.put("ffpMajorPathSpendTime", pair.second);
            } catch (JSONException ignored) {
            }
            HashMap<String, Object> extraData = new HashMap<>();
            extraData.put("mscJsPerfInfo", js.toString());
            ((ResultCallback) responder).respond(extraData);
        }
    }
}
