package com.meituan.android.cashier.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.desk.payment.view.DefaultPaymentView;

/**
 * The cashier's row of a Meituan-pay payment and the card its list hangs on it. A status is 0
 * (usable), 2 (usable with a notice: a little error), 4 (over the amount) or another (not usable);
 * the row shows the pair: not usable or over the amount disables it with the payment's status
 * info, and each little error shows its status info in the tag.
 */
public class MTPaymentView extends DefaultPaymentView {

    /** The payment's status, then its card's (a payment without a card counts its card normal). */
    public enum ComplexStatus {
        ERROR,
        OVERAMOUNT,
        NORMAL_NORMAL,
        NORMAL_LITTLEERROR,
        LITTLEERROR_NORMAL,
        LITTLEERROR_LITTLEERROR
    }

    public MTPaymentView(Context context) {
        super(context);
    }

    public static ComplexStatus getComplexStatus(MTPayment payment) {
        if (payment.getStatus() == 4) {
            return ComplexStatus.OVERAMOUNT;
        }
        if (payment.getStatus() != 0 && payment.getStatus() != 2) {
            return ComplexStatus.ERROR;
        }
        Payment card = PaymentListUtils.getCombinePayment(payment);
        boolean cardLittleError = card != null && card.getStatus() == 2;
        if (payment.getStatus() == 0) {
            return cardLittleError ? ComplexStatus.NORMAL_LITTLEERROR : ComplexStatus.NORMAL_NORMAL;
        }
        return cardLittleError ? ComplexStatus.LITTLEERROR_LITTLEERROR : ComplexStatus.LITTLEERROR_NORMAL;
    }

    @Override
    public void updateView() {
        super.updateView();
        if (!(paymentData instanceof MTPayment)) {
            return;
        }
        MTPayment payment = (MTPayment) paymentData;
        nameView.setText(payment.getName());
        Payment card = PaymentListUtils.getCombinePayment(payment);
        switch (getComplexStatus(payment)) {
            case ERROR:
            case OVERAMOUNT:
                setEnabled(false);
                showStatusInfo(payment.getStatusInfo());
                break;
            case NORMAL_NORMAL:
                setEnabled(true);
                break;
            case NORMAL_LITTLEERROR:
                setEnabled(true);
                showStatusInfo(card.getStatusInfo());
                break;
            case LITTLEERROR_NORMAL:
                setEnabled(true);
                showStatusInfo(payment.getStatusInfo());
                break;
            case LITTLEERROR_LITTLEERROR:
                setEnabled(true);
                showStatusInfo(payment.getStatusInfo() + " " + card.getStatusInfo());
                break;
            default:
                break;
        }
    }

    private void showStatusInfo(String statusInfo) {
        if (!TextUtils.isEmpty(statusInfo)) {
            discountTagView.setText(statusInfo);
            discountTagView.setVisibility(View.VISIBLE);
        }
    }
}
