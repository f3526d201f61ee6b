/*
 * Shows the launch privacy-policy dialog and remembers in PreferenceStore, under KEY, that the
 * user agreed. showPolicyDialog links the dismiss path to the disagree callback and the agree path
 * to saving the flag and then the agree callback. privacyDialogHasShown reads that flag. The
 * dialog subclass blocks the back key and makes links in the policy text clickable.
 */
package com.meituan.retail.c.android.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.dialogs.PrivacyPolicyDialog;
import com.meituan.retail.c.android.app.PreferenceStore;
import com.meituan.retail.c.android.utils.LogUtils;

public class LaunchPrivacyPolicyHelper {
    public Context mContext;
    public static final String TAG = "LaunchPrivacyPolicyHelp";
    public static final String KEY = "launch_privacy_dialog";

    public interface IJumper {
        void jump(@NonNull Context context, @NonNull String web_url);
    }

    public LaunchPrivacyPolicyHelper(Context context) {
        // Holding the application context means the helper keeps no reference to a passed-in
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * This returns false both when the flag was never set and when reading it fails. Only the
     * agree path sets it.
     */
    public boolean privacyDialogHasShown() {
        boolean shown = false;
        try {
            shown = PreferenceStore.getInstance(mContext).getBoolean(KEY, false);
        } catch (Exception e) {
            LogUtils.log(TAG, e.toString());
        }

        return shown;
    }

    /**
     * Storage errors are logged and swallowed, so agreeing still goes ahead if the write fails.
     */
    private void recordState() {
        try {
            PreferenceStore.getInstance(mContext).putBoolean(KEY, true);
        } catch (Exception e) {
            LogUtils.log(TAG, e.toString());
        }
    }

    public void showPolicyDialog(FragmentManager fragmentManager,
                                 final DialogInterface.OnDismissListener disAgreeListener,
                                 final DialogInterface.OnDismissListener agreeListener) {
        PrivacyPolicyDialogMaicai policyDialog = new PrivacyPolicyDialogMaicai();
        // A plain dismiss counts as disagreeing and records nothing.
        policyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                if (disAgreeListener != null) {
                    disAgreeListener.onDismiss(dialog);
                }
            }
        });

        // On agree the flag is saved before the dialog is dismissed and the caller's listener
        // runs.
        policyDialog.setOnArgeeListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                recordState();
                dialog.dismiss();
                if (agreeListener != null) {
                    agreeListener.onDismiss(dialog);
                }
            }
        });

        // KEY also serves as the fragment tag.
        policyDialog.show(fragmentManager, KEY);
    }

    public static class PrivacyPolicyDialogMaicai extends PrivacyPolicyDialog {

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming the back key stops the user from closing the dialog with it.
                        // All other keys pass through.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
            }

            TextView textView = (TextView) view.findViewById(com.meituan.retail.c.android.newhome.R.id.passport_policy_first2);
            // LinkMovementMethod makes the links in that policy text clickable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
