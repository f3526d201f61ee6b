/*
 * Starts a quickbank payment and maps the channel's result codes to PayResultCallback calls.
 * startQuickBankPay passes this object as listener, so the result comes back through
 * onGotPayResult into handlePayResult, and every callback goes through getCallback rather than the
 * field.
 */
package com.meituan.android.cashier.business;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dianping.dataservice.http.CashierBusinessHandler;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paybase.utils.TaskQueue;
import com.meituan.android.paybase.utils.PayParams;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.payrouter.utils.ProxyFactory;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.android.pay.utils.DiscountMonitorHelper;

public final class MTPayHandler extends CashierBusinessHandler implements PayActionListener {
    public final PayResultCallback callback;

    public MTPayHandler(FragmentActivity context, NewCashierParams params, PayResultCallback callback) {
        super(context, params);
        NativeCodeRemovalMonitor.reportClassMethod("MTPayHandler", "MTPayHandler");
        this.callback = callback;
    }

    public final PayResultCallback getCallback() {
        return ProxyFactory.proxyOrDefault(PayResultCallback.class, callback);
    }

    /**
     * 处理支付结果
     */
    public final boolean handlePayResult(String payId, int resultCode, PayFailInfo info) {
        // Any pay id but quickbank returns false; quickbank returns true whatever resultCode is,
        // and codes other than 1, -1, 0, 10 and 11 report nothing.
        if (!TextUtils.equals("quickbank", payId)) {
            return false;
        }
        // 处理支付回调
        if (resultCode == 1) {
            // Success with no info reports a null promotion; with info, the value read through
            // PayFailInfoAdapter is taken as the Promotion, reported to DiscountMonitorHelper with
            // the cashier unique id and handed to a PromotionApplyListener task, so onPaySuccess
            // is not called here.
            if (info == null) {
                getCallback().onPaySuccess(null);
            } else {
                final Promotion promotion = (Promotion) ResultUtils.getSafely(new PayFailInfoAdapter(info, 0)).getValue();
                DiscountMonitorHelper.getInstance().saveFinalMoneyAndReport(payId, promotion, getCashierParams().getCashierUniqueId());
                TaskQueue.execute(getActivity(), new PromotionApplyListener(this, promotion));
            }
        } else if (resultCode == -1) {
            getCallback().onPayCancelled();
        } else if (resultCode == 0) {
            // Failure: info whose extra JSON gives valid PayParams leads to
            // onPayFailedWithMessage(null); null info or invalid extra leads to onPayFailed.
            if (info != null && PayParams.fromJsonString(info.getExtra()).isValid()) {
                getCallback().onPayFailedWithMessage(null);
            } else {
                getCallback().onPayFailed();
            }
        } else if (resultCode == 10) {
            // 10 reports pending; 11 is a failure with the fixed message meituanpay_fail.
            getCallback().onPayPending();
        } else if (resultCode == 11) {
            getCallback().onPayFailedWithMessage("meituanpay_fail");
        }
        return true;
    }

    @Override
    public final void onPayPreExecute() {
    }

    @Override
    public final void onGotPayResult(String payId, int resultCode, PayFailInfo info) {
        handlePayResult(payId, resultCode, info);
    }

    public final void startQuickBankPay(String token) {
        FragmentActivity activity = getActivity();
        // An invalid activity skips the start, so no result callback follows.
        if (PasswordUtils.isActivityValid(activity)) {
            PaymentChannelManager.getInstance().startPay(activity, "quickbank", token, getCashierParams().getTradeNo(), this);
        }
    }
}
