package com.meituan.android.pay.jshandler;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.cashier.business.ResultAdapter;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

import org.json.JSONObject;

/**
 * The page sets its pay result: the arguments become the "result" extra of the page's activity
 * result (RESULT_OK), which the opener of the container page reads, and the page closes.
 */
public class SetMeituanPayResultJSHandler extends PayBaseJSHandler implements FinanceJsHandler {

    @Override
    public void exec() {
        super.exec();
        Activity activity = jsHost().getActivity();
        Intent data = (Intent) ResultUtils.getSafely(new ResultAdapter(this, 0)).getValue();
        if (activity == null || data == null) {
            jsCallbackError(-1, "参数错误");
            return;
        }
        activity.setResult(Activity.RESULT_OK, data);
        jsCallback(new JSONObject());
        activity.finish();
    }

    /** The result intent; fails when the page passed no arguments. */
    public static Intent buildResult(SetMeituanPayResultJSHandler handler) {
        JSONObject args = handler.jsBean().argsJson;
        return new Intent().putExtra("result", args.toString());
    }

    @Override
    public String getMethodName() {
        return "pay.setMeituanPayResult";
    }

    @Override
    public Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public String getSignature() {
        return "";
    }
}
