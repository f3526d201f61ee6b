package com.meituan.android.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.paybase.password.verifypassword.OnPasswordInsertListener;
import com.meituan.android.paybase.password.verifypassword.VerifyErrorHandler;

/**
 * The password page's answer when its host page doesn't take it (ServiceLoader key
 * "onPasswordInsert"): the page that asked for the password confirmation gets it back as
 * "pay_password" and the host closes; the asking page checks it with the pay server.
 */
public class ConfirmPasswordCallbackImpl implements OnPasswordInsertListener {

    public static final String EXTRA_PASSWORD = "pay_password";

    private final Activity activity;

    public ConfirmPasswordCallbackImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordInsert(String password, VerifyErrorHandler errorHandler) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_PASSWORD, password));
        activity.finish();
    }
}
