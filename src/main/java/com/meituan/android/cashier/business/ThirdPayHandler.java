/*
 * Starts a third-party channel payment and turns its result into calls on the router callback, in
 * many cases after asking the server for the order's status. startPay registers this object as the
 * channel's PayActionListener, so results reach handlePayResult, which reports cancel or failure
 * directly, schedules a success task, or calls queryOrder. The query's RequestCallback methods
 * wrap the request in a loading dialog and, on success, report payment or try an interrupt pop-up.
 * needQuery is set by ThirdPayListener on pay-state changes and cleared by each result, so
 * queryOrderIfNeeded queries only after a state change with no channel result since.
 */
package com.meituan.android.cashier.business;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dianping.dataservice.http.CashierBusinessHandler;
import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.CashierPayment;
import com.meituan.android.cashier.model.bean.CashierPopWindowBean;
import com.meituan.android.cashier.model.bean.OrderResult;
import com.meituan.android.cashier.newrouter.CashierRouterCallback;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.paybase.dialog.LoadingDialogHelper;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayStateListener;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.PayParams;
import com.meituan.android.paybase.utils.TaskQueue;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;
import com.meituan.android.paymentchannel.PaymentChannelManager;

public final class ThirdPayHandler extends CashierBusinessHandler implements RequestCallback, PayActionListener {
    /**
     * Set together by setPopData and read only by interruptPay; while either is null, no interrupt
     * pop-up is shown.
     */
    public CashierPopWindowBean popWindowBean;
    public Cashier cashier;
    /**
     * Becomes true once showInterruptPopWindow returns true; nothing in this class resets it, so
     * later interruptPay calls do nothing.
     */
    public boolean interruptShown;
    /**
     * Message from the last failed channel result, toasted when the following order query reports
     * the order unpaid.
     */
    public String payMessage;
    public boolean needQuery;
    /**
     * Must also implement CashierRouterCallback, since the result paths cast it to that type.
     */
    public ThirdPayCallback callback;

    public ThirdPayHandler(FragmentActivity context, NewCashierParams params, ThirdPayCallback thirdPayCallback) {
        super(context, params);
        NativeCodeRemovalMonitor.reportClassMethod("ThirdPayHandler", "ThirdPayHandler");
        this.callback = thirdPayCallback;
        // Registers with the router of the trace as its pay-state listener, so state changes set
        // needQuery.
        ThirdPayListener listener = new ThirdPayListener(this);
        RouterManager.findRouterTrace(params.getCashierRouterTrace()).router
                .getService(PayStateListener.class).put(listener);
    }

    @Override
    public final void onRequestException(int requestCode, Exception e) {
    }

    @Override
    public final void onRequestFinal(int requestCode) {
        LoadingDialogHelper.with(getActivity()).dismiss();
    }

    @Override
    public final void onRequestStart(int requestCode) {
        LoadingDialogHelper loadingHelper = LoadingDialogHelper.with(getActivity());
        loadingHelper.prepare();
        loadingHelper.show();
    }

    @Override
    public final void onRequestSucc(int requestCode, Object data) {
        // data is the OrderResult of the queryOrder request; nothing is done once the activity is
        // no longer valid.
        if (data != null && PasswordUtils.isActivityValid(getActivity())) {
            if (((OrderResult) data).isResult()) {
                // Paid: MultiCallbackAdapter's onResult reports onThirdPaySuccess.
                TaskQueue.execute(getActivity(), new MultiCallbackAdapter(this));
            } else {
                if (!TextUtils.isEmpty(payMessage)) {
                    ToastUtils.showTextToast(getActivity(), payMessage, true);
                }
                interruptPay();
            }
        }
    }

