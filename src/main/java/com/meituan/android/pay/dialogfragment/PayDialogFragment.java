package com.meituan.android.pay.dialogfragment;

import androidx.fragment.app.DialogFragment;

/**
 * A pay step shown as a dialog fragment. Its view click (SwitchClickListener, selector 1) closes
 * it; nothing in the tree opens one yet.
 */
public class PayDialogFragment extends DialogFragment {

    /** The dialog's view was clicked: the dialog closes. */
    public static void onViewClicked(PayDialogFragment fragment) {
        if (fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }
}
