/*
 * A Runnable that shows an error dialog through ResumeNavigator, passing the exception's code and
 * message and the fixed value 1. LoginCommonResumeHandler posts it to the main thread for codes
 * 101308 and 101310. The exception must be non-null, since run reads its fields.
 */
package com.meituan.passport.handler.resume.recommend;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.ResumeNavigator;

public final class ShowErrorTask implements Runnable {

    public final FragmentActivity activity;
    public final ApiException apiException;

    public ShowErrorTask(FragmentActivity fragmentActivity, ApiException exception) {
        this.activity = fragmentActivity;
        this.apiException = exception;
    }

    @Override
    public final void run() {
        ResumeNavigator.showErrorDialog(this.activity, this.apiException.code, this.apiException.getMessage(), 1);
    }
}
