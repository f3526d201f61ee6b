package com.meituan.android.pay.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.selectdialog.bean.MtPaymentListPage;
import com.meituan.android.pay.hellodialog.SelectBankDialog;

/**
 * Shows a page's card list (SelectBankDialog) over its activity, which, when it is a
 * SelectBankDialog.OnPaymentSelectedListener, is told the card chosen and that the list closed.
 */
public class PaymentListDialog extends DialogFragment {
    private static final String ARG_PAGE = "payment_list_page";
    private static final String ARG_SELECTED = "selected_payment";
    private static final String ARG_TITLE_TYPE = "title_type";

    public static PaymentListDialog newInstance(MtPaymentListPage paymentListPage, Payment selectedPayment,
                                                SelectBankDialog.TitleType titleType, boolean cancelable) {
        PaymentListDialog dialog = new PaymentListDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE, paymentListPage);
        args.putSerializable(ARG_SELECTED, selectedPayment);
        args.putSerializable(ARG_TITLE_TYPE, titleType);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "PaymentListDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new SelectBankDialog(requireContext(), (MtPaymentListPage) args.getSerializable(ARG_PAGE),
                (Payment) args.getSerializable(ARG_SELECTED), (SelectBankDialog.TitleType) args.getSerializable(ARG_TITLE_TYPE),
                listener());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener() != null) {
            listener().onDialogDismissed();
        }
    }

    private SelectBankDialog.OnPaymentSelectedListener listener() {
        return getActivity() instanceof SelectBankDialog.OnPaymentSelectedListener
                ? (SelectBankDialog.OnPaymentSelectedListener) getActivity() : null;
    }
}
