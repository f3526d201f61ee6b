/*
 * Shows the DCEP wallets passed in through its arguments and returns the picked one to the host as
 * a fragment result. newInstance stores the list and payment type in the arguments. onCreateDialog
 * copies them into fields before it builds the inner DcepPaymentDialog, whose constructor reads
 * payments, so that order must hold. Row taps change only the dialog's current pick. showCardInfo
 * packs a wallet, its extra params and the payment type under RESULT_KEY on the parent fragment
 * manager, then closes the sheet.
 */
package com.meituan.android.cashier.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.meituan.android.cashier.model.bean.DCEPPayment;
import com.meituan.android.paybase.common.activity.PayBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The half sheet where the user picks the DCEP wallet to pay with: one row per wallet (the first
 * one picked), a close button and "pay now". Paying hands the picked wallet's card to the host
 * through the fragment result {@link #RESULT_KEY}.
 */
public class DcepPaymentDialogFragment extends DialogFragment {

    /**
     * The argument keys are shared by newInstance and onCreateDialog; ARG_PAYMENT_TYPE is also
     * reused as a key in the result bundle.
     */
    public static final String ARG_PAYMENTS = "dcep_payments";
    public static final String ARG_PAYMENT_TYPE = "payment_type";
    public static final String RESULT_KEY = "dcep_payment";

    public String paymentType;
    /**
     * Starts empty, so missing arguments give a sheet with no rows and no pick instead of a null
     * list.
     */
    public List<DCEPPayment> payments = new ArrayList<>();

    /**
     * Takes an ArrayList because the bundle stores the list through putSerializable.
     */
    public static DcepPaymentDialogFragment newInstance(ArrayList<DCEPPayment> payments, String paymentType) {
        DcepPaymentDialogFragment fragment = new DcepPaymentDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAYMENTS, payments);
        args.putString(ARG_PAYMENT_TYPE, paymentType);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Must run before the dialog is built below, since the dialog's constructor reads
        // payments.
        Bundle args = getArguments();
        if (args != null) {
            paymentType = args.getString(ARG_PAYMENT_TYPE);
            Object list = args.getSerializable(ARG_PAYMENTS);
            // A value that is not a List keeps the empty default; the elements themselves are cast
            // unchecked.
            if (list instanceof List) {
                payments = (List<DCEPPayment>) list;
            }
        }
        return new DcepPaymentDialog(requireContext());
    }

    public Context getPayContext() {
        return getContext();
    }

    /** Hands the picked wallet, with its extra params, to the host and closes the sheet. */
    public void showCardInfo(DCEPPayment payment, HashMap<String, String> extraParams, String paymentType) {
        // The host reads "payment", "extra_params" and the payment type from this bundle when it
        // listens under RESULT_KEY.
        Bundle result = new Bundle();
        result.putSerializable("payment", payment);
        result.putSerializable("extra_params", extraParams);
        result.putString(ARG_PAYMENT_TYPE, paymentType);
        getParentFragmentManager().setFragmentResult(RESULT_KEY, result);
        // Allowing state loss lets the close go ahead even after the host's state has been saved.
        dismissAllowingStateLoss();
    }

    public final class DcepPaymentDialog extends Dialog {

        public final DcepPaymentDialogFragment fragment = DcepPaymentDialogFragment.this;
        /**
         * The wallet currently picked; it is null only when the list is empty.
         */
        public DCEPPayment payment;

        public DcepPaymentDialog(Context context) {
            super(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView close = new TextView(context);
            close.setText("\u00d7");
            close.setOnClickListener(new DialogClickListener(this, 0));
            root.addView(close);
            // The first wallet starts out picked: with wallets A and B, A stays the pick until B's
            // row is tapped.
            payment = payments.isEmpty() ? null : payments.get(0);
            for (final DCEPPayment item : payments) {
                TextView row = new TextView(context);
                row.setText(item.getName());
                // A tap only changes the pick; paying is left to the pay-now button.
                row.setOnClickListener(v -> payment = item);
                root.addView(row);
            }
            TextView payNow = new TextView(context);
            payNow.setText("\u7acb\u5373\u4ed8\u6b3e");
            payNow.setOnClickListener(new PayNowClickListener(this));
            root.addView(payNow);
            setContentView(root);
        }

        /** The page id that the sheet's reports carry: the hosting pay page's. */
        public String getStatisticsExtras() {
            // Dialog has no getActivity, so this calls the outer fragment's method; the result is
            // null when the fragment is detached or the host is not a PayBaseActivity.
            return getActivity() instanceof PayBaseActivity ? ((PayBaseActivity) getActivity()).getUniqueId() : null;
        }
    }
}
