/*
 * Turns an uncaught throwable into a failed auth result: the throwable is appended to the
 * session's record, then AuthHelper is told to finish that session with the fixed code 200025 and
 * its message.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;

import com.cmic.sso.sdk.AuthSession;
import com.cmic.sso.sdk.auth.AuthHelper;

public final class ReportingExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final AuthSession session;
    public final Context context;

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        this.session.getRecord().exceptions.add(e);
        AuthHelper.getInstance(context).notifyResult("200025", "发生未知错误", session, null);
    }

    public ReportingExceptionHandler(AuthSession session, Context context) {
        this.session = session;
        this.context = context;
    }
}
