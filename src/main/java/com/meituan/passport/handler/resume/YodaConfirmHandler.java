/*
 * Resumes a failed request through a Yoda verification. handleError lets
 * RequestCodeCallbackHandler deal with the error and, when it consumes the error, gives the caller
 * resultSubject. startYodaConfirm starts verification for a request code with a
 * YodaVerifyListener, which feeds the subject from dataSource on success and fails it on cancel or
 * error. This handler and its listener share the one subject, so once it terminates, any later
 * subscriber gets only that terminal event.
 */
package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.process.ntv.around.CfcaRetryClickListener;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.RequestCodeCallbackHandler;
import com.meituan.passport.utils.LoginReporter;
import com.brirotix.impl.PassportUtils;
import com.meituan.android.paybase.password.utils.PasswordUtils;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class YodaConfirmHandler<T> extends BaseResumeHandler<T> {

    public interface PageDataSource<T> {

        Observable<T> getPageData(String requestCode, String responseCode, String tag);
    }

    /**
     * A PublishSubject passes on only what is emitted after subscription, so a caller does not see
     * values emitted before it subscribes to the stream from handleError.
     */
    public PublishSubject<T> resultSubject = PublishSubject.create();
    public PageDataSource<T> dataSource;
    public String scene;
    public String errorCode;

    public YodaConfirmHandler(final FragmentActivity activity, PageDataSource dataSource, String scene) {
        super(activity);
        this.dataSource = dataSource;
        this.scene = scene;
        this.errorCode = "-999";
    }

    public static void startYodaConfirm(YodaConfirmHandler handler, FragmentActivity activity, ApiException e, String requestCode, String tag) {
        // An empty request code completes the subject, so the caller's stream ends with neither a
        // value nor an error.
        if (TextUtils.isEmpty(requestCode)) {
            handler.resultSubject.onCompleted();
        } else {
            LoginReporter.getInstance().reportYodaVerify(activity, handler.scene, handler.errorCode, e != null ? e.code : -999);
            LoginReporter.getInstance().reportResult(activity, handler.scene, handler.errorCode, e != null ? e.code : -999);
            try {
                PassportUtils.reportFirstIdentify(0);
                final YodaVerifyListener listener = new YodaVerifyListener(handler, tag, activity, e);
                YodaConfirm.getInstance(activity, listener).startConfirm(requestCode);
            } catch (Exception ex) {
                PasswordUtils.handleException();
                // If starting the verification throws, the subject is failed with that exception.
                handler.resultSubject.onError(ex);
            }
        }
    }

    @Override
    public final Observable<T> handleError(ApiException e, FragmentActivity activity) {
        final Throwable throwable = new RequestCodeCallbackHandler(
                activity,
                new CfcaRetryClickListener(this, activity, e))
                .handleApiException(e);
        // A null result means the error was consumed, so the report runs and the subject is
        // returned; a non-null result, which need not be e, is passed on as the error.
        if (throwable == null) {
            LoginReporter.getInstance().reportErrorCode(activity, e.code, scene, errorCode);
            return resultSubject;
        }
        return Observable.error(throwable);
    }
}
