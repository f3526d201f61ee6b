/*
 * Handles a failed login retry on behalf of ResumeChinaUnicomHandler. It reports the failure with
 * the handler's scene and source, then completes the handler's result subject so that anyone
 * waiting on it stops waiting instead of receiving an error.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.LoginReporter;
import com.sankuai.android.share.monitor.ErrorChecker;

public final class ResumeErrorCallback implements ErrorCallback {

    public final FragmentActivity activity;
    public final ResumeChinaUnicomHandler handler;

    public ResumeErrorCallback(ResumeChinaUnicomHandler handler, FragmentActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final boolean handleError(ApiException e, boolean handled) {
        ErrorChecker.reportLoginError(e);
        if (e != null) {
            LoginReporter.getInstance().reportLoginFailure(activity, e.code, handler.scene, handler.source);
        } else {
            // A null exception is reported with the fixed code -999 in place of a server code.
            LoginReporter.getInstance().reportLoginFailure(activity, -999, handler.scene, handler.source);
        }

        if (this.handler.resultSubject != null) {
            this.handler.resultSubject.onCompleted();
        }
        // Always returns true, so the error counts as handled.
        return true;
    }
}
