package com.meituan.android.pay.desk.payment.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One payment of the pay desk's list. Its owner hears of a click on the item (Callback), and a
 * bank card item of the choice of its card (ClickCallback): a tap on the item goes to
 * clickCallback through ItemClickListener.
 */
public class PaymentItemView extends LinearLayout {

    public interface Callback {
        void onItemClick();
    }

    public interface ClickCallback {
        void onSelect();
    }

    public ClickCallback clickCallback;

    public PaymentItemView(Context context) {
        super(context);
        setOnClickListener(new ItemClickListener(this));
    }
}
