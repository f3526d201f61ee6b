/*
 * Shows a PasswordShareState's prepared content view in a non-cancelable dialog fragment.
 * newInstance stores the state in a plain field. onCreateDialog later reads the state's
 * contentView and registers the state as the dialog's show listener. The state must therefore be
 * set before the fragment is shown.
 */
package com.sankuai.android.share.password;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * PasswordShareState外包弹窗
 */
public class PasswordDialogFragment extends DialogFragment {
    /**
     * Set only by newInstance; onCreateDialog dereferences it with no null check.
     */
    public PasswordShareState state;

    public static PasswordDialogFragment newInstance(PasswordShareState state) {
        PasswordDialogFragment dialogFragment = new PasswordDialogFragment();
        dialogFragment.state = state;
        return dialogFragment;
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The state's content view in a plain alert dialog of the activity's alert theme.
        final FragmentActivity activity = getActivity();
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(state.contentView).create();
        if (alertDialog.getWindow() != null) {
            // A transparent window background leaves only the content view's own shape visible.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The state itself is the DialogInterface.OnShowListener and is called when the dialog
        // appears.
        alertDialog.setOnShowListener(state);
        // Only the window's own buttons close it.
        setCancelable(false);
        return alertDialog;
    }

}
