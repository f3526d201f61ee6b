package com.meituan.android.common.locate.repo.request;

import android.os.Build;

import com.meituan.android.common.locate.provider.LocateSdkVersionProvider;

import org.json.JSONException;
import org.json.JSONObject;

/** The X-Request-Agent of a Gears request: the device, the SDK and which attempt this is. */
public final class GearsRequestHeader {
    private GearsRequestHeader() {
    }

    public static JSONObject buildAgent(int attempt) {
        JSONObject agent = new JSONObject();
        try {
            agent.put("brand", Build.BRAND);
            agent.put("model", Build.MODEL);
            agent.put("os", Build.VERSION.SDK_INT);
            LocateSdkVersionProvider version = LocateSdkVersionProvider.getInstance();
            agent.put("sdk", version == null ? "" : version.getFullSDKVersion());
            agent.put("retry", attempt);
        } catch (JSONException e) {
            // keys and values are plain
        }
        return agent;
    }
}
