package com.meituan.android.cashier.base.view;

import android.content.Context;
import android.view.View;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.desk.payment.view.DefaultPaymentView;

/**
 * The cashier's row of a payment that may be combined with a card (balance and the card its list
 * hangs on it): combined, the tag names the card; not usable (status other than 0 or 2), the row is
 * disabled and the tag shows the status info.
 */
public class PaymentView extends DefaultPaymentView {

    /** 组合支付状态 */
    public enum CombinePayStatus {
        NORMAL_NO_COMBINE,
        NORMAL_COMBINE,
        ABNORMAL
    }

    public PaymentView(Context context) {
        super(context);
    }

    public static CombinePayStatus getCombinePayStatus(MTPayment payment) {
        if (payment.getStatus() == 0 || payment.getStatus() == 2) {
            return PaymentListUtils.getCombinePayment(payment) != null
                    ? CombinePayStatus.NORMAL_COMBINE : CombinePayStatus.NORMAL_NO_COMBINE;
        }
        return CombinePayStatus.ABNORMAL;
    }

    @Override
    public void updateView() {
        super.updateView();
        if (!(paymentData instanceof MTPayment)) {
            return;
        }
        MTPayment payment = (MTPayment) paymentData;
        nameView.setText(payment.getName());
        switch (getCombinePayStatus(payment)) {
            case NORMAL_COMBINE:
                Payment card = PaymentListUtils.getCombinePayment(payment);
                setEnabled(true);
                discountTagView.setText(card.getName());
                discountTagView.setVisibility(View.VISIBLE);
                break;
            case NORMAL_NO_COMBINE:
                setEnabled(true);
                break;
            case ABNORMAL:
                setEnabled(false);
                discountTagView.setText(payment.getStatusInfo());
                discountTagView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
