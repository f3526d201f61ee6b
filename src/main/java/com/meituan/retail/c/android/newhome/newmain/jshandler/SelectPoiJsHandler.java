/*
 * Handles the web call "zhangyu.selectPoi" by opening the native address chooser and returning the
 * chosen location. exec checks the host and activity, reads an optional "poiId" from the call
 * arguments, and starts the chooser with request code 1. onActivityResult turns the returned
 * "resultData" JSON into a PoiInfo. onSuccess stores it in PoiManager with source
 * "FROM_H5_SET_POI" and replies {"data": poi JSON}. Failures reply through jsCallbackError with
 * code -1. Each outcome is logged through mEasyLogger, which is created in the constructor.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.retail.android.common.log.EasyLogger;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.utils.GsonProvider;
import com.meituan.retail.c.android.utils.Navigator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

@LogComponent(module = "web", clazz = "SelectPoiJsHandler")
public class SelectPoiJsHandler extends BaseJsHandler {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String JS_METHOD_SIGN =
            "odASDak5Jp4cn0a5h2ECFhG0OwTtTLBvzCVlEF6wCP+GSZXJi/rPBZjuhys7w88q619LvrpScdGNtN4jCMEVrQ==";
    public static final String JS_METHOD_NAME = "zhangyu.selectPoi";
    /**
     * Serves as the error code and also as the "no current poi" marker in exec.
     */
    public static final int DEFAULT_ERROR_CODE = -1;
    public static final int REQUEST_CODE_SELECT_POI = 1;

    public EasyLogger mEasyLogger;

    public SelectPoiJsHandler() {
        // When PatchProxy.isSupport finds a patch through changeQuickRedirect, accessDispatch runs
        // instead and the body is skipped; every method here starts with this guard.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "069005198fa9ce7c141c4863368b4830",
                4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "069005198fa9ce7c141c4863368b4830");
            return;
        }
        mEasyLogger = EasyLogger.Companion.create(SelectPoiJsHandler.class);
    }

    @Override
    public void exec() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ec17c4ff480c619ac546d1b11c4ae4eb",
                4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "ec17c4ff480c619ac546d1b11c4ae4eb");
            return;
        }
        // Checked before getActivity, which would otherwise be called on null.
        if (jsHost() == null) {
            jsCallbackError(DEFAULT_ERROR_CODE, "js host is null");
            mEasyLogger.log("js host is null");
            return;
        }
        final Activity activity = jsHost().getActivity();
        if (activity == null) {
            jsCallbackError(DEFAULT_ERROR_CODE, "activity is null");
            mEasyLogger.log("activity is null");
            return;
        }
        // Starts at -1 so calls without arguments or without "poiId" open the chooser with no
        // preselected poi.
        long currentPoiId = DEFAULT_ERROR_CODE;
        JsBean jsBean = jsBean();
        if (jsBean != null && jsBean.argsJson != null) {
            // optLong returns the -1 fallback when "poiId" is missing or not convertible to a
            // number.
            currentPoiId = jsBean.argsJson.optLong("poiId", DEFAULT_ERROR_CODE);
        }
        // Example: poiId 123 gives "/blg/choose_address?current_poi=123"; 0, negative or missing
        // gives the bare path.
        final String url =
                currentPoiId > 0 ? "/blg/choose_address?current_poi=" + currentPoiId : "/blg/choose_address";
        // The chosen poi comes back through onActivityResult under request code 1.
        Navigator.startForResult(activity, url, REQUEST_CODE_SELECT_POI);
    }

    private void onSuccess(final PoiInfo poiInfo) {
        if (PatchProxy.isSupport(new Object[]{poiInfo}, this, changeQuickRedirect, false,
                "0466fde23295658417ef0a240ab08a80", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{poiInfo}, this, changeQuickRedirect, false,
                    "0466fde23295658417ef0a240ab08a80");
            return;
        }
        // A null poiInfo, for example from Gson parsing null or empty resultData, ends in an error
        // reply.
        if (poiInfo != null) {
            // The poi is stored before the JSON conversion, so native state changes even if that
            // conversion fails.
            PoiManager.getInstance().updatePoi(poiInfo, "FROM_H5_SET_POI");
            // The logged time covers JSON conversion and the callback, not updatePoi.
            final long startTime = SystemClock.uptimeMillis();
            try {
                // Gson serializes PoiInfo to a string, and org.json reparses it so it can be
                // nested under "data".
                final JSONObject jsResultData = new JSONObject(GsonProvider.get().toJson(poiInfo));
                final JSONObject result = new JSONObject();
                result.put("data", jsResultData);
                jsCallback(result);
                mEasyLogger.log("onSuccess poi id=" + poiInfo.poiId + " time consume="
                        + (SystemClock.uptimeMillis() - startTime));
            } catch (final JSONException e) {
                jsCallbackError(DEFAULT_ERROR_CODE, "onSuccess poi but json exception");
                mEasyLogger.log(
                        "onSuccess poi but json exception time consume=" + (SystemClock.uptimeMillis() - startTime));
            }
        } else {
            jsCallbackError(DEFAULT_ERROR_CODE, "onSuccess poiInfo is null");
            mEasyLogger.log("onSuccess poiInfo is null");
        }
    }

    private void onFailed(final String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false,
                "ae67d61a4407d4e08cf7bd2c278dd79e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false,
                    "ae67d61a4407d4e08cf7bd2c278dd79e");
            return;
        }
        // Every failure path shares the -1 code, and msg is the only way to tell them apart.
        jsCallbackError(DEFAULT_ERROR_CODE, msg);
        mEasyLogger.log("onFailed:" + msg);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false,
                "c140be772570a237f7c8b8778042f9b3", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false,
                    "c140be772570a237f7c8b8778042f9b3");
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here.
        if (requestCode == REQUEST_CODE_SELECT_POI) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras count as a failure, not as an empty success.
                if (data == null || data.getExtras() == null) {
                    onFailed("data is null");
                    return;
                }
                final String poiInfoString = data.getStringExtra("resultData");
                // Gson returns null for null or empty input, and onSuccess then replies with an
                // error.
                final PoiInfo poiInfo = GsonProvider.get().fromJson(poiInfoString, PoiInfo.class);
                onSuccess(poiInfo);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                onFailed("user canceled");
            }

        }
    }
}
