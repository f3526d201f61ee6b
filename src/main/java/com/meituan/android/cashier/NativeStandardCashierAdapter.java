/*
 * startPay must come first: it fills activity, cashierView, cashierParams, tradeNo and payToken,
 * which every later callback reads, and it sends the dispatch request. Server answers come back
 * through the host activity's RequestCallback into onRequestSucc and onRequestException.
 * onRequestSucc tells the answers apart by their type, not by request code. A channel's success
 * answer leads to an order query, whose OrderResult goes through handlePendingResult, and onStart
 * replays a held result. Of the remaining lifecycle hooks, only onActivityResult does anything: it
 * hands results to PaymentChannelManager.
 */
package com.meituan.android.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.common.CashierView;
import com.meituan.android.cashier.common.ICashier;
import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.MTPaymentURL;
import com.meituan.android.cashier.model.bean.OrderResult;
import com.meituan.android.cashier.model.bean.OverLoadInfo;
import com.meituan.android.cashier.model.bean.PayResult;
import com.meituan.android.cashier.model.bean.SubmitData;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.retail.v.android.R;

import java.util.Map;

/**
 * The native standard cashier (service key native_standard_cashier): it asks the cashier server
 * for the order's payments, shows them in a CashierFragment, opens the channel of the payment the
 * server answers for, and asks the server whether the order is paid when the channel says so. A
 * result that comes while the screen is not in front waits in pendingResult until it starts again.
 */
public class NativeStandardCashierAdapter implements ICashier, PayActionListener {

    /**
     * Request codes given to the request factory; only REQ_DISPATCH changes how onRequestException
     * reacts.
     */
    public static final int REQ_DISPATCH = 1;
    public static final int REQ_QUERY_ORDER = 2;

    public FragmentActivity activity;
    public CashierView cashierView;
    public CashierParams cashierParams;
    public String tradeNo;
    public String payToken;
    /**
     * The tag under which onRequestSucc adds the CashierFragment and getCashierFragment looks it
     * up; getCashierId returns the same string.
     */
    public final String fragmentTag = "native_standard_cashier";
    /**
     * Grows by one on each onRetainWindowHandled call; nothing here resets it.
     */
    public int retainTimes;
    /**
     * Holds an OrderResult that arrived before the screen reached STARTED; set back to null once
     * it is handled.
     */
    public Object pendingResult;
    public Map extraParams;

    @Override
    public <T extends FragmentActivity & CashierView & RequestCallback> ConsumeResult startPay(T activity, CashierParams cashierParams) {
        this.activity = activity;
        this.cashierView = activity;
        this.cashierParams = cashierParams;
        this.tradeNo = cashierParams.getTradeNo();
        this.payToken = cashierParams.getPayToken();
        // The activity doubles as the request callback, so the answer reaches this adapter through
        // the activity's forwarding of onRequestSucc or onRequestException.
        PayRetrofitExceptionHandler.getInstance().create(CashierRequestService.class, activity, REQ_DISPATCH)
                .dispatch(tradeNo, payToken, cashierParams.getExtraData());
        // Success here only means the request was sent; a failed dispatch ends the cashier later,
        // in onRequestException.
        return new ConsumeResult(true);
    }

    /**
     * The direct-pay answer's overload notice (DirectPayResultHandler's callback, through
     * SharkCallbackDelegate): while the server is overloaded its message shows in a dialog on the
     * cashier screen, as the cashier's OverLoadHandler shows it.
     */
    public static void showOverloadDialog(NativeStandardCashierAdapter adapter, OverLoadInfo overLoadInfo) {
        // Any missing piece drops the notice without a trace; the dialog needs a live activity to
        // attach to.
        if (overLoadInfo == null || !overLoadInfo.isStatus() || adapter.activity == null
                || adapter.activity.isFinishing() || TextUtils.isEmpty(overLoadInfo.getMessage())) {
            return;
        }
        new CommonPayDialog.PayDialogBuilderImpl(adapter.activity)
                .setMessage(overLoadInfo.getMessage())
                .setPrimaryButton(adapter.activity.getString(R.string.cashier__I_have_known), null)
                .build().show();
    }

    public final String getUniqueId() {
        // Null when the host is not a PayBaseActivity, including before startPay, while activity
        // is still null.
        return activity instanceof PayBaseActivity ? ((PayBaseActivity) activity).getUniqueId() : null;
    }

    public final CashierFragment getCashierFragment() {
        // Null before startPay, and until a Cashier answer has added the fragment.
        Fragment fragment = activity == null ? null : activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        return fragment instanceof CashierFragment ? (CashierFragment) fragment : null;
    }

    /**
     * The payment a retain window's submit data names.
     */
    public final MTPayment toPaymentData(SubmitData submitData) {
        // Only the pay type and bank type are copied; the new payment's other fields are left
        // unset.
        MTPayment payment = new MTPayment();
        payment.setPayType(submitData.getPayType());
        payment.setBankType(submitData.getBankType());
        return payment;
    }

