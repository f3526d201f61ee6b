package com.meituan.android.cashier.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;

import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.CashierPopWindowBean;
import com.meituan.android.cashier.model.bean.PopDetailInfo;
import com.meituan.android.cashier.newrouter.CashierRouterCallback;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.cashier.widget.CashierWidget;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.desk.payment.view.DefaultPaymentView;
import com.meituan.android.pay.utils.CreditOpenUtils;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native standard cashier's page: the payments of the order's cashier data, one selected, and
 * the pay button. A Meituan-pay payment goes on through the hello-pay step, any other through a
 * direct pay; the answers go to the host activity, which hands them to its cashier. Its pay-base
 * page reporting (PayBaseFragment) skips the cashier's own pause and resume reports.
 */
public class CashierFragment extends PayBaseFragment implements CashierWidget.Listener {

    public static final int DEFAULT_STATE = 0;
    public static final String ARG_CASHIER = "cashier";
    public static final String ARG_TRADE_NO = "tradeno";
    public static final String ARG_PAY_TOKEN = "pay_token";
    public static final int REQ_DIRECT_PAY = 3;
    public static final int REQ_HELLO_PAY = 4;

    public Cashier cashierData;
    public PaymentData selectedPayment;
    public MTPayment creditPayment;
    /** Set: the discount guide is not shown over the payment list. */
    public boolean skipGuide;
    public View contentView;
    public CashierWidget cashierView;
    public View tipView;
    public TranslateAnimation tipShowAnimation;
    public Animation tipHideAnimation;
    public final Animation.AnimationListener tipHideListener = new HideAnimationListener(this);
    public final FinanceAreaExposureListener financeScrollListener = new FinanceAreaExposureListener(this);
    public final List<PaymentData> payments = new ArrayList<>();
    public CashierRouterCallback cashierCallback;
    public String merchantNo;
    public Map extraParams;

