/*
 * Recovers from a login API error in recommend-login mode by sending the user to a web page that
 * unlocks the account or binds a phone, then waiting for that page's broadcast result. handleError
 * opens the page with parameters from buildUnlockParams, attaches a callback to the shared
 * bind-mobile receiver, shows a loading dialog and returns a subject that completes once a result
 * has been handled. copeWithH5Result then starts another login flow or finishes the login.
 * preferStatus is written in handleError before buildUnlockParams reads it. Outside recommend
 * mode, or for any other error, the exception is passed on unchanged.
 */
package com.meituan.passport.handler.resume.recommend;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dianping.base.push.pushservice.LoginHelper;
import com.google.gson.Gson;
import com.meituan.passport.ReceiverRegistry;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.dialogs.DialogHelper;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.BabelLogger;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.recommend.data.BindPhoneH5Result;
import com.meituan.passport.handler.resume.recommend.data.NotBindPhoneErrorData;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;
import com.meituan.passport.pojo.User;
import com.meituan.passport.recommend.RecommendLoginManager;
import com.meituan.passport.recommend.UserIdBindMobileBroadcastReceiver;
import com.meituan.passport.successcallback.BaseSuccessCallback;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils2;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class NotBindPhoneErrorResumeHandler<T> extends BaseResumeHandler<T> {
    /**
     * Returned from handleError when the web flow starts; it never emits an item and completes
     * only after a matching broadcast has been handled, so subscribers see completion rather than
     * a value.
     */
    public PublishSubject<T> resultSubject = PublishSubject.create();
    public SuccessCallback successCallback;
    /**
     * Recommended user's id captured at construction; it stays 0 if recommend mode was off then,
     * and it is the id removed from the cached recommend users for codes 101307 and 101309.
     */
    public long userId;
    /**
     * Passed on to handleLoginSuccess, and compared with 200 when the bind succeeds.
     */
    public int bizCode;
    /**
     * Read by buildUnlockParams, so it is null until handleError has run in recommend mode.
     */
    public String preferStatus;

    public NotBindPhoneErrorResumeHandler(FragmentActivity fragmentActivity, int bizCode, SuccessCallback successCallback) {
        super(fragmentActivity);
        this.bizCode = bizCode;
        this.successCallback = successCallback;
        // Read once here, so a later change of mode does not update userId.
        if (RecommendLoginHelper.getInstance().isRecommendMode()) {
            userId = RecommendLoginHelper.getInstance().getRecommendBean().userId;
        }
    }

    /**
     * The web flow starts only when recommend mode is on and the error has code 101301 with
     * non-empty data; every other case, including a null exception, returns the exception as an
     * error.
     */
    @Override
    public final Observable<T> handleError(ApiException exception, FragmentActivity fragmentActivity) {
        com.alipay.sdk.m.u.b_2.y("NotBindPhoneErrorResumeHandler.errorResume",
                "exception = " + (exception != null ? exception.toString() : ""),
                "isMainThread = " + Utils.isMainThread());
        boolean isRecommendMode = RecommendLoginHelper.getInstance().isRecommendMode();
        if (!isRecommendMode) {
            return Observable.error(exception);
        }
        // Must be set before buildUnlockParams runs below, because that method copies it into the
        // page parameters.
        preferStatus = LoginReporter.getInstance().getPreferStatus();
        if (exception != null && exception.code == 101301 && !TextUtils.isEmpty(exception.data)) {
            //进入H5界面
            LoginReporter.getInstance().onBindPhoneStart(fragmentActivity);
            NotBindPhoneErrorData errorData = Utils.parseErrorData(exception, NotBindPhoneErrorData.class);
            String baseUrl;
            // userstatus 100 or 128 picks one of two unlock pages by needVerify, both with scene
            // noBindPhone; any other status opens the bind-phone page with scene recommendLogin.
            if (errorData.userstatus == 100 || errorData.userstatus == 128) {
                //需要解锁
                if (errorData.needVerify) {
                    LoginHelper.getUnlockYodaUrl();
                    baseUrl = "https://passport.example/useraccount/new/unlock/yoda";
                } else {
                    LoginHelper.getUnlockSuccessUrl();
                    baseUrl = "https://passport.example/useraccount/new/unlock/success";
                }
                Utils.openWebPage(fragmentActivity, baseUrl,
                        buildUnlockParams("noBindPhone", errorData));
            } else {
                //跳转到绑定手机H5页面
                LoginHelper.getBindPhoneUrl();
                baseUrl = "https://accounts.example/user/bind-phone";
                Utils.openWebPage(fragmentActivity, baseUrl,
                        buildUnlockParams("recommendLogin", errorData));
            }
            com.alipay.sdk.m.u.b_2.y("NotBindPhoneErrorResumeHandler.errorResume",
                    "baseUrl=" + baseUrl, "");

            // The receiver is registered with the activity before the callback is attached to it;
            // the callback removes itself after the first intent it gets, even one with another
            // action.
            RecommendLoginManager.getInstance().registerReceiver(fragmentActivity);
            final UserIdBindMobileBroadcastReceiver receiver = RecommendLoginManager.getInstance().getReceiver();
            ReceiverRegistry.getInstance().setCallback(receiver, new ReceiverRegistry.ReceiverCallback() {
                @Override
                public void onReceive(Intent intent) {
                    com.alipay.sdk.m.u.b_2.y("NotBindPhoneErrorResumeHandler.onReceive",
                            "ACTION_PASSPORT_RECOMMEND_BIND_MOBILE",
                            "");
                    if (intent != null && intent.getAction() != null
                            && "KNB.Channel.Account.RecommendLogin.BindMobile".equals(intent.getAction())) {
                        BindPhoneH5Result bindPhoneH5Result;
                        try {
                            // Missing extras, a missing data entry or malformed JSON all fall back
                            // to an empty result, which has no type and so makes copeWithH5Result
                            // do nothing.
                            String data = intent.getExtras().get("data").toString();
                            bindPhoneH5Result = new Gson().fromJson(data, BindPhoneH5Result.class);
                        } catch (Throwable e) {
                            bindPhoneH5Result = new BindPhoneH5Result();
                            com.alipay.sdk.m.u.b_2.y("NotBindPhoneErrorResumeHandler.onReceive",
                                    "e = " + e.getMessage(),
                                    "");
                        }
                        com.alipay.sdk.m.u.b_2.y("NotBindPhoneErrorResumeHandler.onReceive",
                                bindPhoneH5Result.toString(),
                                "");
                        // Routing runs before completion, so subscribers are notified only after
                        // the follow-up flow has been started.
                        copeWithH5Result(bindPhoneH5Result, fragmentActivity, exception);
                        resultSubject.onCompleted();
                    }
                    ReceiverRegistry.getInstance().clearCallback(receiver, this);
                }

                @Override
                public void onReceiveLater(Intent intent) {

                }

            });
            //弹 加载中
            DialogHelper.showLoading(fragmentActivity.getSupportFragmentManager());

            if (resultSubject != null) {
                return resultSubject.asObservable();
            }
        }
        return Observable.error(exception);
    }

    /**
     * A non-empty bindPhoneType takes precedence; refreshUserState is read only when bindPhoneType
     * is empty. Codes arrive as decimal strings, so 101292 is matched as the text "101292". Values
     * that match no branch are only recorded with BabelLogger.
     */
    private void copeWithH5Result(BindPhoneH5Result bindPhoneH5Result, FragmentActivity fragmentActivity, ApiException exception) {
        if (!TextUtils.isEmpty(bindPhoneH5Result.bindPhoneType)) {
            //绑定手机结果类型
            BabelLogger.recordMessage(bindPhoneH5Result.bindPhoneType);
            // For example "101304" shows the other-login dialog with the original exception, while
            // "101000" jumps to other login and keeps the cached recommend user.
            if (TextUtils.equals(bindPhoneH5Result.bindPhoneType, String.valueOf(101292))) {
                //走普通登录
                RecommendLoginHelper.getInstance().jumpToNormalLogin(fragmentActivity);
            } else if (TextUtils.equals(bindPhoneH5Result.bindPhoneType, String.valueOf(101304))) {
                LoginUtils2.showOtherLoginDialog(fragmentActivity, exception);
            } else if (TextUtils.equals(bindPhoneH5Result.bindPhoneType, String.valueOf(101000))) {
                RecommendLoginHelper.getInstance().jumpToOtherLogin(fragmentActivity);
            } else if (TextUtils.equals(bindPhoneH5Result.bindPhoneType, String.valueOf(101307))
                    || TextUtils.equals(bindPhoneH5Result.bindPhoneType, String.valueOf(101309))) {
                //走其他登录，删除推荐登录的缓存用户
                RecommendLoginHelper.getInstance().jumpToOtherLogin(fragmentActivity);
                RecommendUserManager.getInstance().deleteRecommendUser(userId);
            } else if (TextUtils.equals(bindPhoneH5Result.bindPhoneType, "bindPhoneSuccess")) {
                //绑定手机成功，走登录成功
                LoginReporter.getInstance().onBindPhoneSuccess(fragmentActivity);
                User user = bindPhoneH5Result.user;
                // disableToast runs first on BaseSuccessCallback instances; any failure in the
                // callback is logged and swallowed, so handleLoginSuccess below still runs.
                if (successCallback != null) {
                    try {
                        if (successCallback instanceof BaseSuccessCallback) {
                            ((BaseSuccessCallback) successCallback).disableToast();
                        }
                        if (bizCode == 200) {
                            ((DynamicAccountLoginFragment.LoginResultListener) null).onLoginResult(2, fragmentActivity, true);
                        } else {
                            //其他业务回调一下
                            successCallback.onSuccess(user);
                        }
                    } catch (Throwable throwable) {
                        com.alipay.sdk.m.u.b_2.y("NotBindPhoneErrorResumeHandler.copeWithH5Result",
                                "throwable = " + throwable.getMessage(), "");
                    }
                }

                // Runs even when successCallback is null, finishing login with the user the page
                // sent, which Gson leaves null if the JSON had none.
                LoginUtils2.handleLoginSuccess(user,
                        fragmentActivity,
                        bizCode,
                        900,
                        true);
            }
        } else if (!TextUtils.isEmpty(bindPhoneH5Result.refreshUserState)) {
            //刷新账号状态类型
            BabelLogger.recordMessage(bindPhoneH5Result.refreshUserState);
            // Only 101000, 101307 and 101309 are acted on here; other refreshUserState values are
            // just recorded.
            if (TextUtils.equals(bindPhoneH5Result.refreshUserState, String.valueOf(101000))) {
                RecommendLoginHelper.getInstance().jumpToOtherLogin(fragmentActivity);
            } else if (TextUtils.equals(bindPhoneH5Result.refreshUserState, String.valueOf(101307))
                    || TextUtils.equals(bindPhoneH5Result.refreshUserState, String.valueOf(101309))) {
                //走其他登录，删除推荐登录的缓存用户
                RecommendLoginHelper.getInstance().jumpToOtherLogin(fragmentActivity);
                RecommendUserManager.getInstance().deleteRecommendUser(userId);
            }
        }
    }

    /**
     * Builds the page parameters. Example: recommendLogin, needVerify false, userstatus 0 gives
     * sceneType, notitlebar=1, needVerify=false, unlockType=0, bindMobileLoginTicket and
     * preferStatus; noBindPhone, needVerify true, userstatus 128 gives sceneType, unlockType=128,
     * request_code, ticket and preferStatus. Null values are stored as is, which HashMap accepts.
     */
    public final Map<String, String> buildUnlockParams(String sceneType, NotBindPhoneErrorData errorData) {
        HashMap<String, String> result = new HashMap<>();
        result.put("sceneType", sceneType);
        if (TextUtils.equals(sceneType, "recommendLogin")) {
            result.put("notitlebar", "1");
            result.put("needVerify", String.valueOf(errorData.needVerify));
        }
        result.put("unlockType", String.valueOf(errorData.userstatus));
        if (errorData.needVerify) {
            result.put("request_code", errorData.requestCode);
        }
        if (errorData.userstatus == 0) {
            result.put("bindMobileLoginTicket", errorData.bindMobileLoginTicket);
        } else {
            result.put("ticket", errorData.ticket);
        }
        result.put("preferStatus", preferStatus);
        return result;
    }
}