    /** A retain window was answered: the next one counts one more. */
    public final void onRetainWindowHandled() {
        retainTimes++;
    }

    @Override
    public void onRequestStart(int requestCode) {
    }

    @Override
    public void onRequestSucc(int requestCode, Object data) {
        // An answer of any other type is ignored.
        if (data instanceof Cashier) {
            // Replaces whatever occupies the content container; allowing state loss lets the
            // commit go ahead even after the activity has saved its state.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CashierFragment.newInstance((Cashier) data, tradeNo, payToken), fragmentTag)
                    .commitAllowingStateLoss();
        } else if (data instanceof PayResult) {
            PayResult payResult = (PayResult) data;
            // This adapter is the PayActionListener, so the channel's outcome returns in
            // onGotPayResult; MTPaymentURL below takes the same path.
            PaymentChannelManager.getInstance().startPay(activity, payResult.getPayType(), payResult.getUrl(), tradeNo, this);
        } else if (data instanceof MTPaymentURL) {
            MTPaymentURL url = (MTPaymentURL) data;
            PaymentChannelManager.getInstance().startPay(activity, url.getPayType(), url.getUrl(), tradeNo, this);
        } else if (data instanceof OrderResult) {
            // An order-state answer may be held until the screen is started.
            handlePendingResult(data);
        }
    }

    @Override
    public void onRequestException(int requestCode, Exception e) {
        // Every failed request shows its message, or null when e is null.
        cashierView.showToast(e == null ? null : e.getMessage());
        // Only a failed dispatch closes the screen, as a failure with code 9999999; other failed
        // requests only show the toast.
        if (requestCode == REQ_DISPATCH && activity instanceof MTCashierActivity) {
            ((MTCashierActivity) activity).onPayFail("9999999", e == null ? null : e.getMessage());
            ((MTCashierActivity) activity).finishCashier(MTCashierActivity.RESULT_STATUS_FAIL);
        }
    }

    @Override
    public void onRequestFinal(int requestCode) {
    }

    @Override
    public void onPayPreExecute() {
    }

    /**
     * A channel's answer: a paid one is checked with the server, a failure is shown, a cancel
     * leaves the user on the cashier.
     */
    @Override
    public void onGotPayResult(String payType, int resultCode, PayFailInfo failInfo) {
        // A success from the channel does not end the cashier by itself: the server is asked, and
        // its OrderResult arrives in onRequestSucc.
        if (resultCode == PaymentChannelManager.RESULT_SUCCESS) {
            // The cast holds for any host startPay accepted, since its type bound includes
            // RequestCallback.
            PayRetrofitExceptionHandler.getInstance().create(CashierRequestService.class, (RequestCallback) activity, REQ_QUERY_ORDER)
                    .queryOrder(tradeNo, payToken, "1", cashierParams.getExtraData(), null, null);
        } else if (resultCode == PaymentChannelManager.RESULT_FAIL) {
            // Codes other than success and fail fall through with no action.
            cashierView.showToast(failInfo == null ? null : failInfo.getMsg());
        }
    }

    /**
     * The order's pay state as the server answered: paid ends the cashier as a success. While the
     * screen is not in front the result waits for onStart.
     */
    public final void handlePendingResult(Object result) {
        // Ignored unless the host is an MTCashierActivity, the only host type this method can
        // close.
        if (!(result instanceof OrderResult) || !(activity instanceof MTCashierActivity)) {
            return;
        }
        MTCashierActivity cashierActivity = (MTCashierActivity) activity;
        if (cashierActivity.isFinishing()) {
            return;
        }
        // Below STARTED, for example while a channel app is in front, the result is kept and
        // onStart calls back here; a later result overwrites an earlier one.
        if (!cashierActivity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            pendingResult = result;
            return;
        }
        // Cleared before acting, so onStart does not replay it.
        pendingResult = null;
        // An OrderResult that is not paid is dropped, and the user stays on the cashier.
        if (((OrderResult) result).isResult()) {
            cashierActivity.onPayFinished();
            cashierActivity.finishCashier(MTCashierActivity.RESULT_STATUS_SUCCESS);
        }
    }

    @Override
    public void setExtraParams(Map extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public PayBaseActivity.ProcessType getProcessType(int processType) {
        // The processType argument is ignored; this cashier always reports CASHIER.
        return PayBaseActivity.ProcessType.CASHIER;
    }

    @Override
    public String getCashierId() {
        return "native_standard_cashier";
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onStart() {
        // Delivers a result that handlePendingResult held back while the screen was stopped.
        if (pendingResult != null) {
            handlePendingResult(pendingResult);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded without filtering on requestCode; PaymentChannelManager
        // decides which ones belong to a channel.
        PaymentChannelManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets MTCashierActivity treat back as a cancel.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
