package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.jshandler.CaptureJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge host of a container that shows no web page (a native or Recce page): it has the
 * activity, no url and no page to run scripts in. A container says how its screen is captured and
 * what result an opened page gave back.
 */
public class CommonJsHost implements JsHost {
    private final Activity activity;

    public CommonJsHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public void loadJs(String script) {
    }

    public void getCapture(String shareData, CaptureJsHandler.BitmapCallbackListener bitmapCallbackListener) {
    }

    public JSONObject getResult() {
        return null;
    }

    /** Sends an event to the pages that have called the bridge; text that isn't JSON is dropped. */
    public void publish(String event) {
        try {
            JsHandlerFactory.publish(new JSONObject(event));
        } catch (JSONException ignored) {
        }
    }
}
