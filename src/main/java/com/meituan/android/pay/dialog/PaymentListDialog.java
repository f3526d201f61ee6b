/*
 * Wraps a SelectBankDialog in a DialogFragment. newInstance packs the page, the selected payment
 * and the title type into the arguments Bundle, and onCreateDialog reads them back each time the
 * dialog is built, so a recreated fragment rebuilds the same list. The listener is looked up from
 * getActivity() on every use rather than stored, so it follows the current activity.
 */
package com.meituan.android.pay.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;
import com.meituan.android.pay.common.selectdialog.bean.MtPaymentListPage;
import com.meituan.android.pay.hellodialog.SelectBankDialog;

import java.io.Serializable;

/**
 * Shows a page's card list (SelectBankDialog) over its activity, which, when it is a
 * SelectBankDialog.OnPaymentSelectedListener, is told the card chosen and that the list closed.
 */
public class PaymentListDialog extends DialogFragment {
    protected static final String ARG_PAGE = "payment_list_page";
    protected static final String ARG_SELECTED = "selected_payment";
    protected static final String ARG_TITLE_TYPE = "title_type";

    public static PaymentListDialog newInstance(MtPaymentListPage paymentListPage, Payment selectedPayment,
                                                SelectBankDialog.TitleType titleType, boolean cancelable) {
        PaymentListDialog dialog = new PaymentListDialog();
        dialog.setArguments(arguments(paymentListPage, selectedPayment, titleType));
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** The page and payment are Serializable beans (MtPaymentListPage, MTPayment). */
    protected static Bundle arguments(IPaymentListPage paymentListPage, IBankcardData selectedPayment,
                                      SelectBankDialog.TitleType titleType) {
        Bundle args = new Bundle();
        // The casts throw ClassCastException for a page or payment that is not Serializable; a
        // null passes the cast and is stored as null.
        args.putSerializable(ARG_PAGE, (Serializable) paymentListPage);
        args.putSerializable(ARG_SELECTED, (Serializable) selectedPayment);
        args.putSerializable(ARG_TITLE_TYPE, titleType);
        return args;
    }

    public void show(FragmentManager manager) {
        // A fixed tag, so the shown fragment can be found again with
        // findFragmentByTag("PaymentListDialog").
        show(manager, "PaymentListDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws IllegalStateException if the fragment was created without arguments, so build it
        // through newInstance.
        Bundle args = requireArguments();
        return new SelectBankDialog(requireContext(), (IPaymentListPage) args.getSerializable(ARG_PAGE),
                (IBankcardData) args.getSerializable(ARG_SELECTED), (SelectBankDialog.TitleType) args.getSerializable(ARG_TITLE_TYPE),
                listener());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The lookup runs again here because the activity may be gone by dismiss time, in which
        // case nothing is told.
        if (listener() != null) {
            listener().onDialogDismissed();
        }
    }

    protected SelectBankDialog.OnPaymentSelectedListener listener() {
        // A null activity fails instanceof, so a detached fragment yields null.
        return getActivity() instanceof SelectBankDialog.OnPaymentSelectedListener
                ? (SelectBankDialog.OnPaymentSelectedListener) getActivity() : null;
    }
}
