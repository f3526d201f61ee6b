package com.meituan.android.pay.desk.payment.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.pay.common.payment.data.PaymentData;

/**
 * The default row of the pay desk's payment list: the payment's name and its discount tag. bind
 * shows a payment; a subclass may show the tag in updateView and turn the divider off.
 */
public class DefaultPaymentView extends PaymentItemView {

    public final TextView nameView;
    public final TextView discountTagView;
    public final View dividerView;
    public PaymentData paymentData;

    public DefaultPaymentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        addView(nameView);
        discountTagView = new TextView(context);
        discountTagView.setVisibility(View.GONE);
        addView(discountTagView);
        dividerView = new View(context);
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void bind(PaymentData payment) {
        paymentData = payment;
        updateView();
    }

    /** Shows the bound payment's name; the tag stays hidden unless a subclass shows it. */
    public void updateView() {
        nameView.setText(paymentData == null ? null : paymentData.getPayType());
        discountTagView.setVisibility(View.GONE);
        dividerView.setVisibility(needShowDivider() ? View.VISIBLE : View.GONE);
    }

    public boolean needShowDivider() {
        return true;
    }

    /** Whether the list shows this row's payment as the chosen one. */
    public boolean isPaymentSelected() {
        return isSelected();
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    public View getView() {
        return this;
    }
}
