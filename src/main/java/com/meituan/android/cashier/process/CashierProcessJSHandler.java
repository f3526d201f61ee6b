/*
 * Handles the web bridge call "pay.startCashierProcess". It turns the call's JSON arguments into
 * CashierProcessParams, starts the process through CashierProcessLauncher, and turns the
 * launcher's callback into a reply to the page. A success or a recognised failure is sent as a
 * JSON object built from CashierProcessCallbackParams. Error code 500 is sent when the activity or
 * the arguments are missing, and 502 when the parameters are rejected or the outcome is not
 * recognised.
 */
package com.meituan.android.cashier.process;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.process.data.CashierProcessCallbackParams;
import com.meituan.android.cashier.process.data.CashierProcessParams;
import com.meituan.android.pay.base.utils.serialize.JsonUtils;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.brirotix.impl.PassportUtils;

import org.json.JSONObject;

public class CashierProcessJSHandler extends PayBaseJSHandler implements FinanceJsHandler {
    public CashierProcessJSHandler() {
    }

    @Override
    public String getMethodName() {
        return "pay.startCashierProcess";
    }

    @Override
    public void exec() {
        super.exec();
        // Both the host activity and the call arguments must be present before any parsing is
        // tried; otherwise the else branch answers with 500.
        Activity activity = this.jsHost().getActivity();
        JSONObject argsJson = this.jsBean().argsJson;
        if (activity != null && argsJson != null) {
            // The parse result, which is null when the JSON cannot be read, goes straight to
            // isLegal. A rejected value ends the call with 502 and nothing is launched.
            final CashierProcessParams params = JsonUtils.fromJsonOrNull(argsJson.toString(), CashierProcessParams.class);
            if (!CashierProcessParams.isLegal(params)) {
                this.jsCallbackError(502, "序列化参数错误");
            } else {
                // The host is cast to FragmentActivity because the launcher adds the process as a
                // fragment through the support fragment manager.
                CashierProcessLauncher.start((FragmentActivity) activity, params, new CashierProcessCallback() {
                    @Override
                    public final void onSuccess(Intent data) {
                        if (data != null) {
                            // The success reply carries the process name from the request and a
                            // Promotion read from the intent's "promotion" string extra.
                            Promotion promotion = JsonUtils.fromJsonOrNull(data.getStringExtra("promotion"), Promotion.class);
                            JSONObject object = PassportUtils.toJsonObject(CashierProcessCallbackParams.success(params.getProcess(), promotion));
                            CashierProcessJSHandler.this.jsCallback(object);
                        } else {
                            CashierProcessJSHandler.this.jsCallbackError(502, "流程异常");
                        }

                    }

                    @Override
                    public final void onFailure(Intent data) {
                        // The launcher itself calls onFailure(null) when no process or fragment
                        // can be made. An empty Intent takes its place so that getAction returns
                        // null and the call ends in the 502 branch.
                        if (data == null) {
                            data = new Intent();
                        }

                        String action = data.getAction();
                        JSONObject object;
                        // Only the actions "fail" and "cancel" get a normal reply, built from
                        // CashierProcessCallbackParams. Any other action, including none, is
                        // reported as error 502.
                        if ("fail".equals(action)) {
                            object = PassportUtils.toJsonObject(CashierProcessCallbackParams.fail(params.getProcess()));
                            CashierProcessJSHandler.this.jsCallback(object);
                        } else if ("cancel".equals(action)) {
                            object = PassportUtils.toJsonObject(CashierProcessCallbackParams.cancel(params.getProcess()));
                            CashierProcessJSHandler.this.jsCallback(object);
                        } else {
                            CashierProcessJSHandler.this.jsCallbackError(502, "流程异常");
                        }

                    }
                });
            }
        } else {
            this.jsCallbackError(500, "参数错误");
        }
    }

    @Override
    public Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public String getSignature() {
        return "WeZI5hFIS2bCIsiQHi0SP6vWzpl+FExzjPpEiKX0GwX8/jPOJIbCbIvd+YxFNXgroVAcr9fQ2B2PVyCu1L1Fog==";
    }
}
