package com.meituan.passport.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.passport.PassportDialogHelper;
import com.meituan.passport.PassportResources;
import com.meituan.passport.UserCenter;
import com.meituan.passport.UserUnlockFragment;
import com.meituan.passport.exception.skyeyemonitor.MonitorRegistry;
import com.meituan.passport.exception.skyeyemonitor.module.LoginErrorMonitor;
import com.meituan.passport.utils.EventTracker;
import com.meituan.passport.utils.SnackbarUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog shown for a login error code. The button the user picks is pushed into codeSubject, and
 * getUnlockObservable turns it into the follow-up flow.
 */
public class UserLockDialogFragment extends DialogFragment {

    public static class UserUnlockAbortedException extends Exception {
        public UserUnlockAbortedException(String message) {
            super(message);
        }

        public UserUnlockAbortedException(){
            super();
        }
    }

    /**
     * Gets at most one outcome: a button code followed by completion, or an abort error from a
     * cancel button or the back key.
     */
    final rx.subjects.b<Integer> codeSubject = rx.subjects.b.q();
    private final rx.c<String> unlockObservable = codeSubject
            .e(this::handleDialogResult);

    // Turns the code of the confirmed dialog into the follow-up flow
    private rx.c<String> handleDialogResult(Integer result) {
        // 401 starts the login screen and emits nothing. 403 with a username opens the unlock
        // fragment and returns its result. 403 without a username, and any other code, ends with
        // UserUnlockAbortedException carrying the "message" argument. Those other codes dial the
        // service phone first.
        int code = result;
        if (code != 401) {
            if (code != 403) {
                callServicePhone();
                return rx.c.a(new UserUnlockAbortedException(getArguments().getString("message")));
            }
            if (TextUtils.isEmpty(getArguments().getString("username"))) {
                return rx.c.a(new UserUnlockAbortedException(getArguments().getString("message")));
            }
            UserUnlockFragment unlockFragment = new UserUnlockFragment();
            // Copies the arguments, so the unlock fragment gets code, message and username without
            // sharing this Bundle.
            unlockFragment.setArguments(new Bundle(getArguments()));
            getActivity().getSupportFragmentManager().a().a(unlockFragment, "unlock").e();
            return unlockFragment.getUnlockResult();
        }
        Intent intent = new Intent("com.meituan.android.intent.action.login");
        intent.setPackage(getActivity().getPackageName());
        // The login intent is limited to this app's package and only started if something resolves
        // it, so startActivity cannot throw ActivityNotFoundException here.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }
        return rx.c.c();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(this.getActivity());
        final int code = this.getArguments().getInt("code");
        final String message = this.getArguments().getString("message");

        // Sends the dialog's code and then completes, so handleDialogResult runs once per dialog.
        final DialogInterface.OnClickListener unlockClickListener = (dialogInterface, which) -> {
            codeSubject.onNext(code);
            codeSubject.onCompleted();
        };
        final DialogInterface.OnClickListener cancelClickListener = (dialogInterface, which) -> {
            // Only the 401 dialog reports the cancel click.
            if (code == 401) {
                EventTracker.trackClick(this, "b_4v0y6glu", "c_4zobz6dy");
            }
            codeSubject.onError(new UserUnlockAbortedException(message));
        };

        //skyeye
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("code", code);
        hashMap.put("message", message);
        ((LoginErrorMonitor) MonitorRegistry.getInstance().getModule("login_error")).report(code, hashMap);

        switch (code) {
            case 404:
                builder.b(message).b(PassportResources.StringIds.passport_known, cancelClickListener);
                break;
            case 401:
                Map<String, Object> maps = new HashMap<>();
                maps.put("code", 401);
                maps.put("msg", message);
                EventTracker.trackView(this, "b_ishbbb3n", "c_4zobz6dy", maps);
                builder.b(getString(PassportResources.StringIds.passport_token_invalid_please_relogin))
                        .a(PassportResources.StringIds.passport_login, (dialogInterface, which) -> {
                            // For 401 the user is logged out before the code goes on to open the
                            // login screen.
                            UserCenter.getInstance(getActivity()).logout(20000);
                            EventTracker.trackClick(this, "b_2s9pkzsu", "c_4zobz6dy");
                            unlockClickListener.onClick(dialogInterface, which);
                        })
                        .b(PassportResources.StringIds.passport_cancel, cancelClickListener);
                break;
            case 403:
                builder.b(PassportResources.StringIds.passport_detect_account_anomaly_locked).a(PassportResources.StringIds.passport_goto_unlock, unlockClickListener)
                        .b(PassportResources.StringIds.passport_cancel, cancelClickListener);
                break;
            default:
                builder.b(message).a(PassportResources.StringIds.passport_phone_call, unlockClickListener)
                        .b(PassportResources.StringIds.passport_cancel, cancelClickListener);
        }

        dialog = builder.b();
        // Only the buttons or the back key close the dialog. Back goes through onCancel, which
        // ends the flow with an abort.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        codeSubject.onError(new UserUnlockAbortedException());
    }

    public rx.c<String> getUnlockObservable() {
        return unlockObservable;
    }

    /**
     * Opens the service phone URI as a new task and shows the service hours toast. If no app can
     * handle it, a snackbar says the device cannot call.
     */
    final void callServicePhone() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(PassportResources.StringIds.passport_service_phone_uri)));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);

            Toast.makeText(getActivity(), PassportResources.StringIds.passport_service_phone_time, Toast.LENGTH_LONG).show();

        } catch (ActivityNotFoundException e) {
            SnackbarUtils.make(getActivity().getWindow().getDecorView()
                    .findViewById(android.R.id.content), PassportResources.StringIds.passport_device_donot_support_phone_call).show();
        }
    }

    @Deprecated
    public static void showLoginErrorDialog(Activity activity, int code, String message) {
        PassportDialogHelper.getInstance().showLoginErrorDialog(activity, code, message);
    }
}
