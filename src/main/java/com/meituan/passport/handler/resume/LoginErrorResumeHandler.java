/*
 * Turns a failed login API result into either a recovery navigation or an account unlock flow,
 * after reporting the failure to several loggers. handleError branches on the exception code.
 * Codes 401 to 405 are reported, may update username from the error data, hand off to
 * ErrorNavigator on the UI thread and return an empty Observable. Code 101299 parses unlock
 * fields, attaches a broadcast listener, opens the unlock page and returns resultSubject, which
 * the listener later feeds. Any other result is passed back as an error. The chosen constructor
 * fixes alternateFlow and userTicket, which change how failures are reported and what navigation
 * receives.
 */
package com.meituan.passport.handler.resume;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.utils.StorageUtil;
import com.facebook.react.uimanager.u;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.passport.ErrorNavigator;
import com.meituan.passport.ReceiverRegistry;
import com.meituan.passport.UnlockBroadcastReceiver;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.dialogs.DialogHelper;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.BabelLogger;
import com.meituan.passport.plugins.DefaultPluginConfig;
import com.meituan.passport.plugins.ExtendedPluginConfig;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.H5Result;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.unlock.UnlockListener;
import com.meituan.passport.unlock.UnlockManager;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.ToastUtils2;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class LoginErrorResumeHandler extends BaseResumeHandler<User> {//登录失败的处理
    public int loginType;
    /**
     * Created fresh in every constructor. The unlock branch returns it, and the broadcast
     * callbacks and the navigation listener end it. As a PublishSubject it only delivers events to
     * subscribers present when they are emitted.
     */
    public PublishSubject<User> resultSubject;

    public String loginMethod;
    public String username;
    public String phoneNumber;
    /**
     * Only the second and third constructors set this; with the first it stays null, and null is
     * what ErrorNavigator.navigate receives.
     */
    public String userTicket;

    public String sessionId;
    /**
     * True only from the third constructor. It makes handleError use reportRiskHit instead of the
     * per-loginType failure reports, and skips the phone login report.
     */
    public boolean alternateFlow = false;

    public LoginErrorResumeHandler(FragmentActivity activity, String username, int loginType, String loginMethod, String phoneNumber, String sessionId) {
        super(activity);
        this.resultSubject = PublishSubject.create();

        this.username = username;
        this.loginType = loginType;
        this.loginMethod = loginMethod;
        this.phoneNumber = phoneNumber;
        this.sessionId = sessionId;
    }

    /**
     * The encoded mobile supplies both identifiers: its number becomes username and its country
     * code is stored in userTicket. alternateFlow stays false.
     */
    public LoginErrorResumeHandler(FragmentActivity activity, ParamEncoder<Mobile> mobileEncoder, int loginType, String loginMethod, String phoneNumber, String sessionId) {
        super(activity);
        this.resultSubject = PublishSubject.create();

        this.loginType = loginType;
        this.loginMethod = loginMethod;
        this.phoneNumber = phoneNumber;
        this.sessionId = sessionId;

        this.username = Mobile.numberOf(mobileEncoder);
        this.userTicket = Mobile.countryCodeOf(mobileEncoder);
    }

    public LoginErrorResumeHandler(FragmentActivity activity, String username, int loginType, String loginMethod, String phoneNumber, String sessionId, String userTicket) {
        super(activity);
        this.resultSubject = PublishSubject.create();

        this.username = username;
        this.loginType = loginType;
        this.loginMethod = loginMethod;
        this.phoneNumber = phoneNumber;
        this.sessionId = sessionId;
        this.userTicket = userTicket;
        alternateFlow = true;
    }


    /**
     * A null exception still produces a report, just with an empty extras map. The reporter is
     * picked by loginType: 100, 200 and 700 each have one sink, and 700 is skipped on the
     * bind-phone page. Types not listed report nothing.
     */
    public final void reportError(ApiException apiException, int loginType) {
        final HashMap<String, Object> extras = new HashMap<>();
        if (apiException != null) {
            extras.put("code", apiException.code);
            extras.put("message", apiException.getMessage());
            extras.put("type", apiException.type);
        }
        switch (loginType) {
            case 100:
                com.meituan.passport.exception.monitor.AccountLoginMonitor.reportPassportException(extras);
                break;
            case 200:
                PayUtils.reportPassportException(extras);
                break;
            case 500:
                // The plugin token is checked against DefaultPluginConfig first, then
                // ExtendedPluginConfig, with a fallback reporter for any other token.
                if (PluginRegistry.getInstance().getToken() instanceof DefaultPluginConfig) {
                    androidx.core.math.CommonUtils.reportPassportException(extras);
                } else if (PluginRegistry.getInstance().getToken() instanceof ExtendedPluginConfig) {
                    u.B(extras);
                } else {
                    ErrorCodeChecker.reportPluginLoginError(extras);
                }
                break;
            case 700:
                if (!BindPhoneActivity.isPhoneBindPage()) {
                    com.meituan.passport.exception.monitor.OtherLoginMonitor.setLoginType(phoneNumber);
                    com.meituan.passport.exception.monitor.OtherLoginMonitor.reportRiskRejection(extras);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public final Observable<User> handleError(ApiException apiException, final FragmentActivity activity) {
        // For example, code 403 takes the first branch, 101299 takes the unlock branch, and 500
        // falls through to Observable.error at the end.
        List<Integer> list = Arrays.asList(401, 404, 403, 402, 405);
        if (apiException != null && list.contains(apiException.code)) {

            PassportUtils.reportUnfreezeUnlock("命中", apiException.code);
            // alternateFlow takes precedence over loginType here, so a handler from the third
            // constructor never reaches the per-type switch.
            if (alternateFlow) {
                LoginReporter.getInstance().reportRiskHit(activity, loginMethod, apiException.code, sessionId);
            } else {
                switch (this.loginType) {
                    case 100:
                        LoginReporter.getInstance().reportAccountLoginFailure(activity, apiException.code);
                        break;
                    case 700:
                        LoginReporter.getInstance().reportLoginPageFailure(activity, loginMethod, phoneNumber, apiException.code);
                        break;
                    case 200:
                        // A switch on a String throws NullPointerException for null, so
                        // loginMethod must be non-null when loginType is 200 and alternateFlow is
                        // false.
                        switch (loginMethod) {
                            case "fast_login":
                                LoginReporter.getInstance().reportFastLoginFailure(activity, 2, apiException.code);
                                break;
                            case "dynamic":
                                LoginReporter.getInstance().reportDynamicLoginFailure(activity, 2, apiException.code);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;

                }
            }
            // The loginType here is the field, so reportError uses the type fixed at construction.
            reportError(apiException, loginType);
            LoginReporter.getInstance().reportLoginFailure(activity, apiException.code, this.phoneNumber, this.sessionId);
            LoginReporter.getInstance().reportLoginFailureCode(activity, this.phoneNumber, this.sessionId, apiException.code);
            if (!alternateFlow&&loginType == 700) {
                LoginReporter.getInstance().reportPhoneLoginFailure(activity, this.phoneNumber, this.sessionId, apiException.code);
            }
            // The error data may carry a username. A non-empty string value replaces the field
            // before navigation. Non-JSON data, a non-object root or a non-string value is caught
            // and logged, and the old username is kept.
            if (!TextUtils.isEmpty(apiException.data)) {
                try {
                    JsonObject obj = new JsonParser().parse(apiException.data).getAsJsonObject();
                    if (obj.has("username")) {
                        String name = obj.get("username").getAsString();
                        if (!TextUtils.isEmpty(name)) {
                            this.username = name;
                        }
                    }
                } catch (Exception e) {
                    PasswordUtils.logParseError();
                }
            }
            // The caller gets the empty Observable at once, while navigation is posted to the UI
            // thread. username is read when the Runnable runs, after any update above.
            // resultSubject is only completed once the navigator calls onNavigated.
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErrorNavigator.getInstance()
                            .navigate(activity, apiException.code, apiException.getMessage(), username, userTicket,
                                    new ErrorNavigator.NavigationListener() {
                                        @Override
                                        public void onNavigated() {
                                            PassportUtils.reportUnfreezeUnlock("成功", apiException.code);
                                            if (resultSubject != null) {
                                                resultSubject.onCompleted();
                                            }
                                        }
                                    }, 0);

                }
            });

            return Observable.empty();
        } else if (apiException != null && apiException.code == 101299) {


            PassportUtils.reportUnfreezeUnlock("命中", apiException.code);
            reportError(apiException, this.loginType);
            LoginReporter.getInstance().reportLoginFailure(activity, apiException.code, this.phoneNumber, this.sessionId);
            LoginReporter.getInstance().reportLoginFailureCode(activity, this.phoneNumber, this.sessionId, apiException.code);


            // All three fields are needed for the unlock page parameters. With fewer than three
            // entries, a failure toast is shown and an empty Observable is returned, so no page
            // opens and no listener is registered.
            final HashMap<String, String> unlockInfo = Utils.parseJsonFields(apiException.data, "ticket", "requestCode", "userstatus");
            if (unlockInfo.size() < 3) {
                ToastUtils2.createToast(activity, R.string.passport_login_unlock_fail).show();
                return Observable.empty();
            }

            // The receiver is registered and given its callback before the page is opened, so a
            // result sent back from the page finds a listener.
            UnlockManager.getInstance().registerReceiver(activity);
            final UnlockBroadcastReceiver receiver = UnlockManager.getInstance().getReceiver();
            // Each of the three callbacks clears itself from the registry as its last step, so one
            // listener handles at most one result.
            ReceiverRegistry.getInstance().setCallback(receiver, new UnlockListener() {
                @Override
                public void onReceive(Intent intent) {
                    PassportUtils.reportUnfreezeUnlock("成功", apiException.code);
                    H5Result h5Result = null;
                    try {
                        // A missing extra or malformed JSON leaves h5Result null. Nothing is then
                        // emitted, but the callback is still cleared below.
                        h5Result = new Gson().fromJson(intent.getExtras().get("data").toString(), H5Result.class);
                    } catch (Exception e) {
                    }


                    // Only a result whose sceneType matches the one sent in the page parameters
                    // pushes anything into resultSubject.
                    if (h5Result != null && TextUtils.equals(h5Result.sceneType, "shortenedProcess")) {
                        User user = null;

                        // The unlocked user is read back from shared storage under this key and
                        // parsed into a User. An empty or unparsable value leads to the -999 error
                        // below.
                        String jsonUser = StorageUtil.getSharedValue(activity, "Channel.Account.SetUserInfo");

                        if (!TextUtils.isEmpty(jsonUser)) {
                            try {
                                user = new Gson().fromJson(jsonUser, User.class);
                            } catch (Exception e) {
                                user = null;
                            }
                        }
                        if (resultSubject != null) {
                            if (user != null) {
                                resultSubject.onNext(user);
                            } else {
                                // This local shadows the outer apiException and carries a fixed
                                // -999 code with the unlock-failure text.
                                ApiException apiException = new ApiException(activity.getString(R.string.passport_login_unlock_fail), -999, "unKnown_type");
                                resultSubject.onError(apiException);
                            }
                        }
                    }
                    ReceiverRegistry.getInstance().clearCallback(receiver, this);
                }

                @Override
                public void onReceiveLater(Intent intent) {
                    // On this path a message is taken from the data's errorMessage, falling back
                    // to the default failure string. It is shown as a toast and the subject
                    // completes without an error.
                    PassportUtils.reportUnfreezeUnlock("失败", apiException.code);
                    String errorMessage = null;
                    try {
                        String data = intent.getExtras().get("data").toString();
                        JSONObject jsonObject = new JSONObject(data);
                        errorMessage = jsonObject.getString("errorMessage");
                        BabelLogger.recordMessage(errorMessage);
                    } catch (Exception e) {
                    }

                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = activity.getString(R.string.passport_login_unlock_fail);
                    }
                    ToastUtils2.createToast(activity, errorMessage).show();
                    if (resultSubject != null) {
                        resultSubject.onCompleted();
                    }
                    ReceiverRegistry.getInstance().clearCallback(receiver, this);

                }

                @Override
                public void onUnlockIntent(Intent intent) {
                    // This still reads the outer exception's code, because the local apiException
                    // is only declared on the next line.
                    PassportUtils.reportUnfreezeUnlock("成功", apiException.code);

                    ApiException apiException = null;
                    try {
                        String data = intent.getExtras().get("data").toString();
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.getInt("code");
                        String type = jsonObject.getString("type");
                        String message = jsonObject.getString("message");
                        String data1 = jsonObject.getJSONObject("data").toString();
                        // The exception is rebuilt from the broadcast JSON, so subscribers see the
                        // server's code, type, message and data. A missing key or malformed JSON
                        // gives the -999 fallback instead.
                        apiException = new ApiException(message, code, type, data1);
                    } catch (Exception e) {
                        apiException = new ApiException(activity.getString(R.string.passport_login_unlock_fail), -999, "unKnown_type");
                    }
                    if (resultSubject != null) {
                        resultSubject.onError(apiException);
                    }
                    ReceiverRegistry.getInstance().clearCallback(receiver, this);
                }
            });


            // userstatus is sent as unlockType and requestCode as request_code. The fixed
            // sceneType is the value onReceive checks for.
            final HashMap<String, String> params = new HashMap();
            params.put("unlockType", unlockInfo.get("userstatus"));
            params.put("request_code", unlockInfo.get("requestCode"));
            params.put("ticket", unlockInfo.get("ticket"));
            params.put("sceneType", "shortenedProcess");
            // The loading dialog is dismissed before the page opens, so it does not stay up while
            // the user works through the unlock page.
            DialogHelper.dismissLoadingDialog(activity.getSupportFragmentManager());
            com.dianping.base.push.pushservice.LoginHelper.getUnlockYodaUrl();
            Utils.openUrl(activity, "https://passport.example/useraccount/new/unlock/yoda", params);
            // Subscribers get no event until one of the three callbacks fires.
            return resultSubject.asObservable();
        }
        // A null exception and every code outside the two branches end here.
        return Observable.error(apiException);
    }
}
