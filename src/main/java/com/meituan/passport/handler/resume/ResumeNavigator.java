package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.retail.v.android.R;

/**
 * Shows what a sign-in error means to the user when no resume handler can recover from it.
 */
public final class ResumeNavigator {

    private ResumeNavigator() {
    }

    /**
     * An error dialog with one button that closes it. Nothing is shown without a live activity or
     * a message; style is the dialog style the caller asks for.
     */
    public static void showErrorDialog(FragmentActivity activity, int code, String message, int style) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.create();
        builder.setMessage(message);
        builder.setButtonText(activity.getString(R.string.passport_confirm_title));
        builder.setSingleButton();
        builder.setStyle(style);
        builder.build().showDialog(activity.getSupportFragmentManager(), "loginErrorDialog" + code);
    }
}
