/*
 * Both showDialog methods add a new instance under TAG only when the manager exists, its state is
 * not saved and nothing is under the tag yet, so repeated shows do not stack. dismissDialog finds
 * the dialog again by TAG. An optional message resource travels in the arguments under "message"
 * and is read back in onCreateDialog.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The passport's waiting dialog, kept in the fragment manager under one tag so that whoever ends
 * the wait can close it without holding the instance.
 */
public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = "passport_progress_dialog";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        // getInt gives 0 both for a missing key and for showDialog(manager, 0), so either way only
        // the spinner shows. The one-argument showDialog sets no arguments at all.
        if (getArguments() != null && getArguments().getInt("message") != 0) {
            dialog.setMessage(getString(getArguments().getInt("message")));
        }
        return dialog;
    }

    public static void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager != null && !fragmentManager.isStateSaved()
                && fragmentManager.findFragmentByTag(TAG) == null) {
            new ProgressDialogFragment().showNow(fragmentManager, TAG);
        }
    }

    /** The same, with the message under the spinner. */
    public static void showDialog(FragmentManager fragmentManager, int message) {
        if (fragmentManager != null && !fragmentManager.isStateSaved()
                && fragmentManager.findFragmentByTag(TAG) == null) {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("message", message);
            fragment.setArguments(arguments);
            fragment.showNow(fragmentManager, TAG);
        }
    }

    public static void dismissDialog(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager == null ? null : fragmentManager.findFragmentByTag(TAG);
        // With nothing under the tag the lookup is null and this does nothing. Allowing state loss
        // lets the close go through after the state is saved.
        if (fragment instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
