package com.meituan.passport.dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.v.android.R;

/**
 * The privacy policy dialog: the policy text with an agree and a disagree button. Agreeing tells
 * the agree listener, disagreeing the dismiss listener; each is handed the dialog, and closing it
 * is left to them.
 */
public class PrivacyPolicyDialog extends BaseDialogFragment {

    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnDismissListener onAgreeListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setOnArgeeListener(DialogInterface.OnDismissListener listener) {
        this.onAgreeListener = listener;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.passport_dialog_privacy_policy, container, false);
        view.findViewById(R.id.passport_policy_agree).setOnClickListener(v -> tell(onAgreeListener));
        view.findViewById(R.id.passport_policy_disagree).setOnClickListener(v -> tell(onDismissListener));
        return view;
    }

    private void tell(DialogInterface.OnDismissListener listener) {
        if (listener != null && getDialog() != null) {
            listener.onDismiss(getDialog());
        }
    }
}
