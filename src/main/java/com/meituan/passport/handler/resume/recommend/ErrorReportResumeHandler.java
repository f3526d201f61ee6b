/*
 * Resume handler for API errors that hands the exception to an external static call, then re-emits
 * that same exception as an error Observable, so the failure still reaches subscribers.
 */
package com.meituan.passport.handler.resume.recommend;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.BaseResumeHandler;

import rx.Observable;

public final class ErrorReportResumeHandler<T> extends BaseResumeHandler<T> {

    public ErrorReportResumeHandler(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public final Observable<T> handleError(ApiException exception, FragmentActivity fragmentActivity) {
        com.brirotix.impl.o.v0(exception);
        return Observable.error(exception);
    }

}
