/*
 * Handles a call from a web page that sets the app's global POI. It checks the argument JSON, then
 * either asks PoiManager to set the POI by numeric id or parses the "data" string into a PoiInfo
 * and hands that to PoiManager. The outcome goes back to the page through jsCallback or through
 * jsCallbackError with code -1. MrnPoiStatus is set to 1 before any request is made, and to 2 on
 * every path that ends afterwards: success, failure, a null parse result or an exception.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.retail.android.common.log.EasyLogger;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.c.android.mrn.MrnPoiStatus;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.base.PoiException;
import com.meituan.retail.c.android.poi.model.GlobalPoi;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.utils.GsonUtils;

@LogComponent(clazz = "SetGlobalPoiJsHandler", module = "web")
public class SetGlobalPoiJsHandler extends BaseJsHandler {

    public static final String JS_METHOD_NAME = "zhangyu.setGlobalPoi";
    public static final String JS_METHOD_SIGN = "O/2d/6+PEGxN6aaPHjlED6L2KuyMoMSQj+V0fAw+k6oqb2dcfodfpiMeL8C3xkK7PdofXX13jax76Lt+FpA4Nw==";

    public static final int DEFAULT_ERROR_CODE = -1;

    public EasyLogger mEasyLogger;

    public SetGlobalPoiJsHandler() {
        mEasyLogger = EasyLogger.FACTORY.create(SetGlobalPoiJsHandler.class);
    }

    @Override public void exec() {
        JsBean jsBean = jsBean();
        if (jsBean == null || jsBean.argsJson == null) {
            jsCallbackError(DEFAULT_ERROR_CODE, "js param is null");
            mEasyLogger.info("js param is null");
            return;
        }

        // A missing "data" key gives null, and a missing "poiId" gives -1, so the check below can
        // treat both as absent.
        String data = jsBean.argsJson.optString("data", null);
        long poiId = jsBean.argsJson.optLong("poiId", -1);

        // The call is rejected only when both inputs are unusable, and a poiId of 0 or below
        // counts as absent.
        if (TextUtils.isEmpty(data) && poiId <= 0) {
            jsCallbackError(DEFAULT_ERROR_CODE, "data is null");
            mEasyLogger.info("data is null");
            return;
        }

        // Status 1 marks a set in progress. Every branch below restores it to 2, in the callbacks
        // when the result arrives later.
        MrnPoiStatus.setStatus(1);
        try {
            // The id path runs only when data is empty, so data wins when both are given. For
            // example, no data with poiId=42 calls setPoiById(42), while data plus poiId=42 parses
            // the data.
            if (TextUtils.isEmpty(data) && poiId > 0) {
                mEasyLogger.info("setPoiById=" + poiId);
                PoiManager.getInstance().setPoiById(poiId, "FROM_H5_SET_POI", new PoiManager.PoiCallback() {
                    @Override
                    public void onSuccess(@NonNull GlobalPoi poi) {
                        //成功回调
                        mEasyLogger.info("setPoi success");
                        jsCallback();
                        MrnPoiStatus.setStatus(2);
                    }

                    @Override
                    public void onFailure(@NonNull PoiException exception) {
                        //失败回调
                        mEasyLogger.info("store exception");
                        jsCallbackError(DEFAULT_ERROR_CODE, "store exception");
                        MrnPoiStatus.setStatus(2);
                    }
                });
            } else {
                // Times the Gson parse in uptime milliseconds for the log.
                long startTime = SystemClock.uptimeMillis();
                PoiInfo poiInfo = GsonUtils.getGson().fromJson(data, PoiInfo.class);
                mEasyLogger.info("fromJson consume time=" + (SystemClock.uptimeMillis() - startTime));
                // A parse that yields null is reported as an error, and the status is still closed
                // with 2 before returning.
                if (poiInfo == null) {
                    jsCallbackError(DEFAULT_ERROR_CODE, "parse poiInfo is null");
                    mEasyLogger.info("parse poiInfo is null");
                    MrnPoiStatus.setStatus(2);
                    return;
                }
                // The callbacks follow the same contract as the id path: reply to the page, then
                // set the status to 2.
                PoiManager.getInstance().setPoi(poiInfo, 5, "FROM_H5_SET_POI", new PoiManager.PoiCallback() {
                    @Override
                    public void onSuccess(@NonNull GlobalPoi poi) {
                        //成功回调
                        mEasyLogger.info("setPoi success");
                        jsCallback();
                        MrnPoiStatus.setStatus(2);
                    }

                    @Override
                    public void onFailure(@NonNull PoiException exception) {
                        //失败回调
                        jsCallbackError(DEFAULT_ERROR_CODE, "store exception");
                        mEasyLogger.info("store exception");
                        MrnPoiStatus.setStatus(2);
                    }
                });
            }
        } catch (Exception e) {
            // This catches malformed JSON from Gson and any exception thrown synchronously by
            // PoiManager. The message names parsing in both cases.
            jsCallbackError(DEFAULT_ERROR_CODE, "data parse to poiInfo on exception");
            mEasyLogger.info("data parse to poiInfo on exception");
            MrnPoiStatus.setStatus(2);
        }
    }
}
