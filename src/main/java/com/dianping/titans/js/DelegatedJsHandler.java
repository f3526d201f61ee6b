package com.dianping.titans.js;

import com.dianping.bridge.BridgeResult;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A bridge method that the host's JsHandlerDelegate carries out: the page's arguments are read
 * into A, and the host answers through this handler with an R.
 */
public abstract class DelegatedJsHandler<A, R> extends BaseJsHandler implements IJSHandlerDelegate<R> {

    private OnDestroyListener destroyListener;
    private OnActivityResultListener activityResultListener;

    /** The page's arguments as A (the first type argument of the subclass). */
    @SuppressWarnings("unchecked")
    public A args() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        JSONObject json = jsBean() == null || jsBean().argsJson == null ? new JSONObject() : jsBean().argsJson;
        return (A) new Gson().fromJson(json.toString(), type);
    }

    /** False when no host delegate takes the method: the page is told it is unsupported. */
    public abstract boolean isApiSupported();

    @Override
    public void doExec() {
        if (!isApiSupported()) {
            jsCallbackError(-2, "not supported");
            return;
        }
        super.doExec();
    }

    @Override
    public void successCallback(R result) {
        jsCallback(toJson(result));
    }

    @Override
    public void failCallback(R result) {
        JSONObject json = toJson(result);
        jsCallbackError(json.optInt("errorCode", -1), json.optString("errorMsg", "fail"));
    }

    private JSONObject toJson(R result) {
        if (result instanceof BridgeResult) {
            return ((BridgeResult) result).data;
        }
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }
        return new JSONObject();
    }

    @Override
    public JsHost getJsHost() {
        return jsHost();
    }

    @Override
    public void setOnDestroyListener(OnDestroyListener listener) {
        destroyListener = listener;
    }

    @Override
    public void setOnActivityResultListener(OnActivityResultListener listener) {
        activityResultListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (destroyListener != null) {
            destroyListener.onDestroy();
        }
    }
}
