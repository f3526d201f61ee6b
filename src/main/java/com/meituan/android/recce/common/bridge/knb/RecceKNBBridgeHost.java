/*
 * Wraps one KNB CommonJsHost for a single activity and recce context, and runs bridge methods
 * through it with a new BridgeManager for each invocation. Returned results get default errorCode
 * and knbExtra fields, then go either to the recce host as a dispatched event or to the caller's
 * callback. Activity results and permission results are passed on to the stored managers. The
 * activity result is also kept so that the JS host's getResult can hand it out once.
 */
package com.meituan.android.recce.common.bridge.knb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.titans.js.BridgeManager;
import com.dianping.titans.js.CommonJsHost;
import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.jshandler.CaptureJsHandler;
import com.dianping.titans.js.jshandler.JsHandler;
import com.meituan.android.recce.bridge.RecceInterfaceCallback;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.events.AppRecceEvent;
import com.meituan.android.recce.utils.AppUtils;
import com.meituan.android.recce.views.base.RecceUIManagerUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecceKNBBridgeHost {
    private CommonJsHost mCommonJsHost;

    /**
     * Keyed by method name, so a second call of the same method replaces the earlier manager in
     * this map; only managers still in the map receive activity results, permission results and
     * destroy.
     */
    private ConcurrentHashMap<String, BridgeManager> mCalls = new ConcurrentHashMap<>();

    /**
     * Set by onActivityResult, then read and cleared by the first getResult call.
     */
    private JSONObject activityResult ;

    public RecceKNBBridgeHost(final Activity activity) {
        mCommonJsHost = new CommonJsHost(activity){
            @Override
            public void getCapture(String shareData, CaptureJsHandler.BitmapCallbackListener bitmapCallbackListener) {
                try {
                    // An OutOfMemoryError while capturing the screen is reported through onOOM
                    // instead of being thrown.
                    Bitmap bitmap = AppUtils.getCaptureScreen(activity);
                    bitmapCallbackListener.onGetBitmap(bitmap, Bitmap.CompressFormat.JPEG);
                    } catch (OutOfMemoryError outOfMemoryError) {
                        bitmapCallbackListener.onOOM();
                    }
            }

            @Override
            public JSONObject getResult() {
                JSONObject result = activityResult;
                // Clearing makes the result one-shot: a second getResult returns null until the
                // next activity result arrives.
                activityResult = null;
                return result;
            }
        };
    }

    public void destroy(){
        for(BridgeManager bridgeManager : mCalls.values()){
            bridgeManager.destory();
        }
        // Cleared so that later results and destroy calls no longer reach managers already
        // destroyed.
        mCalls.clear();
    }

    public void invokeMethod(final RecceContext reactContext, final String method, final String args, final String callbackId, final RecceInterfaceCallback callback, final boolean continueCallback) {

        // support recce knb callback action
        BridgeManager bridgeManager = new BridgeManager(mCommonJsHost, new JsCallback() {
            @Override
            public void jsCallback(JSONObject resultJson) {
                // A null result is dropped without calling the callback.
                if (resultJson == null) return;
                try {
                    if (!resultJson.has("errorCode")) {
                        // Missing fields get defaults, so a bare {} is passed on as errorCode "0"
                        // and an empty knbExtra.
                        resultJson.put("errorCode", "0");
                    }
                    if (!resultJson.has("knbExtra")) {
                        resultJson.put("knbExtra", "");
                    }
                    // Copies TitansX into lower-case titansx only when the lower-case key is
                    // absent.
                    if (!resultJson.has("titansx") && resultJson.has("TitansX")) {
                        // titansx <= TitansX
                        resultJson.put("titansx", resultJson.optString("TitansX"));
                    }
                } catch (JSONException e) {
                    // ignore
                }
                if (continueCallback) {
                    // With continueCallback, a result whose status is "action" is wrapped as
                    // {result, callbackId} and dispatched to the host as an event keyed by
                    // callbackId; any other status goes to the callback.
                    if (TextUtils.equals(resultJson.optString("status", ""), "action")) {
                        JSONObject reccResult = new JSONObject();
                        try {
                            reccResult.put("result", resultJson);
                            reccResult.put("callbackId", callbackId);
                        } catch (JSONException e) {
                            // ignore
                        }
                        AppRecceEvent recceEvent = AppRecceEvent.make(callbackId, reccResult.toString());
                        RecceUIManagerUtils.getRecceEventDispatcher(reactContext).dispatch2Host(recceEvent);
                    } else if (callback != null) {
                        callback.onSuccess(resultJson.toString());
                    }
                } else if (callback != null) {
                        callback.onSuccess(resultJson.toString());
                }
            }
        });
        // Stored before invoking, so that activity and permission results can reach this manager.
        mCalls.put(method, bridgeManager);
        bridgeManager.invoke(method, args, callbackId, JsHandler.Source.MRN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stored before any manager is told of the result; a null Intent gives an empty resultData
        // string.
        activityResult = new JSONObject();
        JSONObject resp = new JSONObject();
        try {
            resp.put("resultCode", resultCode);
            resp.put("resultData", data!=null ? data.getStringExtra("resultData") : "");
            activityResult.put("resp", resp);
        } catch (JSONException e) {
            // ignore
        }
        for(BridgeManager bridgeManager : mCalls.values()){
            bridgeManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for(BridgeManager bridgeManager : mCalls.values()){
            bridgeManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void publish(String event) {
        if (mCommonJsHost != null) {
            mCommonJsHost.publish(event);
        }
    }
}
