package com.meituan.android.pay.common.selectdialog.view;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.os.Bundle;

import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;

/**
 * The payment list as the desk's modules open it (the list dialog of pay/dialog under this
 * package's name); scene is where it is opened from (0: the desk's selected card row).
 */
public class PaymentListDialog extends com.meituan.android.pay.dialog.PaymentListDialog {

    public static PaymentListDialog newInstance(IPaymentListPage paymentListPage, IBankcardData selectedPayment,
                                                SelectBankDialog.TitleType titleType, boolean cancelable, int scene) {
        PaymentListDialog dialog = new PaymentListDialog();
        dialog.setArguments(arguments(paymentListPage, selectedPayment, titleType));
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new SelectBankDialog(requireContext(), (IPaymentListPage) args.getSerializable(ARG_PAGE),
                (IBankcardData) args.getSerializable(ARG_SELECTED),
                (SelectBankDialog.TitleType) args.getSerializable(ARG_TITLE_TYPE), listener());
    }
}
