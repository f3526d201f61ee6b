package com.sankuai.android.share.password;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * PasswordShareState外包弹窗
 */
public class PasswordDialogFragment extends DialogFragment {
    public PasswordShareState state;

    /**
     * Only keeps the reference in a field; nothing is written to the fragment's arguments bundle.
     */
    public static PasswordDialogFragment newInstance(PasswordShareState state) {
        PasswordDialogFragment dialogFragment = new PasswordDialogFragment();
        dialogFragment.state = state;
        return dialogFragment;
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Same steps as AlertDialog.Builder.create(), done by hand so the content view from the
        // state is used as is.
        final FragmentActivity activity = getActivity();
        // Theme 0 resolves to the activity's default alert dialog theme. The wrapper and the
        // dialog both use it, so views inflate with matching styling.
        int theme = AlertDialog.resolveDialogTheme(activity, 0);
        final ContextThemeWrapper tempContext = new ContextThemeWrapper(activity,
                AlertDialog.resolveDialogTheme(activity, theme));
        AlertController.AlertParams params = new AlertController.AlertParams(tempContext);
        params.p = state.contentView;
        AlertDialog alertDialog = new AlertDialog(tempContext, theme);
        // Copies the params, including the content view, into the dialog's controller before any
        // flags are set.
        params.apply(alertDialog.mAlert);
        // A new AlertParams is cancelable by default, so back press and touch outside both dismiss
        // the dialog.
        alertDialog.setCancelable(params.mCancelable);
        if (params.mCancelable) {
            alertDialog.setCanceledOnTouchOutside(true);
        }
        alertDialog.setOnCancelListener(null);
        alertDialog.setOnDismissListener(null);

        // Nothing above sets a key listener, so this stays null unless the params fill one in.
        DialogInterface.OnKeyListener onKeyListener = params.mOnKeyListener;
        if (onKeyListener != null) {
            alertDialog.setOnKeyListener(onKeyListener);
        }
        // The transparent window background lets the content view's own shape show through.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The state gets the show callback once the dialog window is displayed.
        alertDialog.setOnShowListener(state);
        D1(false);
        return alertDialog;
    }

}
