/*
 * Answers the "pay.notifyBusinessLoadResult" JS call. When arguments are present, they are parsed
 * into NotifyBusinessLoadResult with the shared Gson and an empty success callback is sent. With
 * no arguments, the call fails with error 502.
 */
package com.meituan.android.pay.common.bridge;

import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

import org.json.JSONObject;

public class NotifyBusinessLoadResultJSHandler extends PayBaseJSHandler implements FinanceJsHandler {

    @Override
    public void exec() {
        super.exec();
        JSONObject args = jsBean().argsJson;
        jsHost().getActivity();
        if (args != null) {
            // 解析结果暂未使用
            NotifyBusinessLoadResult result = GsonUtils2.getGson().fromJson(args.toString(), NotifyBusinessLoadResult.class);
            // The reply carries no data and does not depend on the parsed fields. A Gson parse
            // exception would leave exec before any callback is sent.
            jsCallback();
        } else {
            jsCallbackError(502, "流程异常");
        }
    }

    @Override
    public Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public String getMethodName() {
        return "pay.notifyBusinessLoadResult";
    }

    @Override
    public String getSignature() {
        return "coiLc6dJnDVcGn5QSeopbtsqgSUD7B3cZvpjnJB/5+im5GjfIeQWQzyTyR1OvNy4aP68TCsujoD7bCYUsGCJzA==";
    }
}
