/*
 * Shows a single-choice list of the page's payments, built in onCreate. The page, the selected
 * payment, the title type and the listener given to the constructor are therefore used when the
 * dialog is first created. The current payment is checked by list equality. Tapping an entry
 * reports it to the listener and dismisses the dialog, and the title button only dismisses.
 */
package com.meituan.android.pay.hellodialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;
import com.meituan.android.pay.common.selectdialog.view.HelloPayBankAdapter;
import com.meituan.android.paybase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a page's cards to pay with: the chosen one is marked; choosing a card tells the
 * listener and closes the list. With TitleType.CLOSE its title bar has a close button, with BACK
 * a back button (the desk's modules open it over the desk).
 */
public class SelectBankDialog extends Dialog {

    /**
     * A null title type hides the title button.
     */
    public enum TitleType {
        CLOSE,
        BACK
    }

    /** Told the card chosen, and that the list closed. */
    public interface OnPaymentSelectedListener {
        void onPaymentSelected(Payment payment);

        void onDialogDismissed();
    }

    private final IPaymentListPage paymentListPage;
    private final IBankcardData selectedPayment;
    private final TitleType titleType;
    private final OnPaymentSelectedListener listener;

    public SelectBankDialog(Context context, IPaymentListPage paymentListPage, IBankcardData selectedPayment,
                            TitleType titleType, OnPaymentSelectedListener listener) {
        // The constructor only stores its arguments; the views are built later, in onCreate.
        super(context);
        this.paymentListPage = paymentListPage;
        this.selectedPayment = selectedPayment;
        this.titleType = titleType;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpay__select_bank_dialog);
        TextView close = (TextView) findViewById(R.id.select_bank_close);
        // The button shows for both types and is hidden only when titleType is null.
        close.setVisibility(titleType == TitleType.CLOSE || titleType == TitleType.BACK ? TextView.VISIBLE : TextView.GONE);
        if (titleType == TitleType.BACK) {
            close.setText(R.string.mpay__select_bank_back);
        }
        // Closing through this button tells the listener of no selection.
        close.setOnClickListener(v -> dismiss());
        List<MTPayment> payments = new ArrayList<>();
        // A null list yields an empty list rather than a failure.
        if (paymentListPage.getMtPaymentList() != null) {
            for (IBankcardData data : paymentListPage.getMtPaymentList()) {
                // Every entry must be an MTPayment, or the cast throws. The adapter and the tap
                // handler read the same typed list.
                payments.add((MTPayment) data);
            }
        }
        ListView list = (ListView) findViewById(R.id.select_bank_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new HelloPayBankAdapter(getContext(), payments));
        // indexOf compares with equals. With a null selection, or one not in the list, it returns
        // -1 and nothing is checked.
        int selected = payments.indexOf(selectedPayment);
        if (selected >= 0) {
            list.setItemChecked(selected, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes payments directly, because the adapter was built from that same
            // list.
            MTPayment chosen = payments.get(position);
            if (listener != null) {
                // An entry that is an MTPayment but not a Payment is reported as null.
                listener.onPaymentSelected(chosen instanceof Payment ? (Payment) chosen : null);
            }
            // Dismissal comes after the listener call, so the listener runs while the dialog is
            // still showing.
            dismiss();
        });
    }
}
