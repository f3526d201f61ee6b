package com.meituan.android.pay.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.retail.v.android.R;

/**
 * A pay answer that the page shows as a dialog (its point-deduct alert): the answer's message and
 * one button, which hands the dialog to the given listener, or closes it when there is none.
 */
public class BankInfoDialogFragment extends DialogFragment {

    public static final String TAG = "BankInfoDialogFragment";

    public BankInfo bankInfo;
    public BasePayDialog.OnButtonClickListener listener;

    public static BankInfoDialogFragment show(FragmentActivity activity, BankInfo bankInfo,
            BasePayDialog.OnButtonClickListener listener) {
        BankInfoDialogFragment fragment = new BankInfoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("bankInfo", bankInfo);
        fragment.setArguments(args);
        fragment.listener = listener;
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        bankInfo = args == null ? null : (BankInfo) args.getSerializable("bankInfo");
        BasePayDialog.Builder builder = new CommonPayDialog.PayDialogBuilderImpl(requireActivity());
        builder.setMessage(bankInfo == null ? null : bankInfo.getPageMessage());
        builder.setPrimaryButton(getString(R.string.paybase__confirm), dialog -> {
            if (listener != null) {
                listener.onClickButton(dialog);
            } else {
                dismissAllowingStateLoss();
            }
        });
        return builder.build();
    }
}
