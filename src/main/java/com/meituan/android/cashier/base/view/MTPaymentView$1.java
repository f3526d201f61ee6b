/*
 * Builds a table, filled once when the class loads, that turns each ComplexStatus constant's
 * ordinal into a case number from 1 to 6, so code that switches on that enum can branch on a fixed
 * int.
 */
package com.meituan.android.cashier.base.view;

import com.meituan.robust.ChangeQuickRedirect;

/* Maps ComplexStatus ordinals to switch case labels. */
public class MTPaymentView$1 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The table has one slot per enum constant. Any slot not assigned below stays 0, which matches
     * none of the numbered cases.
     */
    public static final int[] $SwitchMap$com$meituan$android$cashier$base$view$MTPaymentView$ComplexStatus = new int[MTPaymentView.ComplexStatus.values().length];

    static {
        try {
            // Each assignment sits in its own try, so a constant absent at run time raises
            // NoSuchFieldError for that entry alone and the remaining entries are still filled.
            $SwitchMap$com$meituan$android$cashier$base$view$MTPaymentView$ComplexStatus[MTPaymentView.ComplexStatus.ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meituan$android$cashier$base$view$MTPaymentView$ComplexStatus[MTPaymentView.ComplexStatus.OVERAMOUNT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meituan$android$cashier$base$view$MTPaymentView$ComplexStatus[MTPaymentView.ComplexStatus.NORMAL_NORMAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meituan$android$cashier$base$view$MTPaymentView$ComplexStatus[MTPaymentView.ComplexStatus.NORMAL_LITTLEERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meituan$android$cashier$base$view$MTPaymentView$ComplexStatus[MTPaymentView.ComplexStatus.LITTLEERROR_NORMAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meituan$android$cashier$base$view$MTPaymentView$ComplexStatus[MTPaymentView.ComplexStatus.LITTLEERROR_LITTLEERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
