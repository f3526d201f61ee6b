package com.meituan.android.cashier.base.view.revision;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.android.cashier.model.bean.Cashier;

/**
 * The cashier's order info line. A tap (OrderInfoPopupClickListener, kind 0) opens the order's
 * details over the page, from cashierData.
 */
public class CashierOrderInfoView extends LinearLayout {

    public Cashier cashierData;

    public CashierOrderInfoView(Context context) {
        this(context, null);
    }

    public CashierOrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OrderInfoPopupClickListener(this, 0));
    }

    /** The order amount's roll ended: the line is laid out again for the amount's final width. */
    public static void onNumberAnimationEnd(CashierOrderInfoView view) {
        view.requestLayout();
    }
}