    public static CashierFragment newInstance(Cashier cashier, String tradeNo, String payToken) {
        CashierFragment fragment = new CashierFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CASHIER, cashier);
        args.putString(ARG_TRADE_NO, tradeNo);
        args.putString(ARG_PAY_TOKEN, payToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cashier__fragment, container, false);
        contentView = view.findViewById(R.id.cashier__content);
        cashierView = (CashierWidget) view.findViewById(R.id.cashier__widget);
        tipView = view.findViewById(R.id.cashier__tip);
        cashierView.listener = this;
        contentView.getViewTreeObserver().addOnScrollChangedListener(financeScrollListener);
        cashierData = getArguments() == null ? null : (Cashier) getArguments().getSerializable(ARG_CASHIER);
        updatePaymentList(cashierData == null ? null : cashierData.getPaymentDataList(), false);
        return view;
    }

    /**
     * Shows the payments of the list (a payment row stands for its payment; other entries are
     * skipped); the first one is selected unless the current choice is still offered.
     */
    public final void updatePaymentList(List list, boolean showGuide) {
        payments.clear();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof DefaultPaymentView) {
                    item = ((DefaultPaymentView) item).getPaymentData();
                }
                if (item instanceof PaymentData) {
                    payments.add((PaymentData) item);
                }
            }
        }
        if (!payments.contains(selectedPayment)) {
            selectedPayment = payments.isEmpty() ? null : payments.get(0);
        }
        refreshPayView();
    }

    public final void refreshPayView() {
        if (cashierView != null) {
            cashierView.setPayments(payments, selectedPayment);
        }
    }

    public final void selectPayment(MTPayment payment, String source) {
        selectedPayment = payment;
        refreshPayView();
    }

    @Override
    public void onPaymentClicked(PaymentData payment) {
        selectedPayment = payment;
        refreshPayView();
    }

    /** A payment item of the list was clicked: the list shows the selection again. */
    public static void handlePaymentItemClick(CashierFragment fragment) {
        fragment.refreshPayView();
    }

    @Override
    public void onPayClicked() {
        startPay(this, selectedPayment);
    }

    /**
     * Pays with payment: a Meituan-pay payment (one with a bank type) through the hello-pay step,
     * any other through a direct pay of its type. Nothing is selected: nothing happens.
     */
    public static void startPay(CashierFragment fragment, PaymentData payment) {
        if (payment == null || fragment.getArguments() == null) {
            return;
        }
        if (payment instanceof MTPayment && ((MTPayment) payment).getBankType() != null) {
            fragment.startCardPay(payment);
            return;
        }
        HashMap<String, String> params = fragment.orderParams();
        params.put("pay_type", payment.getPayType());
        fragment.startDirectPay(params);
    }

    public final HashMap<String, String> orderParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeno", getArguments().getString(ARG_TRADE_NO));
        params.put("pay_token", getArguments().getString(ARG_PAY_TOKEN));
        return params;
    }

    public final void startDirectPay(HashMap<String, String> params) {
        CashierRequestService service = PayRetrofitExceptionHandler.getInstance()
                .create(CashierRequestService.class, (RequestCallback) getActivity(), REQ_DIRECT_PAY);
        service.startDirectPay(params, null, null, null, null, "native_standard_cashier", null, null);
    }

    public final void startCardPay(PaymentData payment) {
        HashMap<String, String> params = orderParams();
        params.put("pay_type", payment.getPayType());
        params.put("bank_type", ((MTPayment) payment).getBankType());
        CashierRequestService service = PayRetrofitExceptionHandler.getInstance()
                .create(CashierRequestService.class, (RequestCallback) getActivity(), REQ_HELLO_PAY);
        service.goHelloPay("cashier/gohellopay", params, null);
    }

    /**
     * The opening page of the credit payment the page keeps (creditPayment), marked with the
     * source that opens it; null when there is none.
     */
    public final String getMarketingUrl(String openSource) {
        if (creditPayment == null || creditPayment.getCreditPayOpenInfo() == null
                || TextUtils.isEmpty(creditPayment.getCreditPayOpenInfo().getUrl())) {
            return null;
        }
        return CreditOpenUtils.getCreditOpenFinalUrl(getActivity(), creditPayment.getCreditPayOpenInfo().getUrl(),
                openSource);
    }

    /** A new card was chosen outside the list: the page pays with it at once. */
    public final void onNewCardSelected(MTPayment payment) {
        startPay(this, payment);
    }

    public final void setCashierCallback(CashierRouterCallback cashierCallback) {
        this.cashierCallback = cashierCallback;
    }

    /**
     * The router hands the page new order data; an argument that is null keeps what the page has.
     */
    public final void updateCashier(Cashier cashier, String tradeNo, String payToken, String merchantNo,
            String callbackUrl, String extraData, Map extraParams) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (cashier != null) {
            args.putSerializable(ARG_CASHIER, cashier);
            cashierData = cashier;
            updatePaymentList(cashier.getPaymentDataList(), false);
        }
        if (tradeNo != null) {
            args.putString(ARG_TRADE_NO, tradeNo);
        }
        if (payToken != null) {
            args.putString(ARG_PAY_TOKEN, payToken);
        }
        if (merchantNo != null) {
            this.merchantNo = merchantNo;
        }
        if (extraParams != null) {
            this.extraParams = extraParams;
        }
        if (getArguments() == null && !isStateSaved()) {
            setArguments(args);
        }
    }

    /**
     * A pop window of the cashier may show in scene: it names that scene and has details to show.
     */
    public static boolean canShowPopWindow(CashierPopWindowBean popWindowBean, String scene) {
        return popWindowBean != null && TextUtils.equals(popWindowBean.getPopScene(), scene)
                && PopDetailInfo.isDialogValid(popWindowBean.getPopDetailInfo());
    }

    public final String getUniqueId() {
        return getActivity() instanceof PayBaseActivity ? ((PayBaseActivity) getActivity()).getUniqueId() : null;
    }
}
