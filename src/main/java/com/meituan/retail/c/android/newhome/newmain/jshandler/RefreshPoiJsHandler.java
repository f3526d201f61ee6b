/*
 * Serves a web-page bridge call that refreshes the point of interest and returns it to the page as
 * JSON. exec checks for a host, cancels any request still pending, then starts a new one through
 * PoiManager and keeps its Future in mFuture so that onDestroy or the next exec can cancel it. The
 * callback trims the result list to its first entry; on a valid result with PoiInfo it serializes
 * that info with Gson and sends it back under a data key. Every failure reports DEFAULT_ERROR_CODE
 * with a message. Each method first offers the call to PatchProxy under its own key string.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.retail.android.common.log.EasyLogger;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.c.android.poi.Poi;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.base.PoiError;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiRequestParams;
import com.meituan.retail.c.android.poi.model.PoiResult;
import com.meituan.retail.c.android.utils.GsonProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

@LogComponent(clazz = "RefreshPoiJsHandler", module = "web")
public class RefreshPoiJsHandler extends BaseJsHandler {

    public static final String JS_METHOD_SIGN = "RAu01EliL1Jkw43ZF7ZUR3iF0R/K4U0r8bwIL6vIRA0u9hppxILzHx4fKtg3SevXxd97Rm48sU+SklnMSNPtBw==";
    public static final String JS_METHOD_NAME = "zhangyu.refreshPoi";
    /**
     * Used by every failure path, so the page tells failures apart only by their messages.
     */
    public static final int DEFAULT_ERROR_CODE = -1;
    /**
     * The pending request; at most one is kept, because each exec cancels the previous one before
     * storing the new one.
     */
    public Poi.Future mFuture;
    public static ChangeQuickRedirect changeQuickRedirect;
    public EasyLogger mEasyLogger;

    /**
     * When this constructor is dispatched, mEasyLogger is not created here.
     */
    public RefreshPoiJsHandler() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "a365ad925463ae021d5db63c0fea7a0a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "a365ad925463ae021d5db63c0fea7a0a");
            return;
        }
        mEasyLogger = EasyLogger.Companion.create(RefreshPoiJsHandler.class);
    }

    @Override
    public void exec() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "831a87a3daf7c91e2924712a01467d60", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "831a87a3daf7c91e2924712a01467d60");
        } else if (jsHost() == null) {
            jsCallbackError(DEFAULT_ERROR_CODE, "js host is null");
            mEasyLogger.log("js host is null");
        } else {
            mEasyLogger.log("refresh poi with type = maicai");
            Poi.Callback callback = new Poi.Callback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(@NonNull PoiResult result) {
                    Object[] objArr = {result};
                    ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
                    if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "8ff04990dda378875c618cf0a4708764", 4611686018427387904L)) {
                        PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "8ff04990dda378875c618cf0a4708764");
                        return;
                    }
                    // Changes the result in place before its validity and info are checked below.
                    RefreshPoiJsHandler.this.selectFirstPoiInMaicai(result);
                    // Needs both a valid result and non-null PoiInfo; otherwise the page gets "get
                    // poi failed".
                    if (result.isValid() && result.getPoiInfo() != null) {
                        RefreshPoiJsHandler.this.mEasyLogger.log("onSuccess poi is valid id=" + result.getPoiId());
                        result.setSource("FROM_H5_REFRESH_POI");
                        PoiInfo poiInfo = result.getPoiInfo();
                        long startTime = SystemClock.uptimeMillis();
                        // The Gson output is parsed back into a JSONObject so it can be nested: a
                        // PoiInfo serialized as {...} reaches the page as {"data": {...}}.
                        String json = GsonProvider.getGson().toJson((Object) poiInfo);
                        try {
                            JSONObject poiJson = new JSONObject(json);
                            JSONObject callbackData = new JSONObject();
                            callbackData.put("data", poiJson);
                            RefreshPoiJsHandler.this.jsCallback(callbackData);
                            // Logs the milliseconds spent serializing and calling back, measured
                            // on the uptime clock.
                            RefreshPoiJsHandler.this.mEasyLogger.log("onSuccess callback consume time=" + (SystemClock.uptimeMillis() - startTime));
                        } catch (JSONException unused) {
                            RefreshPoiJsHandler.this.jsCallbackError(RefreshPoiJsHandler.DEFAULT_ERROR_CODE, "onSuccess but json exception");
                            RefreshPoiJsHandler.this.mEasyLogger.log("onSuccess but json exception consume time=" + (SystemClock.uptimeMillis() - startTime));
                        }
                    } else {
                        RefreshPoiJsHandler.this.mEasyLogger.log("onSuccess but poi is invalid");
                        RefreshPoiJsHandler.this.jsCallbackError(RefreshPoiJsHandler.DEFAULT_ERROR_CODE, "get poi failed");
                    }
                }

                @Override
                public void onError(@NonNull PoiError error) {
                    Object[] objArr = {error};
                    ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
                    if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "880b9ce80efea77085eea01c4fc833b4", 4611686018427387904L)) {
                        PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "880b9ce80efea77085eea01c4fc833b4");
                        return;
                    }
                    RefreshPoiJsHandler.this.mEasyLogger.log("onError=" + error.message);
                    // The API's message is appended so the page can see why the request failed.
                    RefreshPoiJsHandler.this.jsCallbackError(RefreshPoiJsHandler.DEFAULT_ERROR_CODE, "get poi api failed error=" + error.message);
                }
            };
            // The callback travels inside the params; the type and flag are the same on every
            // call.
            PoiRequestParams params = PoiRequestParams.builder().setType(1).setEnabled(false).setCallback(callback).build();
            // Cancels and drops the previous request's Future before the new one replaces it in
            // mFuture.
            cancelPoiRequest();
            this.mFuture = PoiManager.getInstance().getPoiProvider().requestPoi(this.mJsHost.getActivity(), "mc-0bce42e6d50ed28c", params);
        }
    }

    /**
     * Keeps only the first entry of a valid result's list, so a valid result is expected to carry
     * at least one entry. A list of three POIs becomes a list holding just the first; invalid
     * results are left untouched.
     */
    private void selectFirstPoiInMaicai(PoiResult result) {
        Object[] objArr = {result};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "99a38a743285e3e76babad1003bdd2c8", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "99a38a743285e3e76babad1003bdd2c8");
        } else if (result.isValid()) {
            PoiInfo poiInfo = result.getPoiListData().poiInfoList.get(0);
            result.getPoiListData().poiInfoList.clear();
            result.getPoiListData().poiInfoList.add(poiInfo);
        }
    }

    /**
     * Cancels and forgets the pending request; does nothing when none is pending.
     */
    private void cancelPoiRequest() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "efcc21a57277a2dcc9d74c312218a792", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "efcc21a57277a2dcc9d74c312218a792");
        } else if (this.mFuture != null) {
            this.mFuture.cancel();
            this.mFuture = null;
        }
    }

    @Override
    public void onDestroy() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "23cb466de6f09fe7784275884e082622", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "23cb466de6f09fe7784275884e082622");
            return;
        }
        // Any pending request is cancelled after the base teardown runs.
        super.onDestroy();
        cancelPoiRequest();
    }
}
