/*
 * Turns payment errors into user feedback and navigation. handlePayException logs the error's
 * code, level and message, then picks a toast or a dialog by the PayException level.
 * showMessageDialog and returnToActivity end the flow in one of two ways: they finish the current
 * activity with a result, or they bring a target activity to the top with a finish extra that
 * isFinishRequested reads on the receiving side. isForceExit flags errors of level 5.
 */
package com.meituan.android.paycommon.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

public final class PayErrorUtils {
    public static void returnToActivity(Activity activity, @Nullable Class<?> cls) {
        if (activity == null) {
            return;
        }
        // With no target class, the current activity finishes and returns result code 1111 to its
        // caller.
        if (cls == null) {
            activity.setResult(1111);
            activity.finish();
            return;
        }
        Intent intent = new Intent(activity, cls);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance of cls in the task is reused and the
        // activities above it are closed; that instance gets the intent through onNewIntent and is
        // not recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("finish", true);
        // The current activity is not finished here; it closes only if it sits above cls in the
        // task.
        activity.startActivity(intent);
    }

    @MTPaySuppressFBWarnings("DB_DUPLICATE_SWITCH_CLAUSES")
    public static void handlePayException(Activity activity, Exception error, @Nullable Class<?> targetClass) {
        if (activity != null) {
            if (error instanceof PayException) {
                PayException payException = (PayException) error;
                HashMap<String, Object> map = new HashMap<>();
                Integer code = payException.getCode();
                // Each value goes into the map only when it is non-null.
                if (!TextUtils.isEmpty("code") && code != null) {
                    map.put("code", code);
                }
                Integer level = payException.getLevel();
                if (!TextUtils.isEmpty("level") && level != null) {
                    map.put("level", level);
                }
                String message = payException.getMessage();
                if (!TextUtils.isEmpty("message") && message != null) {
                    map.put("message", message);
                }
                AnalyseUtils.logEvent("b_dfqxkh81", map);
                // A null level is treated as 1, which leads to the toast path.
                switch (level != null ? level : 1) {
                    // Level 1 and any unlisted level show an error toast. Level 2 shows a dialog
                    // whose button navigates to targetClass. Level 3 shows a dialog with no navigation.
                    case 1:
                        ToastUtils.showErrorToast(activity, payException.getMessage(), payException.getErrorCodeStr());
                        return;
                    case 2:
                        showMessageDialog(activity, error.getMessage(), payException.getErrorCodeStr(), targetClass);
                        return;
                    case 3:
                        BasePayDialog.Builder dialogBuilder = new CommonPayDialog.PayDialogBuilderImpl(activity);
                        dialogBuilder.setMessage(error.getMessage());
                        dialogBuilder.setExtraText(payException.getErrorCodeStr());
                        dialogBuilder.build().show();
                        return;
                    default:
                        ToastUtils.showErrorToast(activity, payException.getMessage(), payException.getErrorCodeStr());
                        return;
                }
            }
            // Anything other than a PayException, including null, gets a generic load-later toast
            // and is not logged.
            ToastUtils.showToast(activity, activity.getString(R.string.paycommon__error_msg_load_later));
        }
    }

    public static boolean isForceExit(Exception exc) {
        // Calling equals on the boxed 5 gives false for a null level, so neither a null level nor
        // a non-PayException (null included) counts as a force exit.
        return exc instanceof PayException ? Integer.valueOf(5).equals(((PayException) exc).getLevel()) : false;
    }

    public static boolean isFinishRequested(Intent intent) {
        // Reads the extra that returnToActivity sets, and gives false when it is absent; intent
        // must be non-null.
        return intent.getBooleanExtra("finish", false);
    }

    public static void showMessageDialog(Activity activity, String message, String errorCode, @Nullable Class<?> cls) {
        if (activity != null) {
            // With no message there is nothing to show, so navigation happens at once instead of
            // after the button is pressed.
            if (TextUtils.isEmpty(message)) {
                returnToActivity(activity, cls);
                return;
            }
            BasePayDialog.Builder dialogBuilder = new CommonPayDialog.PayDialogBuilderImpl(activity);
            dialogBuilder.setMessage(message);
            dialogBuilder.setExtraText(errorCode);
            // The secondary button is the only button set; its listener gets the activity and
            // target class for the dismiss step.
            dialogBuilder.setSecondaryButton("知道了", new DismissAndNavigateListener(activity, cls));
            dialogBuilder.build().show();
        }
    }
}
