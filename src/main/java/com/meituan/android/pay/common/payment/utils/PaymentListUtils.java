package com.meituan.android.pay.common.payment.utils;

import android.text.TextUtils;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.payment.data.PaymentTypeSets;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;

import java.util.Collections;
import java.util.List;

/**
 * Reads a desk's payment list page. A payment's status: 0 usable, 2 usable with a notice, 4 over
 * the amount; any other status is not usable. "cardpay" is the entry for paying with a new card.
 */
public final class PaymentListUtils {

    /** What a whole list allows: normal, every payment over the amount, or none usable. */
    public enum STATUS {
        NORMAL,
        ALL_OVER_AMOUNT,
        ALL_INVALID
    }

    public static boolean isInvalidStatus(int status) {
        return status != 0 && status != 2;
    }

    public static boolean isDisabled(IBankcardData payment) {
        return payment != null && isInvalidStatus(payment.getStatus());
    }

    public static boolean isNewCard(IBankcardData payment) {
        return payment != null && TextUtils.equals("cardpay", payment.getPayType());
    }

    public static boolean isPaymentListPageEmpty(IPaymentListPage page) {
        return getPayments(page).isEmpty();
    }

    /** The payment the page marks as selected, or null. */
    public static IBankcardData getSelectedPayment(IPaymentListPage page) {
        for (IBankcardData payment : getPayments(page)) {
            if (payment instanceof PaymentData && ((PaymentData) payment).isSelected()) {
                return payment;
            }
        }
        return null;
    }

    /** The payment a combinable payment is combined with: the card its list hangs on it, or null. */
    public static Payment getCombinePayment(MTPayment payment) {
        return payment == null || payment.getMtPaymentListPage() == null ? null
                : payment.getMtPaymentListPage().getHungCard();
    }

    /** The payment the page's list dialog opens on: the default payment. */
    public static IBankcardData getDialogData(IPaymentListPage page) {
        return getDefaultPayment(page);
    }

    /** The selected payment, else the first usable one, else null. */
    public static IBankcardData getDefaultPayment(IPaymentListPage page) {
        IBankcardData selected = getSelectedPayment(page);
        if (selected != null) {
            return selected;
        }
        for (IBankcardData payment : getPayments(page)) {
            if (payment != null && !isDisabled(payment)) {
                return payment;
            }
        }
        return null;
    }

    public static boolean isNewCardSelected(IPaymentListPage page) {
        return isNewCard(getSelectedPayment(page));
    }

    /** True when the selected payment is a credit pay the user has not opened yet. */
    public static boolean isFastSelectedPaymentTypeNotActive(IPaymentListPage page) {
        IBankcardData selected = getSelectedPayment(page);
        return selected instanceof MTPayment && TextUtils.equals("creditpay", selected.getPayType())
                && !((MTPayment) selected).isOpenCreditPay();
    }

    /** Bank card payments are the ones a balance deduction combines with. */
    public static boolean supportsBalanceDeduct(PaymentData payment) {
        return payment != null && PaymentTypeSets.bankcardPayTypes.contains(payment.getPayType());
    }

    /** The new-card entry is left out; an empty list is NORMAL. */
    public static STATUS getStatus(IPaymentListPage page) {
        boolean any = false;
        boolean allOverAmount = true;
        boolean allInvalid = true;
        for (IBankcardData payment : getPayments(page)) {
            if (payment == null || isNewCard(payment)) {
                continue;
            }
            any = true;
            allOverAmount &= payment.getStatus() == 4;
            allInvalid &= isDisabled(payment);
        }
        if (!any) {
            return STATUS.NORMAL;
        }
        if (allOverAmount) {
            return STATUS.ALL_OVER_AMOUNT;
        }
        return allInvalid ? STATUS.ALL_INVALID : STATUS.NORMAL;
    }

    /** The page's payments; never null. */
    public static List<IBankcardData> getPayments(IPaymentListPage page) {
        List<IBankcardData> payments = page == null ? null : page.getMtPaymentList();
        return payments == null ? Collections.<IBankcardData>emptyList() : payments;
    }
}
