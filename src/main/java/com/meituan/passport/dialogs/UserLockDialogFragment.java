/*
 * Shows an alert for a login error code taken from the fragment's "code" and "message" arguments,
 * and exposes the user's choice as an Rx stream. Button listeners and onCancel write to one shared
 * BehaviorSubject. A positive choice emits the code and completes the subject, while a negative
 * choice or cancellation errors it with UserUnlockAbortedException. The stream from
 * getUnlockObservable flatMaps that code into the follow-up: 401 opens the login screen, 403 adds
 * a UserUnlockFragment and forwards its result, and any other code dials the service phone and
 * then fails. Every dialog also reports its code and message to the login_error monitor.
 */
package com.meituan.passport.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meituan.passport.PassportDialogHelper;
import com.meituan.passport.PassportResources;
import com.meituan.passport.UserCenter;
import com.meituan.passport.UserUnlockFragment;
import com.meituan.passport.exception.skyeyemonitor.MonitorRegistry;
import com.meituan.passport.exception.skyeyemonitor.module.LoginErrorMonitor;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.ToastUtils2;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class UserLockDialogFragment extends DialogFragment {

    /**
     * Error that subscribers receive when the user declines or the flow cannot go on; it carries
     * the dialog's message argument where one is at hand.
     */
    public static class UserUnlockAbortedException extends Exception {
        public UserUnlockAbortedException(String message) {
            super(message);
        }

        public UserUnlockAbortedException(){
            super();
        }
    }

    /**
     * Written only by the dialog's listeners and onCancel; the unlock observable is built on it,
     * so no follow-up runs until a code is emitted here.
     */
    final BehaviorSubject<Integer> codeSubject = BehaviorSubject.create();
    /**
     * flatMap runs handleDialogResult for each emitted code; the positive listener completes the
     * subject right after its onNext, so in practice it runs for at most one code.
     */
    private final Observable<String> unlockObservable = codeSubject
            .flatMap(this::handleDialogResult);

    // Turns the code of the confirmed dialog into the follow-up flow
    private Observable<String> handleDialogResult(Integer result) {
        int code = result;
        // Any code other than 401 and 403 (such as the phone-call dialog of the default case)
        // dials the service number and then fails with the message. 404 never reaches this method
        // because its only button errors the subject.
        if (code != 401) {
            if (code != 403) {
                callServicePhone();
                return Observable.error(new UserUnlockAbortedException(getArguments().getString("message")));
            }
            // Unlocking needs a username argument; without one the stream fails instead of opening
            // the unlock screen.
            if (TextUtils.isEmpty(getArguments().getString("username"))) {
                return Observable.error(new UserUnlockAbortedException(getArguments().getString("message")));
            }
            UserUnlockFragment unlockFragment = new UserUnlockFragment();
            // The unlock fragment gets a copy of the same code, message and username arguments.
            unlockFragment.setArguments(new Bundle(getArguments()));
            // commitNow runs the transaction synchronously, so the fragment is attached before its
            // result observable is handed back.
            getActivity().getSupportFragmentManager().beginTransaction().add(unlockFragment, "unlock").commitNow();
            return unlockFragment.getUnlockResult();
        }
        // The implicit login action is limited to this app's package. If nothing resolves it, no
        // screen opens and the stream still completes empty.
        Intent intent = new Intent("com.meituan.android.intent.action.login");
        intent.setPackage(getActivity().getPackageName());
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }
        return Observable.empty();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // Arguments are required here; the dialog cannot be built without them.
        final int code = this.getArguments().getInt("code");
        final String message = this.getArguments().getString("message");

        // Positive buttons emit the code and complete the subject, which starts
        // handleDialogResult.
        final DialogInterface.OnClickListener unlockClickListener = (dialogInterface, which) -> {
            codeSubject.onNext(code);
            codeSubject.onCompleted();
        };
        // Negative buttons end the stream with an abort error that carries the message; for 401 a
        // click event is also recorded first.
        final DialogInterface.OnClickListener cancelClickListener = (dialogInterface, which) -> {
            if (code == 401) {
                StatisticsWriter.writeModelClick2(this, "b_4v0y6glu", "c_4zobz6dy");
            }
            codeSubject.onError(new UserUnlockAbortedException(message));
        };

        //skyeye
        Map<String, Object> reportData = new HashMap<String, Object>();
        reportData.put("code", code);
        reportData.put("message", message);
        ((LoginErrorMonitor) MonitorRegistry.getInstance().getModule("login_error")).report(code, reportData);

        // The buttons depend on the code. 404 has only an acknowledge button, so it can only
        // abort; 401 and 403 offer a positive action; any other code offers a phone call.
        switch (code) {
            case 404:
                builder.setMessage(message).setNegativeButton(PassportResources.StringIds.passport_known, cancelClickListener);
                break;
            case 401:
                Map<String, Object> maps = new HashMap<>();
                maps.put("code", 401);
                maps.put("msg", message);
                StatisticsWriter.writeModelViewWithParams(this, "b_ishbbb3n", "c_4zobz6dy", maps);
                builder.setMessage(getString(PassportResources.StringIds.passport_token_invalid_please_relogin))
                        .setPositiveButton(PassportResources.StringIds.passport_login, (dialogInterface, which) -> {
                            // Logs the current user out before emitting 401, which then leads to
                            // the login screen.
                            UserCenter.getInstance(getActivity()).logout(20000);
                            StatisticsWriter.writeModelClick2(this, "b_2s9pkzsu", "c_4zobz6dy");
                            unlockClickListener.onClick(dialogInterface, which);
                        })
                        .setNegativeButton(PassportResources.StringIds.passport_cancel, cancelClickListener);
                break;
            case 403:
                builder.setMessage(PassportResources.StringIds.passport_detect_account_anomaly_locked).setPositiveButton(PassportResources.StringIds.passport_goto_unlock, unlockClickListener)
                        .setNegativeButton(PassportResources.StringIds.passport_cancel, cancelClickListener);
                break;
            default:
                builder.setMessage(message).setPositiveButton(PassportResources.StringIds.passport_phone_call, unlockClickListener)
                        .setNegativeButton(PassportResources.StringIds.passport_cancel, cancelClickListener);
        }

        dialog = builder.create();
        // Outside taps do not dismiss the dialog; the back key still cancels it and reaches
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancellation also aborts the stream, but the error has no message.
        codeSubject.onError(new UserUnlockAbortedException());
    }

    public Observable<String> getUnlockObservable() {
        return unlockObservable;
    }

    /**
     * Opens a VIEW intent for the service phone URI in a new task and shows the service-phone-time
     * toast. If no activity can handle the URI, a toast on the content view says the device cannot
     * place calls instead.
     */
    final void callServicePhone() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(PassportResources.StringIds.passport_service_phone_uri)));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);

            Toast.makeText(getActivity(), PassportResources.StringIds.passport_service_phone_time, Toast.LENGTH_LONG).show();

        } catch (ActivityNotFoundException e) {
            ToastUtils2.createToast(getActivity().getWindow().getDecorView()
                    .findViewById(android.R.id.content), getString(PassportResources.StringIds.passport_device_donot_support_phone_call)).show();
        }
    }

    @Deprecated
    public static void showLoginErrorDialog(Activity activity, int code, String message) {
        PassportDialogHelper.getInstance().showLoginErrorDialog(activity, code, message);
    }
}
