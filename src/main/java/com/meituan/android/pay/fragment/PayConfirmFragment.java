package com.meituan.android.pay.fragment;

import android.app.Activity;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.retail.v.android.R;

/**
 * The pay step that asks the user to confirm the pay. Confirming its dialog gives the pay up,
 * as the dialogs of the other pay steps (PayFragment, SetPasswordFragment) do.
 */
public class PayConfirmFragment extends PayBaseFragment {

    /** The dialog's confirm button: the caller is told the user cancelled. */
    public static void onDialogConfirm(PayConfirmFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            PayActivity.cancelWithMessage(activity, activity.getString(R.string.mpay__cancel_msg12), -11016);
        }
    }
}
