/*
 * Error callback that completes the account handler's result subject, if there is one, so its
 * subscribers end without an error; it returns true for every exception and never reads hasHandle.
 */
package com.meituan.passport.handler.resume;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;

public final class ErrorCompletionListener implements ErrorCallback {

    public final ResumeAccountHandler handler;

    public ErrorCompletionListener(ResumeAccountHandler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean handleError(ApiException exception, boolean hasHandle) {
        if (handler.resultSubject != null) {
            handler.resultSubject.onCompleted();
        }
        return true;
    }
}
