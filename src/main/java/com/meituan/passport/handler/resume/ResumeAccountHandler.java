package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.clickaction.ParamEncoder;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Plain stand-in: the sign-in server's account-resume step (the server asks the user to confirm
 * the account, then finishes the sign-in itself) is not rebuilt. The handler holds what that step
 * needs (the callbacks, the account, the scene) and passes every error on to the next handler.
 */
public class ResumeAccountHandler<T> extends BaseResumeHandler<T> {

    public final SuccessCallback successCallback;
    public final SuccessCallback resumeTarget;
    public final ParamEncoder<Mobile> mobile;
    public final String ticket;
    public final String source;
    public final String action;
    /** Completed by ResumeSuccessListener or ErrorCompletionListener once a resumed sign-in ends. */
    public PublishSubject<T> resultSubject;

    public ResumeAccountHandler(FragmentActivity activity, SuccessCallback successCallback, SuccessCallback resumeTarget,
                                ParamEncoder<Mobile> mobile, String ticket, String source, String action) {
        super(activity);
        this.successCallback = successCallback;
        this.resumeTarget = resumeTarget;
        this.mobile = mobile;
        this.ticket = ticket;
        this.source = source;
        this.action = action;
    }

    public ResumeAccountHandler(FragmentActivity activity, SuccessCallback successCallback, SuccessCallback resumeTarget,
                                String ticket, String source, String action) {
        this(activity, successCallback, resumeTarget, null, ticket, source, action);
    }

    @Override
    public Observable<T> handleError(ApiException e, FragmentActivity activity) {
        return Observable.error(e);
    }
}
