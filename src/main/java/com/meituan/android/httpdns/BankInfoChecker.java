package com.meituan.android.httpdns;

import com.meituan.android.pay.model.bean.BankInfo;

/**
 * Which sign-flow step a pay answer asks for (SignPayCenter reads it). Each check is one of the
 * BankInfoUtils checks in PayUtils, under the step's name.
 */
public final class BankInfoChecker {

    private BankInfoChecker() {
    }

    /** An answer with a promotion to show after the pay: the pay step (PayFragment). */
    public static boolean isPayFragmentProcess(BankInfo bankInfo) {
        return PayUtils.isShowPromotionDialog(bankInfo);
    }

    /** A pay password to set before paying, not shown yet. */
    public static boolean isSetPasswordProcess(BankInfo bankInfo) {
        return PayUtils.isSetPasswordBeforePay(bankInfo);
    }

    public static boolean isCheckPasswordProcess(BankInfo bankInfo) {
        return PayUtils.isCheckPassword(bankInfo);
    }

    /** Factors (card data, SMS) to fill in for signing. */
    public static boolean isSignFactorsProcess(BankInfo bankInfo) {
        return PayUtils.isSign(bankInfo);
    }

    /** No card signed yet: the list of banks to bind one from (PaymentFragment). */
    public static boolean isNoActiveAccountProcess(BankInfo bankInfo) {
        return PayUtils.isShowBankList(bankInfo);
    }

    /** The point-deduct alert, shown as a dialog over the page. */
    public static boolean isDialogFragmentProcess(BankInfo bankInfo) {
        return PayUtils.isShowPointDeduct(bankInfo);
    }

    /** The risk-pay SMS factors replace the current step instead of opening over it. */
    public static boolean shouldUseAlternateLaunch(BankInfo bankInfo) {
        return PayUtils.isRiskPayVerifySms(bankInfo);
    }
}
