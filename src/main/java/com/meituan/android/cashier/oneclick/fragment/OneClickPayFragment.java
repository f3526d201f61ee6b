package com.meituan.android.cashier.oneclick.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.oneclick.dialog.SecondConfirmDialog;
import com.meituan.android.cashier.oneclick.model.bean.OneClickPayOrderState;
import com.meituan.android.cashier.oneclick.retrofit.OneClickRequestService;
import com.meituan.android.cashier.process.CashierProcessCallback;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.meituan.android.paycommon.lib.utils.CallPoller;

import java.util.Map;

/**
 * The one-click pay of a cashier process (OneClickCashierProcess): after the user confirms once
 * more it pays the order without a cashier page, then asks the server for the order's state until
 * it is paid, failed, or the wait runs out. Paid answers the process with the promotion earned;
 * a failure, a timeout or a request error answers it "fail" with the reason, so the caller goes on
 * in the standard cashier; closing the confirm dialog answers "cancel".
 */
public class OneClickPayFragment extends PayBaseFragment implements RequestCallback {
    public static final String PRODUCT_TYPE = "oneclickpay";
    public static final int REQ_PAY = 12;
    public static final int REQ_QUERY = 13;
    public static final long POLL_INTERVAL = 2000L;
    public static final long POLL_TIMEOUT = 10000L;

    public String tradeNo;
    public String payToken;
    public String extraData;
    public Map extendTransmissionParams;
    public String queryPath;
    public String queryToken;
    public String queryExtra;
    public String creditPayOpenMsg;
    public int queryFlag;
    public boolean needReportQuery = true;
    public boolean userCancelled;
    public boolean finished;
    public CallPoller poller;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        tradeNo = args.getString("trade_number");
        payToken = args.getString("pay_token");
        extraData = args.getString("extra_data");
        extendTransmissionParams = (Map) args.getSerializable("extend_transmission_params");
        if (savedInstanceState == null) {
            new SecondConfirmDialog(requireContext(), "", new ConfirmDialogActions(this)).show();
        }
    }

    public final String getStatisticsKey() {
        return tradeNo;
    }

    public final String getQueryExtParam() {
        return extendTransmissionParams == null ? null : new Gson().toJson(extendTransmissionParams);
    }

    public final void reportEvent(String bid, String name, Map<String, Object> values, StatisticsUtils.EventType type) {
        CashierStatistics.logEvent("c_pay_oneclick", bid, name, values, type, getStatisticsKey());
    }

    public static void handleDialogConfirm(OneClickPayFragment fragment) {
        fragment.confirmPay("");
    }

    /** Pays the order; verifyToken is what a verification before gave, or empty. */
    public final void confirmPay(String verifyToken) {
        showProgress();
        PayRetrofitExceptionHandler.getInstance().create(OneClickRequestService.class, this, REQ_PAY)
                .oneClickPay(tradeNo, payToken, extraData, verifyToken);
    }

    /** The user closed the confirm dialog: the process ends as cancelled. */
    public final void onConfirmDialogClosed() {
        userCancelled = true;
        finish(new ProcessResultNotifier(this, PRODUCT_TYPE, null));
    }

    @Override
    public void onRequestStart(int requestCode) {
    }

    @Override
    public void onRequestSucc(int requestCode, Object data) {
        OneClickPayOrderState state = (OneClickPayOrderState) data;
        if (state != null && OneClickPayOrderState.STATUS_SUCCESS.equals(state.getStatus())) {
            cancelPoll();
            handlePromotion(state.getPromotion());
        } else if (state == null || OneClickPayOrderState.STATUS_FAIL.equals(state.getStatus())) {
            cancelPoll();
            handleDowngrade(state == null ? null : state.getMessage(), "");
        } else if (requestCode == REQ_PAY) {
            queryPath = state.getQueryPath();
            queryToken = state.getQueryToken();
            queryExtra = state.getQueryExtra();
            poller = new CallPoller();
            poller.start(new OrderStatePoller(this), POLL_INTERVAL, POLL_TIMEOUT);
        }
    }

    @Override
    public void onRequestException(int requestCode, Exception e) {
        if (requestCode == REQ_PAY) {
            new Handler(Looper.getMainLooper()).post(new FragmentCallRunnable(this, e == null ? null : e.getMessage()));
        }
    }

    @Override
    public void onRequestFinal(int requestCode) {
        if (requestCode == REQ_PAY) {
            stopLoading();
        }
    }

    /** flag 1: the pay could not go on, the process goes to the standard cashier. */
    public final void handleResult(String message, int flag) {
        if (flag == 1) {
            handleDowngrade(message, "");
        } else {
            handleResultMessage(message);
        }
    }

    public final void stopLoading() {
        hideProgress();
    }

    public final void handleResultMessage(String message) {
        if (!TextUtils.isEmpty(message) && getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The order is paid: the process succeeds with the promotion the pay earned. */
    public final void handlePromotion(Promotion promotion) {
        finish(new PromotionDispatcher(promotion));
    }

    public final void handleDowngrade(String message, String downgradeInfo) {
        handleResultMessage(message);
        finish(new ProcessResultNotifier(this, PRODUCT_TYPE, downgradeInfo));
    }

    /** The process is answered once and the page leaves. */
    public final void finish(com.meituan.android.pay.base.utils.function.ValueConsumer notifier) {
        if (finished) {
            return;
        }
        finished = true;
        cancelPoll();
        ObservableRegistry.forObject(this).getObservable(CashierProcessCallback.class).consumeAll(notifier);
        if (isAdded() && !isStateSaved()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public final void cancelPoll() {
        if (poller != null) {
            poller.cancel();
            poller = null;
        }
    }

    /** A process that was asked for a cashier of productType fails at once. */
    public static void handleProcess(String productType, CashierProcessCallback callback) {
        callback.onFailure(new Intent("fail").putExtra("productType", productType));
    }
}
