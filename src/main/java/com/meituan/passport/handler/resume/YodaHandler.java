/*
 * Resumes a failed request when RequestCodeHandler, together with a YodaErrorCallback, consumes
 * the error; the caller then gets resultSubject, which the callback later completes or feeds. When
 * a throwable comes back instead, that throwable, not necessarily e, is passed on as the error.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.RequestCodeHandler;
import com.meituan.passport.pojo.YodaResult;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class YodaHandler extends BaseResumeHandler<YodaResult> {

    public PublishSubject<YodaResult> resultSubject = PublishSubject.create();

    public YodaHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final Observable<YodaResult> handleError(ApiException e, FragmentActivity activity) {
        final Throwable throwable = new RequestCodeHandler(
                activity,
                new YodaErrorCallback(this, activity)).handleApiException(e);
        if (throwable == null) {
            return resultSubject;
        }
        return Observable.error(throwable);
    }
}
