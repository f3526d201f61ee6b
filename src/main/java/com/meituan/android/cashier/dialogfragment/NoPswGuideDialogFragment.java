/*
 * Hosts NoPswGuideDialog for the Cashier stored in its arguments and hands it the listener set on
 * the fragment. The listener must be set before the dialog is created, because it is passed in
 * only at creation.
 */
package com.meituan.android.cashier.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.cashier.dialog.NoPswGuideDialog;
import com.meituan.android.cashier.model.bean.Cashier;

/**
 * Shows the password-free pay offer of the order's cashier data.
 */
public class NoPswGuideDialogFragment extends DialogFragment {
    public static final String TAG = "no_psw_guide";

    /**
     * Not kept in the arguments, so a fragment recreated from saved state starts with it null
     * unless it is set again.
     */
    public NoPswGuideDialog.OnGuideClickListener listener;

    public static NoPswGuideDialogFragment newInstance(Cashier cashier) {
        NoPswGuideDialogFragment fragment = new NoPswGuideDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("cashier", cashier);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnGuideClickListener(NoPswGuideDialog.OnGuideClickListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Skips the show once the manager's state is saved, since showing then would throw.
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws when the arguments are missing; the cashier comes from newInstance.
        return new NoPswGuideDialog(requireContext(), (Cashier) requireArguments().getSerializable("cashier"), listener);
    }
}
