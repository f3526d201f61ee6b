package com.meituan.android.cashier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.android.pay.common.payment.bean.MTPayment;

/**
 * The marketing guide that floats over the native cashier: it offers payments and a discount tip,
 * and tells its listener which payment was chosen and whether the tip shows.
 */
public class CashierMarketingGuideFloatView extends LinearLayout {

    public CashierMarketingGuideFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnGuideActionListener {
        void onPaymentSelected(MTPayment payment);

        void toggleDiscountView(boolean show);
    }
}
