/*
 * Runs one YodaConfirm verification per subscription. Each call builds a UI config with the
 * confirm title, plus the style from YodaSafeHornUtils when that lookup does not return -1. It
 * then starts confirmation of the stored request code with a ConfirmListener bound to this
 * subscriber, so the Yoda callbacks become the observable's events. A failure to launch becomes an
 * onError wrapping the cause.
 */
package com.meituan.passport.cyberidentity.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaUIConfig;
import com.meituan.passport.utils.YodaSafeHornUtils;
import com.meituan.retail.v.android.R;

import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

public final class YodaConfirmSubscribe implements Observable.OnSubscribe {
    public final String requestCode;

    @Override
    public final void call(Object arg) {
        CyberIdentityLoginService loginService = this.service;
        FragmentActivity activity = this.activity;
        String requestCode = this.requestCode;
        Subscriber subscriber = (Subscriber) arg;
        Objects.requireNonNull(loginService);
        YodaUIConfig uiConfig = YodaUIConfig.create();
        uiConfig.setTitle(activity.getResources().getString(R.string.passport_confirm_title));
        int style = YodaSafeHornUtils.getYodaStyle(activity, 1);
        if (style != -1) {
            uiConfig.setStyleRes(style);
        }
        ConfirmListener listener = new ConfirmListener(loginService, activity, subscriber);
        try {
            // Uses the activity that ConfirmOnRequestCode already checked for null; any exception
            // here is turned into an error on the stream instead of propagating.
            YodaConfirm.getInstance(activity, listener).registerBusinessUIConfig(uiConfig).startConfirm(requestCode);
        } catch (Exception e) {
            subscriber.onError(new Exception("拉起Yoda失败", e));
            PasswordUtils.logError();
        }

    }

    public YodaConfirmSubscribe(CyberIdentityLoginService service, FragmentActivity activity, String requestCode) {
        this.service = service;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public final CyberIdentityLoginService service;
    public final FragmentActivity activity;
}
