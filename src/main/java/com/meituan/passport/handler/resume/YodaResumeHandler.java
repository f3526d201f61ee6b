/*
 * Turns an API error that asks for extra verification into a stream the caller can wait on.
 * handleError passes the error to RequestCodeHandler with a YodaConfirmAction. If no throwable
 * comes back, the caller gets resultSubject, which later carries what the RetryProvider produces
 * once YodaVerifyListener2 gets a response code. showYodaConfirm starts the verification UI and
 * ends resultSubject itself when the request code is empty or startup throws.
 */
package com.meituan.passport.handler.resume;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaUIConfig;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.RequestCodeHandler;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.YodaSafeHornUtils;
import com.brirotix.impl.PassportUtils;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class YodaResumeHandler<T> extends BaseResumeHandler<T> {

    /**
     * Shared with YodaVerifyListener2, which completes it, fails it or subscribes it to the
     * retried request; as a PublishSubject it can terminate only once.
     */
    public PublishSubject<T> resultSubject = PublishSubject.create();

    public RetryProvider<T> provider;

    public String scene;
    public String source;

    public boolean reportEnabled = true;

    /**
     * False when the activity is a BindPhoneActivity; passed along with every PageRenderUtils
     * report from YodaVerifyListener2.
     */
    public boolean notBindPhone = true;


    /**
     * Builds the retried request from the verification's request code and the response code it
     * returned.
     */
    public interface RetryProvider<T> {
        Observable<T> provide(String requestCode, String responseCode);
    }

    public YodaResumeHandler(FragmentActivity activity, RetryProvider<T> provider, String scene, String source) {
        super(activity);
        this.provider = provider;
        this.scene = scene;
        this.source = source;
        notBindPhone = !(activity instanceof BindPhoneActivity);
    }

    public static void showYodaConfirm(YodaResumeHandler yodaResumeHandler, FragmentActivity activity, ApiException apiException, String requestCode) {
        YodaUIConfig create;
        int yodaStyle;
        // Without a request code nothing can be verified, so the stream completes with no value
        // and no error.
        if (TextUtils.isEmpty(requestCode)) {
            yodaResumeHandler.resultSubject.onCompleted();
            return;
        }
        int code = -999;
        if (yodaResumeHandler.reportEnabled) {
            LoginReporter.getInstance().reportYodaVerifyResult(activity, yodaResumeHandler.scene, yodaResumeHandler.source, apiException != null ? apiException.code : -999);
        }
        if (yodaResumeHandler.reportEnabled && TextUtils.equals("account", yodaResumeHandler.scene)) {
            LoginReporter reporter = LoginReporter.getInstance();
            String scene = yodaResumeHandler.scene;
            String source = yodaResumeHandler.source;
            if (apiException != null) {
                code = apiException.code;
            }
            reporter.reportAccountYodaVerify(activity, scene, source, code);
        }
        try {
            create = YodaUIConfig.create();
            // Only a style other than -1 is applied; -1 leaves the config's default style.
            yodaStyle = YodaSafeHornUtils.getYodaStyle(activity, 1);
            if (yodaStyle != -1) {
                create.setStyleRes(yodaStyle);
            }
            PassportUtils.reportFirstIdentify(0);
            YodaConfirm.getInstance(activity, new YodaVerifyListener2(yodaResumeHandler, activity)).registerBusinessUIConfig(create).startConfirm(requestCode);
        } catch (Exception e) {
            PasswordUtils.reportException();
            // A failure while starting verification goes to the stream's subscribers instead of
            // being thrown.
            yodaResumeHandler.resultSubject.onError(e);
        }
    }

    @Override
    public final Observable<T> handleError(ApiException apiException, FragmentActivity activity) {
        RequestCodeHandler requestCodeHandler = new RequestCodeHandler(activity, new YodaConfirmAction(this, activity, apiException));

        // When RequestCodeHandler returns a throwable, the caller gets it as an error stream and
        // resultSubject is not used.
        Throwable error = requestCodeHandler.handleApiException(apiException);
        if (error != null) {
            return Observable.error(error);
        }
        if (this.reportEnabled) {
            LoginReporter reporter = LoginReporter.getInstance();
            int code = apiException.code;
            reporter.reportLoginFailure(activity, code, this.scene, this.source);
        }
        // The failure is reported now because the subject's values arrive only after verification
        // finishes.
        return this.resultSubject;
    }
}
