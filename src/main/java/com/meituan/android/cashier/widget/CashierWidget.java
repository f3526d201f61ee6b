package com.meituan.android.cashier.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.desk.payment.view.DefaultPaymentView;

import java.util.List;

/**
 * The native cashier's body: one row for each payment offered (the selected one marked), the
 * finance service area below them, and the pay button.
 */
public class CashierWidget extends LinearLayout {

    /** Told when the user picks a payment row or presses the pay button. */
    public interface Listener {
        void onPaymentClicked(PaymentData payment);

        void onPayClicked();
    }

    public final LinearLayout paymentList;
    public final LinearLayout financeArea;
    public final Button payButton;
    public Listener listener;

    public CashierWidget(Context context) {
        this(context, null);
    }

    public CashierWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        paymentList = new LinearLayout(context);
        paymentList.setOrientation(VERTICAL);
        addView(paymentList);
        financeArea = new LinearLayout(context);
        financeArea.setOrientation(VERTICAL);
        addView(financeArea);
        payButton = new Button(context);
        payButton.setText("Pay");
        payButton.setOnClickListener(new PayClickListener(this, 0));
        addView(payButton);
    }

    /** The pay button: the listener pays with the selected payment. */
    public static void handlePayClick(CashierWidget widget) {
        if (widget.listener != null) {
            widget.listener.onPayClicked();
        }
    }

    /** The confirm button of a dialog over the widget: the pay goes on as from the pay button. */
    public static void handleDialogClick(CashierWidget widget) {
        handlePayClick(widget);
    }

    public View getFinanceAreaView() {
        return financeArea;
    }

    /**
     * Shows one row for each payment; the selected one is marked and the others can be picked.
     */
    public void setPayments(List<PaymentData> payments, PaymentData selected) {
        paymentList.removeAllViews();
        if (payments == null) {
            return;
        }
        for (PaymentData payment : payments) {
            DefaultPaymentView row = new DefaultPaymentView(getContext());
            row.bind(payment);
            row.setSelected(payment == selected);
            row.nameView.setTextColor(payment == selected ? Color.rgb(0xFF, 0x66, 0x00) : Color.DKGRAY);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPaymentClicked(payment);
                }
            });
            paymentList.addView(row);
        }
    }
}
