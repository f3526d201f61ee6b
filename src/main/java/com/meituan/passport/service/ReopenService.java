/*
 * Sends a user reopen request built from the ticket request and shows it in a loading dialog, with
 * the response passed through a resume chain. The first call sends empty session and token values.
 * If the verification handler asks for a retry, the retry provider rebuilds the same call with the
 * session id and token it receives. The phone number, code, country code, ticket and session id
 * given at construction go to the resume handlers, some of which also receive the success and
 * result listeners.
 */
package com.meituan.passport.service;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.handler.ChainHandler.ChainBuilder;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.LoginErrorResumeHandler;
import com.meituan.passport.handler.resume.ResumeChinaUnicomHandler;
import com.meituan.passport.handler.resume.SecondaryCheckHandler;
import com.meituan.passport.handler.resume.YodaResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.TicketRequest;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.PassportApi;
import com.meituan.retail.v.android.R;

import rx.Observable;
import rx.functions.Func2;

public final class ReopenService extends BaseRequestService<TicketRequest<String>, User> {

    /**
     * These three may be null; they are passed on to the resume handlers unchanged.
     */
    @Nullable
    public String phoneNumber;
    @Nullable
    public String verifyCode;
    @Nullable
    public String countryCode;
    public String ticket;
    public String sessionId;

    public ReopenService(String phoneNumber, String verifyCode, String countryCode, String ticket, String sessionId) {
        this.phoneNumber = phoneNumber;
        this.verifyCode = verifyCode;
        this.countryCode = countryCode;
        this.ticket = ticket;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        // Nothing happens without a live activity, since every handler and the dialog need one.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        final Observable ticketObservable = CombineLatestUtils.combineLatestFlatMap(new Func2() {
            @Override
            public final Object call(Object yodaToken, Object deviceId) {
                // The verify token is read from the request when this function is called, so it
                // reflects the request's state at that moment.
                String verifyToken = request.param.getValue();
                return PassportApi.getUserApi().userReopen(request.buildMap(), verifyToken, "", "", (String) deviceId);
            }
        });

        // Builds the retry call for YodaResumeHandler. Its sessionId parameter shadows the field,
        // so the retry sends the session id from the verification step, and yodaToken replaces the
        // first combined value, which is ignored.
        YodaResumeHandler.RetryProvider<User> retryProvider = new YodaResumeHandler.RetryProvider<User>() {
            @Override
            public Observable<User> provide(final String sessionId, final String yodaToken) {
                return CombineLatestUtils.combineLatestFlatMap(new Func2() {
                    @Override
                    public Object call(Object requestToken, Object deviceId) {
                        String verifyToken = request.param.getValue();
                        return PassportApi.getUserApi().userReopen(request.buildMap(), verifyToken, sessionId, yodaToken, (String) deviceId);
                    }
                });

            }
        };

        // Handlers are appended in this order, and the head, YodaResumeHandler, is handed to the
        // dialog as the chain's entry point.
        ChainBuilder builder = ChainBuilder.create();
        builder.append(new YodaResumeHandler(activity, retryProvider, ticket, sessionId));
        builder.append(new LoginErrorResumeHandler(activity, phoneNumber, 100, countryCode, ticket, sessionId));
        builder.append(new SecondaryCheckHandler(activity, phoneNumber, verifyCode, ticket, getSuccessListener(), sessionId));
        builder.append(new ResumeChinaUnicomHandler(activity, getSuccessListener(), getResultListener(), ticket, sessionId));

        BaseResumeHandler head = (BaseResumeHandler) builder.getHead();
        // A new dialog is created on every execute; loadingIndicator is not used here.
        LoadingDialog2 loadingDialog2 = LoadingDialog2.create();
        loadingDialog2.setResumeHandler(head);
        loadingDialog2.setExceptionHandler(activityErrorHandler(activity));
        loadingDialog2.setFragmentManager(activity.getSupportFragmentManager());
        loadingDialog2.setObservable(ticketObservable);
        loadingDialog2.setSuccessCallback(getSuccessListener());
        loadingDialog2.setLoadingText(R.string.passport_reopen_loading);
        loadingDialog2.start();
    }


}
