/*
 * Resumes a recommend-mode login that failed with code 101300 or 101312 and carries error data. It
 * parses that data into BindNewPhoneData, builds a two-button ConfirmDialog showing the masked
 * number, posts it to the main thread and returns completeSubject. Either button click, or
 * completeResume, completes that subject. The secondary button jumps to the normal login, while
 * the primary one switches the RecommendLoginFragment to an SmsCodePresenter and starts an SMS
 * code login. Every other case goes back unchanged as an error stream.
 */
package com.meituan.passport.handler.resume.recommend;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.dialogs.DialogClickAction;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.handler.resume.recommend.data.BindNewPhoneData;
import com.meituan.passport.login.fragment.RecommendLoginFragment;
import com.meituan.passport.login.fragment.presenter.SmsCodePresenter;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.request.RecommendMobileParams;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.brirotix.impl.PassportUtils;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class BindNewPhoneResumeHandler<T> extends BaseResumeHandler<T> {

    /**
     * Stays null when the constructor is given any other Fragment type; handleError then passes
     * errors through without showing a dialog.
     */
    public RecommendLoginFragment fragment;
    /**
     * Returned to the caller in place of a result: the code here never emits a value, it only
     * completes once the user picks a button or completeResume is called.
     */
    public PublishSubject<T> completeSubject = PublishSubject.create();
    /**
     * Used only to pick the message prefix for code 101312; the two-argument constructor leaves it
     * null.
     */
    public String openId;


    public BindNewPhoneResumeHandler(FragmentActivity activity, Fragment fragment, String openId) {
        super(activity);

        if (fragment instanceof RecommendLoginFragment) {
            this.fragment = (RecommendLoginFragment) fragment;
        } else {
            com.alipay.sdk.m.u.b_2.y("BindNewPhoneErrorResumeHandler", "fragment = null", "");
        }
        this.openId = openId;
    }

    public BindNewPhoneResumeHandler(FragmentActivity activity, Fragment fragment) {
        super(activity);

        if (fragment instanceof RecommendLoginFragment) {
            this.fragment = (RecommendLoginFragment) fragment;
        } else {
            com.alipay.sdk.m.u.b_2.y("BindNewPhoneErrorResumeHandler", "fragment = null", "");
        }
    }

    @Override
    public final Observable<T> handleError(ApiException apiException, FragmentActivity activity) {
        com.alipay.sdk.m.u.b_2.y("BindNewPhoneErrorResumeHandler.errorResume", "exception = " + (apiException != null ? apiException.toString() : ""), "isMainThread = " + Utils.isMainThread());
        // Outside recommend mode, or without the fragment that the SMS path needs, no dialog is
        // offered and the error goes back unchanged.
        if (!RecommendLoginHelper.getInstance().isRecommendMode() || this.fragment == null) {
            return Observable.error(apiException);
        }

        // Only these two codes with non-empty data get the dialog; everything else reaches the
        // error return at the end.
        if (apiException != null && (apiException.code == 101300 || apiException.code == 101312) && !TextUtils.isEmpty(apiException.data)) {

            BindNewPhoneData firstData = Utils.parseErrorData(apiException, BindNewPhoneData.class);
            String otherLoginText = Utils.getString(R.string.passport_recommend_login_other_login_methods);
            String dynamicLoginText = Utils.getString(R.string.passport_recommend_login_try_dynamic_login);

            String maskMobile = firstData.maskMobile;
            // A non-empty country code other than 86 is shown in front of the number, e.g.
            // countryCode "852" and mask "1234****" give "+852 1234****".
            if (!TextUtils.isEmpty(firstData.countryCode) && !TextUtils.equals("86", firstData.countryCode)) {
                maskMobile = "+" + firstData.countryCode + " " + maskMobile;
            }
            String dialogName = null;
            String message = null;
            // 101300 uses the bind-already template; 101312 uses a prefix template that then gets
            // one of two fixed prefixes chosen from openId, and both 101312 branches share one
            // report name.
            if (apiException.code == 101300) {
                message = String.format(Utils.getString(R.string.passport_recommend_dialog_bind_already), new Object[]{maskMobile});
                dialogName = "手机号绑定不一致弹窗";
            } else {
                message = String.format(Utils.getString(R.string.passport_recommend_dialog_wechat_qq_fail_prefix), new Object[]{maskMobile});

                if (LoginHelper.isTencent(this.openId)) {
                    message = "QQ" + message;
                    dialogName = "三方绑定不一致弹窗";
                } else {
                    message = "微信" + message;
                    dialogName = "三方绑定不一致弹窗";
                }
            }

            ConfirmDialog.Builder builder = ConfirmDialog.Builder.newBuilder();
            builder.setMessage(message);
            builder.setSecondaryButtonText(otherLoginText);
            builder.setCancelListener(new DialogClickAction(this, 1));
            // Copied into a final local so the click listeners below can capture it.
            final String reportName = dialogName;
            builder.setSecondaryButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Completing first releases the caller's stream before the navigation and
                    // reports in this listener run.
                    completeSubject.onCompleted();
                    LoginReporter.getInstance().reportDialogButtonClick(activity, otherLoginText);
                    RecommendLoginHelper.getInstance().jumpToNormalLogin(activity);
                    PassportUtils.reportRecommendDialogClick(reportName, "登录其他账号");
                }
            });
            builder.setPrimaryButtonText(dynamicLoginText);
            builder.setPrimaryButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    completeSubject.onCompleted();
                    LoginReporter.getInstance().reportDialogButtonClick(activity, dynamicLoginText);
                    SmsCodePresenter dynamicLoginPresenter = new SmsCodePresenter(fragment, fragment);
                    RecommendLoginFragment recommendLoginFragment = fragment;
                    if (recommendLoginFragment != null) {
                        recommendLoginFragment.setPresenter(dynamicLoginPresenter);
                    }
                    // The number sent is the masked one from the error data, encoded with its
                    // country code, and the request also carries the encoded ticket from
                    // RecommendLoginHelper.
                    RecommendMobileParams dynamicLoginParams = new RecommendMobileParams(true);
                    com.alipay.sdk.m.u.b_2.y("BindNewPhoneErrorResumeHandler.errorResume", "newPhoneData.maskMobile = " + firstData.maskMobile, "newPhoneData.countryCode = " + firstData.countryCode);
                    dynamicLoginParams.mobile = ParamEncoder.encode(new Mobile(firstData.maskMobile, firstData.countryCode));
                    dynamicLoginParams.loginAuthTicket = ParamEncoder.encode(RecommendLoginHelper.getInstance().getTicket());
                    dynamicLoginPresenter.setRequestParams(dynamicLoginParams);
                    dynamicLoginPresenter.login();
                    com.alipay.sdk.m.j.b_2.J0();
                    com.meituan.passport.login.LoginTypeHolder.clear();
                    PassportUtils.reportRecommendDialogClick(reportName, "验证码登录");
                }
            });
            builder.setButtonCount(2);
            builder.setLayoutId(R.layout.passport_recommend_center_dialog);
            builder.enableCustomLayout();
            ConfirmDialog dialog = builder.build();
            dialog.setDialogCancelable(false);
            // handleError may run off the main thread, so the dialog is shown through
            // Utils.runOnMainThread; the subject is returned right away, before the dialog is on
            // screen.
            Utils.runOnMainThread(new ShowDialogTask(dialog, activity, reportName));
            LoginReporter.getInstance().reportDialogShow(activity);
            if (completeSubject != null) {
                return completeSubject.asObservable();
            }
        }
        return Observable.error(apiException);
    }

    /**
     * Completes the stream from outside the click listeners; a later completion, such as a click
     * after this, has no effect on a PublishSubject.
     */
    public static void completeResume(BindNewPhoneResumeHandler handler) {
        handler.completeSubject.onCompleted();
    }
}
