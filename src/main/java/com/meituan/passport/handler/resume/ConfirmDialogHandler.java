/*
 * Handles code 101055 by reporting it and showing a confirm dialog with the error message. The
 * dialog's integer result goes to the bind-mobile task's confirm flow, and that flow's stream
 * replaces the failed one. Any other code, or a null callback, passes the original error on.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;
import com.meituan.passport.service.BindMobileTask;
import com.meituan.passport.utils.LoginReporter;

import rx.Observable;

public final class ConfirmDialogHandler extends BaseResumeHandler<User> {

    public String action;
    public String loginType;
    /**
     * When set, this must be a BindMobileTask, because handleError casts it to one; the
     * ConfirmCallback interface itself declares nothing.
     */
    public ConfirmCallback callback;

    public ConfirmDialogHandler(FragmentActivity activity, ConfirmCallback callback, String loginType, String action) {
        super(activity);
        this.callback = callback;
        this.action = action;
        this.loginType = loginType;
    }

    @Override
    public final Observable<User> handleError(ApiException e, FragmentActivity activity) {
        if (e.code == 101055 && callback != null) {
            LoginReporter.getInstance().reportErrorCode(activity, e.code, loginType, action);
            LoginReporter.getInstance().reportResult(activity, loginType, action, e.code);
            LoginReporter.getInstance().reportFailure(activity, loginType, action, e.code);
            Observable<Integer> integerObservable = ConfirmDialog.show(e.getMessage(), activity);
            return ((BindMobileTask) callback).confirmCodeFlow(integerObservable);
        }
        return Observable.error(e);
    }

    public interface ConfirmCallback {
    }
}
