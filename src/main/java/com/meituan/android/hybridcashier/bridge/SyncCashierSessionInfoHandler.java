/*
 * Native bridge handler for "pay_syncCashierSessionInfo". It reads cashierSessionId from the JSON
 * args and, when that id is present, records it as the latest cashier session through
 * CashierSessionUtil.updateLast.
 */
package com.meituan.android.hybridcashier.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.neo.bridge.NeoBridgeHost;
import com.meituan.android.neohybrid.neo.bridge.handler.BaseBridgeHandler;
import com.meituan.android.paybase.common.analyse.cat.BabelAnalyse;
import com.meituan.android.paybase.utils.CashierSessionUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SyncCashierSessionInfoHandler extends BaseBridgeHandler {
    @Override
    @Nullable
    public final String handle(NeoBridgeHost neoBridgeHost, String args) {
        // A null host or empty args yields null. A parse failure is reported to Babel with the
        // exception message and also yields null.
        if (neoBridgeHost == null || TextUtils.isEmpty(args)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(args);
            LinkedHashMap<String, String> cache = CashierSessionUtil.sessions;
            String sessionId = json.optString("cashierSessionId");
            if (!TextUtils.isEmpty(sessionId)) {
                CashierSessionUtil.updateLast(sessionId);
            }
            // {"code":0} is returned even when the session id is missing or empty, so a success
            // result does not mean a session was recorded.
            JSONObject result = new JSONObject();
            result.put("code", 0);
            return result.toString();
        } catch (Exception e) {
            BabelAnalyse.reportError("pay_syncCashierSessionInfo", e.getMessage());
            return null;
        }
    }

    @Override
    @NonNull
    public final String getAction() {
        return "pay_syncCashierSessionInfo";
    }
}