    /**
     * Shows the interrupt pop-up only when all hold: pop scene interruptPay, a non-empty payment
     * list, a non-empty pay type from the router callback, and a payment of that type that
     * supports interruption, has pop detail info and passes CashierFragment.canShowPopWindow; e.g.
     * pay type wxpay with payments alipay and wxpay considers only the wxpay entry.
     */
    private void interruptPay() {
        FragmentActivity activity = getActivity();
        ThirdPayCallback callback = this.callback;
        if (!interruptShown && PasswordUtils.isActivityValid(activity) && callback != null) {
            CashierPopWindowBean popWindowBean = this.popWindowBean;
            if (popWindowBean != null && TextUtils.equals("interruptPay", popWindowBean.getPopScene())) {
                Cashier cashier = this.cashier;
                if (cashier != null && !CollectionUtils.isEmpty(cashier.getPaymentDataList())) {
                    CashierRouterCallback routerCallback = (CashierRouterCallback) callback;
                    String payType = routerCallback.getPayType();
                    if (!TextUtils.isEmpty(payType)) {
                        for (CashierPayment payment : this.cashier.getPaymentDataList()) {
                            if (payment != null && TextUtils.equals(payment.getPayType(), payType) && payment.isSupportInterrupt()
                                    && this.popWindowBean.getPopDetailInfo() != null
                                    && CashierFragment.canShowPopWindow(this.popWindowBean, "interruptPay")) {
                                interruptShown = routerCallback.showInterruptPopWindow();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPayPreExecute() {
    }

    @Override
    public final void onGotPayResult(String payId, int resultCode, PayFailInfo info) {
        handlePayResult(payId, resultCode, info);
    }

    public final boolean handlePayResult(String payId, int resultCode, PayFailInfo info) {
        // Cleared first so a state change flagged before this result does not trigger a second
        // query through queryOrderIfNeeded.
        needQuery = false;

        // Empty payId returns false; any other returns true, even for a resultCode with no branch
        // such as 10, which reports nothing.
        if (TextUtils.isEmpty(payId)) {
            return false;
        }
        // 处理支付回调
        if (resultCode == 1) {
            // Success: alipayhk_app is confirmed by a query; other channels report success at once
            // through ResultAdapter.
            if (TextUtils.equals(payId, "alipayhk_app")) {
                queryOrder();
            } else {
                TaskQueue.execute(getActivity(), new ResultAdapter(this, 0));
            }
        } else if (resultCode == -1) {
            // Cancel from these seven channels is checked with queryOrder; e.g. wxpay with -1
            // queries, while any other payId reports onThirdPayCancel.
            if (TextUtils.equals(payId, "alipaysimple")
                    || TextUtils.equals(payId, "unionflashpay")
                    || TextUtils.equals(payId, "upsepay")
                    || TextUtils.equals(payId, "alipaywap")
                    || TextUtils.equals(payId, "wxpay")
                    || TextUtils.equals(payId, "upmppay")
                    || TextUtils.equals(payId, "alipayhk_app")) {
                queryOrder();
            } else {
                ((CashierRouterCallback) callback).onThirdPayCancel();
            }
        } else if (resultCode == 0) {
            // Failure: the seven channels below all query the order, and any other payId reports
            // onThirdPayFail with this message.
            payMessage = info.getMsg();
            if (TextUtils.equals(payId, "alipaysimple")) {
                queryOrder();
            } else if (TextUtils.equals(payId, "wxpay")) {
                queryOrder();
            } else if (TextUtils.equals(payId, "unionflashpay")
                    || TextUtils.equals(payId, "upsepay")
                    || TextUtils.equals(payId, "alipaywap")
                    || TextUtils.equals(payId, "upmppay")
                    || TextUtils.equals(payId, "alipayhk_app")) {
                queryOrder();
            } else {
                ((CashierRouterCallback) callback).onThirdPayFail(payMessage);
            }
        }
        return true;
    }

    public final void queryOrder() {
        // Request code 87 with this as RequestCallback routes the response to onRequestStart,
        // onRequestSucc and onRequestFinal above.
        CashierRequestService requestService = PayRetrofitExceptionHandler.getInstance().create(CashierRequestService.class, this, 87);
        NewCashierParams cashierParams = getCashierParams();
        PayParams payParams = PayParams.create();
        payParams.addParam("outer_business_statics", cashierParams.getExtraStatics());
        requestService.queryOrder(cashierParams.getTradeNo(), cashierParams.getPayToken(), "1", cashierParams.getExtraData(), payParams.toJsonString(), cashierParams.getExtendTransmissionParams());
    }

    /**
     * Clears the flag before querying, so repeated calls send one query per state change.
     */
    public final void queryOrderIfNeeded() {
        if (needQuery) {
            needQuery = false;
            queryOrder();
        }
    }

    public final void setPopData(CashierPopWindowBean popWindowBean, Cashier cashier) {
        this.popWindowBean = popWindowBean;
        this.cashier = cashier;
    }

    /**
     * Does nothing while the activity is invalid, so no result callback follows.
     */
    public final void startPay(String payType, String payToken) {
        FragmentActivity activity = getActivity();
        if (PasswordUtils.isActivityValid(activity)) {
            PaymentChannelManager.getInstance().startPay(activity, payType, payToken, getCashierParams().getTradeNo(), this);
        }
    }
}
