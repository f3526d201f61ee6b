package com.meituan.android.cashier.widget;

import android.view.View;

/**
 * Click on a save-money view's parts; kind 0 is the discount amount of a SaveMoneyDiscountView,
 * which asks its listener, if it has one, for the discount detail.
 */
public final class SaveMoneyDiscountClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public SaveMoneyDiscountClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
            default:
                SaveMoneyDiscountView discountView = (SaveMoneyDiscountView) target;
                if (discountView.discountClickListener != null) {
                    discountView.discountClickListener.onClickDiscountDetail();
                }
                return;
        }
    }
}
