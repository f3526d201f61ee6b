package com.meituan.android.pay.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.paybase.dialog.BasePayDialog;

/**
 * A pay answer that the page shows as a dialog: its point-deduct alert, whose "use" and "skip"
 * buttons close it and hand the dialog, with the choice, to the given listener if there is one.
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
        return new MSCWebViewComponent.PointDeductDialog(requireActivity(),
                bankInfo == null ? null : bankInfo.getPageMessage(),
                bankInfo == null ? null : bankInfo.getPointDeductAlert(), listener);
    }
}
