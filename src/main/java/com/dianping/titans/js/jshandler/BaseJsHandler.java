package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.android.knb.bean.KNBJsErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the native bridge methods: holds the call and its page, and sends the answer back to
 * the page under the call's callback id.
 */
public abstract class BaseJsHandler implements JsHandler {
    public JsBean mJsBean;
    public JsHost mJsHost;

    @Override
    public void setJsHost(JsHost host) {
        mJsHost = host;
    }

    @Override
    public void setJsBean(JsBean bean) {
        mJsBean = bean;
    }

    public JsHost jsHost() {
        return mJsHost;
    }

    public JsBean jsBean() {
        return mJsBean;
    }

    /** The privacy scene token the page passed with the call ("sceneToken"); empty for none. */
    public String getSceneToken() {
        return mJsBean == null || mJsBean.argsJson == null ? "" : mJsBean.argsJson.optString("sceneToken");
    }

    /** The bridge method's version, sent back as "_apiVersion". */
    protected String getApiVersion() {
        return "1.0.0";
    }

    /** 0: the container's own handler; 1: the host carries the method out. */
    public int jsHandlerType() {
        return 0;
    }

    /** Told when the page goes to the background. */
    public void onPause() {
    }

    @Override
    public void doExec() {
        exec();
    }

    public abstract void exec();

    @Override
    public String getSignature() {
        return null;
    }

    public void jsCallback() {
        jsCallback(new JSONObject());
    }

    public void jsCallback(String data) {
        JSONObject result = new JSONObject();
        try {
            result.put("data", data);
        } catch (JSONException ignored) {
        }
        jsCallback(result);
    }

    public void jsCallback(JSONObject result) {
        JSONObject answer = result == null ? new JSONObject() : result;
        try {
            if (!answer.has("status")) {
                answer.put("status", "success");
            }
        } catch (JSONException ignored) {
        }
        send(answer);
    }

    public void jsCallbackError(int code, String message) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", "fail");
            answer.put("errorCode", code);
            answer.put("errorMsg", message);
        } catch (JSONException ignored) {
        }
        send(answer);
    }

    public void jsCallbackError(KNBJsErrorInfo info) {
        jsCallbackError(info.errorCode, info.errorMsg);
    }

    public void jsCallbackErrorMsg(String message) {
        jsCallbackError(-1, message);
    }

    private void send(JSONObject answer) {
        if (mJsHost == null || mJsBean == null) {
            return;
        }
        if (mJsHost instanceof JsCallback) {
            // a host with no page (BridgeManager's) takes the answer itself
            ((JsCallback) mJsHost).jsCallback(answer);
            return;
        }
        mJsHost.loadJs(JsHandlerFactory.callbackScript(mJsBean.callbackId, answer));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }
}
