/*
 * Handles the back key on a non-cancelable dialog owned by a DialogFragment. On key release it
 * dismisses the fragment. If the host is a LoginActivity in display type 3 and the identify view
 * is not showing, it also forwards a back press to that activity. The key event is never consumed.
 */
package com.meituan.passport.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import com.meituan.passport.IdentifyVerifyFragment;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.utils.ActionBarHelper;

public final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    public DialogFragment fragment;
    public boolean cancelable;

    public DialogBackKeyListener(DialogFragment fragment, boolean dialogCancelable) {
        this.fragment = fragment;
        this.cancelable = dialogCancelable;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release triggers, so a single press runs dismissAndGoBack once rather than on
        // both down and up; cancelable dialogs skip this entirely.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !cancelable) {
            dismissAndGoBack();
        }

        // Returning false leaves the event unconsumed, so the dialog's default key handling still
        // runs after this.
        return false;
    }

    public final void dismissAndGoBack() {
        if (null == fragment) {
            return;
        }

        fragment.dismiss();

        FragmentActivity activity = fragment.getActivity();
        if (!(activity instanceof LoginActivity)) {
            return;
        }

        // In display type 3, leave the login page unless the identify view is showing
        if (ActionBarHelper.getDisplayType() == 3 && !IdentifyVerifyFragment.isIdentifyShowing(activity)) {
            ((LoginActivity) activity).onBackPressed();
        }

    }
}
