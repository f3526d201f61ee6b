/*
 * JS-side counterpart of the session sync bridge, exposed as pay.syncCashierSessionInfo. A
 * non-empty cashierSessionId is stored as the latest cashier session, and the page gets a success
 * callback.
 */
package com.meituan.android.hybridcashier.bridge;

import android.text.TextUtils;

import com.meituan.android.neohybrid.base.jshandler.NeoBaseJsHandler;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.CashierSessionUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SyncCashierSessionInfoJSHandler extends NeoBaseJsHandler<String> implements FinanceJsHandler {
    @Override
    public boolean onInterceptExecute() {
        JSONObject argsJson = jsBean().argsJson;
        if (argsJson == null) {
            return false;
        }
        LinkedHashMap<String, String> cache = CashierSessionUtil.sessions;
        String sessionId = argsJson.optString("cashierSessionId");
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        CashierSessionUtil.updateLast(sessionId);
        jsCallback();
        return true;
    }

    @Override
    public void onExecute(String str, String str2) {
        jsCallbackError(502, "异常流程");
    }

    @Override
    public String getName() {
        return "pay.syncCashierSessionInfo";
    }

    @Override
    public String getMethodName() {
        return "pay.syncCashierSessionInfo";
    }

    @Override
    public String getSignature() {
        return "pRSyHr5dS5o/9QevDyMxSoew/bXDsh7YrmJPo69EbKq9UZ7Jr7SjvTVaZFExkEG/JcIadNNO0JUVtZlDomtLDA==";
    }

    @Override
    public Class<?> getHandlerClass() {
        return getClass();
    }
}
