package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.exception.ApiException;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Plain stand-in: the sign-in server's check of a sign-in from an unusual place (the server sends
 * the user to verify, then finishes the sign-in itself) is not rebuilt. The handler holds what that
 * step needs (the callbacks, the scene and source reported) and passes every error on to the next
 * handler.
 */
public class ResumeChinaUnicomHandler<T> extends BaseResumeHandler<T> {

    public final SuccessCallback successCallback;
    public final SuccessCallback errorCallback;
    public final String scene;
    public final String source;
    public final boolean reportEnabled;
    /** Completed by ResumeSuccessCallback or ResumeErrorCallback once a resumed sign-in ends. */
    public PublishSubject<T> resultSubject;

    public ResumeChinaUnicomHandler(FragmentActivity activity, SuccessCallback successCallback, SuccessCallback errorCallback,
                                    String scene, String source) {
        this(activity, successCallback, errorCallback, scene, true, source);
    }

    public ResumeChinaUnicomHandler(FragmentActivity activity, SuccessCallback successCallback, SuccessCallback errorCallback,
                                    String scene, boolean reportEnabled, String source) {
        super(activity);
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.scene = scene;
        this.reportEnabled = reportEnabled;
        this.source = source;
    }

    @Override
    public Observable<T> handleError(ApiException e, FragmentActivity activity) {
        return Observable.error(e);
    }
}
