/*
 * Gives code that switches on CombinePayStatus a fixed int for each constant, looked up by ordinal
 * in a table built once at class load.
 */
package com.meituan.android.cashier.base.view;

import com.meituan.robust.ChangeQuickRedirect;

/* Maps CombinePayStatus ordinals to switch case labels. */
public class PaymentView$1 {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int[] $SwitchMap$com$meituan$android$cashier$base$view$PaymentView$CombinePayStatus = new int[PaymentView.CombinePayStatus.values().length];

    static {
        try {
            // Separate try blocks let a missing constant be skipped with its slot left at 0, while
            // the other two entries are still set.
            $SwitchMap$com$meituan$android$cashier$base$view$PaymentView$CombinePayStatus[PaymentView.CombinePayStatus.NORMAL_COMBINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meituan$android$cashier$base$view$PaymentView$CombinePayStatus[PaymentView.CombinePayStatus.NORMAL_NO_COMBINE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meituan$android$cashier$base$view$PaymentView$CombinePayStatus[PaymentView.CombinePayStatus.ABNORMAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
