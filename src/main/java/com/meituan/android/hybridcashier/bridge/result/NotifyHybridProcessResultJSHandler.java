package com.meituan.android.hybridcashier.bridge.result;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

import org.json.JSONObject;

/**
 * The hybrid cashier page's "pay.notifyHybridProcessResult": the page ends its pay with the result
 * it gives (pay_result), which its screen hands back to the cashier that opened it.
 */
public class NotifyHybridProcessResultJSHandler extends PayBaseJSHandler {
    /** The result code under which the hybrid cashier answers with a pay result. */
    public static final int RESULT_PROCESS = 1751757;

    @Override
    public void exec() {
        super.exec();
        JSONObject args = jsBean().argsJson;
        Activity activity = jsHost().getActivity();
        if (args == null || activity == null || activity.isFinishing()) {
            jsCallbackError(502, "no page to answer");
            return;
        }
        activity.setResult(RESULT_PROCESS, new Intent().putExtra("pay_result", args.optString("pay_result")));
        jsCallback();
        activity.finish();
    }
}
