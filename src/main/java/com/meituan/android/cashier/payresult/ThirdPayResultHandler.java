package com.meituan.android.cashier.payresult;

import android.text.TextUtils;

import com.meituan.android.cashier.common.PayResultCallback;
import com.meituan.android.cashier.model.bean.OrderResult;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.PayParams;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A third-party channel's answer for the older cashier's direct pay (ThirdPayImpl). A channel
 * whose app answer can't be trusted (the same channels the cashier's ThirdPayHandler checks) is
 * checked by querying the order; the others end the pay at once: success, cancel, or failure with
 * the channel's message.
 */
public class ThirdPayResultHandler implements RequestCallback {

    private static final int REQ_QUERY_ORDER = 87;
    private static final Set<String> QUERY_ON_CANCEL = new HashSet<>(Arrays.asList(
            "alipaysimple", "unionflashpay", "upsepay", "alipaywap", "wxpay", "upmppay", "alipayhk_app"));

    private final PayResultCallback callback;
    private final PayBaseActivity activity;
    private final String tradeNo;
    private final String payToken;
    private final String requestSource;
    private final String outerBusinessStatics;
    /** The channel's failure message, shown when the order query finds the order unpaid. */
    private String payMessage;
    /** Whether the channel reported a cancel, so an unpaid order ends the pay as cancelled. */
    private boolean payCancelled;

    public ThirdPayResultHandler(PayResultCallback callback, PayBaseActivity activity, String tradeNo,
                                 String payToken, String requestSource, String outerBusinessStatics) {
        this.callback = callback;
        this.activity = activity;
        this.tradeNo = tradeNo;
        this.payToken = payToken;
        this.requestSource = requestSource;
        this.outerBusinessStatics = outerBusinessStatics;
    }

    /** status: 1 paid, -1 cancelled, 0 failed (info carries the message). */
    public void handlePayResult(String payType, int status, PayFailInfo info) {
        if (TextUtils.isEmpty(payType)) {
            return;
        }
        payCancelled = status == -1;
        if (status == 1) {
            if (TextUtils.equals(payType, "alipayhk_app")) {
                queryPayResult(payType);
            } else {
                callback.onPaySuccess(null);
            }
        } else if (status == -1) {
            if (QUERY_ON_CANCEL.contains(payType)) {
                queryPayResult(payType);
            } else {
                callback.onPayCancel();
            }
        } else if (status == 0) {
            payMessage = info != null ? info.getMsg() : null;
            if (QUERY_ON_CANCEL.contains(payType)) {
                queryPayResult(payType);
            } else {
                callback.onPayFail(payMessage);
            }
        }
    }

    /** Asks the cashier server whether the order is paid; scene says what asked. */
    public void queryPayResult(String scene) {
        AnalyseUtils.logInfo("ThirdPayResultHandler", "queryPayResult", scene, "");
        PayParams extDimStat = PayParams.create();
        extDimStat.addParam("outer_business_statics", outerBusinessStatics);
        HashMap<String, String> transmission = new HashMap<>();
        if (requestSource != null) {
            transmission.put("request_source", requestSource);
        }
        PayRetrofitExceptionHandler.getInstance().create(CashierRequestService.class, this, REQ_QUERY_ORDER)
                .queryOrder(tradeNo, payToken, "1", null, extDimStat.toJsonString(), transmission);
    }

    @Override
    public void onRequestSucc(int requestCode, Object data) {
        if (data instanceof OrderResult && ((OrderResult) data).isResult()) {
            callback.onPaySuccess(null);
        } else if (payCancelled) {
            callback.onPayCancel();
        } else {
            callback.onPayFail(payMessage);
        }
    }

    @Override
    public void onRequestException(int requestCode, Exception exception) {
        callback.onPayFail(exception.getMessage());
    }

    @Override
    public void onRequestStart(int requestCode) {
        if (isActivityValid()) {
            activity.showProgress(true, PayBaseActivity.ProcessType.CASHIER, null);
        }
    }

    @Override
    public void onRequestFinal(int requestCode) {
        if (isActivityValid()) {
            activity.hideProgress();
        }
    }

    private boolean isActivityValid() {
        return activity != null && !activity.isFinishing() && !activity.isActivityDestroyed();
    }
}
