package com.meituan.android.pay.jshandler;

import android.app.Activity;

import com.meituan.android.cashier.business.CashierFuncAdapter;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.process.BankInfoProcessor;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

/**
 * The hybrid sign-pay page made the Meituan pay request and hands its answer (a BankInfo, the
 * call's arguments) to the native pay flow, which goes on with it as with a signed pay's answer.
 */
public class HybridSignPayJSHandler extends PayBaseJSHandler implements FinanceJsHandler {

    @Override
    public void exec() {
        super.exec();
        Activity activity = jsHost().getActivity();
        BankInfo bankInfo = (BankInfo) ResultUtils.getSafely(new CashierFuncAdapter(this, 1)).getValue();
        if (activity == null || bankInfo == null) {
            jsCallbackError(-1, "参数错误");
            return;
        }
        jsCallback();
        BankInfoProcessor.process(activity, bankInfo);
    }

    /** The pay answer the page passed; fails when it passed no arguments. */
    public static Object supplyResult(HybridSignPayJSHandler handler) {
        return GsonUtils2.getGsonWithAdapter().fromJson(handler.jsBean().argsJson.toString(), BankInfo.class);
    }

    @Override
    public String getMethodName() {
        return "pay.hybridMeituanPay";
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
