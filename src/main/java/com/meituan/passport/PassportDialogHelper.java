package com.meituan.passport;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.dialogs.UserLockDialogFragment;

/** Shows the passport's dialogs over a page. */
public final class PassportDialogHelper {
    private static final PassportDialogHelper INSTANCE = new PassportDialogHelper();

    private PassportDialogHelper() {
    }

    public static PassportDialogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the dialog of a login error code (401 token expired, 403 account locked, 404 notice,
     * others the service phone) with the server's message; a page that can't hold it shows none.
     */
    public void showLoginErrorDialog(Activity activity, int code, String message) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        UserLockDialogFragment dialog = new UserLockDialogFragment();
        Bundle args = new Bundle();
        args.putInt("code", code);
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "login_error");
    }
}
