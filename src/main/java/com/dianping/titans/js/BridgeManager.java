package com.dianping.titans.js;

import android.content.Intent;

import com.dianping.titans.js.jshandler.CaptureJsHandler;
import com.dianping.titansadapter.AbstractJSBPerformer;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.dianping.titans.js.jshandler.JsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs bridge calls for a host that shows no page: each call's handler answers through the given
 * callback instead of a callback script. The last handler hears the activity's results and its end.
 */
public class BridgeManager {
    private final CommonJsHost jsHost;
    private final JsCallback jsCallback;
    private JsHandler jsHandler;

    public BridgeManager(CommonJsHost jsHost, JsCallback jsCallback) {
        this.jsHost = jsHost;
        this.jsCallback = jsCallback;
    }

    /** An unknown method is answered as failed. */
    public void invoke(String method, String args, String callbackId, JsHandler.Source source) {
        JsBean bean = new JsBean(method, args, callbackId);
        bean.source = source;
        jsHandler = JsHandlerFactory.invoke(new CallbackHost(), bean);
        if (jsHandler == null) {
            JSONObject answer = new JSONObject();
            try {
                answer.put("status", "fail");
                answer.put("errorCode", -1);
                answer.put("errorMsg", "no handler for " + method);
            } catch (JSONException ignored) {
            }
            jsCallback.jsCallback(answer);
        }
    }

    /** The app's KNB performer, once KNB is set up (null before). */
    public static AbstractJSBPerformer getJSBPerformer() {
        return KNBWebManager.getJsbPerformer();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (jsHandler != null) {
            jsHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void destory() {
        if (jsHandler != null) {
            jsHandler.onDestroy();
            jsHandler = null;
        }
    }

    /** The host a handler sees: the common host, answering through this manager's callback. */
    final class CallbackHost extends CommonJsHost implements JsCallback {
        CallbackHost() {
            super(jsHost.getActivity());
        }

        @Override
        public void getCapture(String shareData, CaptureJsHandler.BitmapCallbackListener bitmapCallbackListener) {
            jsHost.getCapture(shareData, bitmapCallbackListener);
        }

        @Override
        public JSONObject getResult() {
            return jsHost.getResult();
        }

        @Override
        public void jsCallback(JSONObject resultJson) {
            jsCallback.jsCallback(resultJson);
        }
    }
}
