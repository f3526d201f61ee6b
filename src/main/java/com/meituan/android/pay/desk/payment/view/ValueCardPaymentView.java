package com.meituan.android.pay.desk.payment.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * The desk's row of the stored-value card paid together with a bank card
 * ("template_combine_value_card"): the card's row and a link that changes the bank card
 * (setOnClickChangeBankListener). Once the row is laid out (AnimOpenLayoutListener) its later
 * changes are animated (setAnimOpen), so the first showing is not.
 */
public class ValueCardPaymentView extends DefaultPaymentView {

    public final TextView changeBankView;
    public boolean animOpen;

    public ValueCardPaymentView(Context context) {
        super(context);
        changeBankView = new TextView(context);
        changeBankView.setText(R.string.mpay__value_card_change_bank);
        addView(changeBankView, getChildCount() - 1);
        getViewTreeObserver().addOnGlobalLayoutListener(new AnimOpenLayoutListener(this));
    }

    public void setOnClickChangeBankListener(View.OnClickListener listener) {
        changeBankView.setOnClickListener(listener);
    }

    public void setAnimOpen(boolean open) {
        if (animOpen != open) {
            animOpen = open;
            setLayoutTransition(open ? new LayoutTransition() : null);
        }
    }
}
