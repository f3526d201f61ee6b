package com.meituan.android.pay.desk.payment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.android.cashier.dialog.DialogClickListener;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.desk.payment.view.DefaultPaymentView;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay desk's payment list: one row (ViewHolder) for each payment, the selected one marked. A
 * tap on a row (DialogClickListener, any kind but 0) selects its payment.
 */
public class PaymentFragment extends PayBaseFragment {

    public final List<PaymentData> payments = new ArrayList<>();
    public final List<ViewHolder> holders = new ArrayList<>();
    public PaymentData selectedPayment;

    /** One payment row of the list and the list it belongs to. */
    public static class ViewHolder {
        public final PaymentFragment fragment;
        public final DefaultPaymentView paymentView;

        public ViewHolder(PaymentFragment fragment, DefaultPaymentView paymentView) {
            this.fragment = fragment;
            this.paymentView = paymentView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        holders.clear();
        for (PaymentData payment : payments) {
            DefaultPaymentView row = new DefaultPaymentView(inflater.getContext());
            row.bind(payment);
            row.setSelected(payment == selectedPayment);
            ViewHolder holder = new ViewHolder(this, row);
            row.setOnClickListener(new DialogClickListener(holder, 1));
            holders.add(holder);
            list.addView(row);
        }
        return list;
    }

    /** A row was tapped: its payment is the selected one, and only its row shows selected. */
    public static void handleClick(ViewHolder holder) {
        PaymentFragment fragment = holder.fragment;
        fragment.selectedPayment = holder.paymentView.getPaymentData();
        for (ViewHolder each : fragment.holders) {
            each.paymentView.setSelected(each == holder);
        }
    }
}
