package com.meituan.android.pay.jshandler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.cashier.business.CashierCallbackAdapter;
import com.meituan.android.cashier.model.bean.MTPaymentURL;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.utils.GsonProvider;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;
import com.meituan.android.paymentchannel.PaymentChannelManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hybrid Meituan pay cashier hands its pay over to native Meituan pay: the page passes the
 * hello pay answer it got ("goHelloPayResponse", as in its downgrade info) and the order's
 * "trade_no"; the answer's url opens the native pay page ("quickbank" channel), whose result goes
 * back to the page as pay_result success, cancel or fail.
 */
public class HybridMeituanPayJSHandler extends PayBaseJSHandler implements FinanceJsHandler, PayActionListener {

    @Override
    public void exec() {
        super.exec();
        Activity activity = jsHost().getActivity();
        MTPaymentURL payment = (MTPaymentURL) ResultUtils.getSafely(new CashierCallbackAdapter(this, 0)).getValue();
        if (activity == null || payment == null || TextUtils.isEmpty(payment.getUrl())) {
            jsCallbackError(-1, "参数错误");
            return;
        }
        PaymentChannelManager.getInstance().startPay(activity, "quickbank", payment.getUrl(),
                jsBean().argsJson.optString("trade_no"), this);
    }

    /** The hello pay answer the page passed (null when it passed none); fails without arguments. */
    public static Object supplyResult(HybridMeituanPayJSHandler handler) {
        String response = handler.jsBean().argsJson.optString("goHelloPayResponse");
        return GsonProvider.get().fromJson(response, MTPaymentURL.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaymentChannelManager manager = PaymentChannelManager.getInstance();
        if (manager.getPayActionListener() == this) {
            manager.consumeActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPayPreExecute() {
    }

    @Override
    public void onGotPayResult(String payType, int resultCode, PayFailInfo failInfo) {
        PaymentChannelManager.getInstance().setPayActionListener(null);
        JSONObject result = new JSONObject();
        try {
            result.put("pay_result", resultCode == PaymentChannelManager.RESULT_SUCCESS ? "success"
                    : resultCode == PaymentChannelManager.RESULT_CANCEL ? "cancel" : "fail");
            result.put("pay_type", payType);
            if (failInfo != null) {
                result.put("message", failInfo.getMsg());
                result.put("extra", failInfo.getExtra());
            }
        } catch (JSONException e) {
            // answered with what was put
        }
        jsCallback(result);
    }

    @Override
    public String getMethodName() {
        return "pay.hybridMtpCashierTransferProcess";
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
