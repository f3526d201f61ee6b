package com.meituan.android.cashier.payresult;

import android.text.TextUtils;

import com.dianping.shield.node.UnionPayStatusUtils;
import com.meituan.android.cashier.common.PayResultCallback;
import com.meituan.android.cashier.model.bean.OverLoadInfo;
import com.meituan.android.cashier.model.bean.PayResult;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.retail.v.android.R;

/**
 * The older cashier's direct pay answer (ThirdPayImpl): an overloaded server goes to the overload
 * listener; otherwise the answer's channel is opened with its pay data, and the channel's result
 * goes to the pay action listener. A failed request ends the pay as failed with its message.
 */
public class PayResultManager {

    /** The server is overloaded: direct pay waits. */
    public interface OverLoadListener {
        void onOverLoad(OverLoadInfo info);
    }

    private final OverLoadListener overLoadListener;
    private final PayActionListener payActionListener;
    private final PayBaseActivity activity;
    private final PayResultCallback resultCallback;
    private final String tradeNo;

    public PayResultManager(OverLoadListener overLoadListener, PayActionListener payActionListener,
                            PayBaseActivity activity, PayResultCallback resultCallback, String tradeNo) {
        this.overLoadListener = overLoadListener;
        this.payActionListener = payActionListener;
        this.activity = activity;
        this.resultCallback = resultCallback;
        this.tradeNo = tradeNo;
    }

    public void onRequestSucc(int requestCode, Object response) {
        if (!(response instanceof PayResult) || activity.isFinishing() || activity.isActivityDestroyed()) {
            return;
        }
        PayResult result = (PayResult) response;
        OverLoadInfo overLoadInfo = result.getOverLoadInfo();
        if (overLoadInfo != null && overLoadInfo.isStatus()) {
            overLoadListener.onOverLoad(overLoadInfo);
            return;
        }
        String payType = result.getPayType();
        PaymentChannelManager.getInstance().startPay(activity, payType, result.getUrl(), tradeNo, payActionListener);
        if (TextUtils.equals(payType, "upsepay")) {
            UnionPayStatusUtils.recordUpsePayStatusOnPay();
        }
    }

    public void onRequestException(int requestCode, Exception exception) {
        String message = exception.getMessage();
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.cashier__error_msg_pay_later);
        }
        ToastUtils.showToast(activity, message);
        resultCallback.onPayFail(message);
    }
}
