/*
 * Trampoline activity that takes the text after the first '=' in its intent data as a QR code URL
 * and makes sure the user is logged in. It then opens UnionPayQrCodeWebViewActivity with that URL
 * and finishes. A logged-in user is forwarded straight from onCreate; otherwise the provider's
 * login flow starts, and a subscription to UserCenter login events forwards on login or finishes
 * on cancel. awaitingLogin lets onRestart close the activity when the user returns still logged
 * out, and pendingJump keeps login events from opening the page twice.
 */
package com.meituan.android.paycommon.lib.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paycommon.lib.Downgrade.DowngradeManager;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.passport.UserCenter;

import rx.Observer;
import rx.Subscription;

public class MediumUnionPayQrCodeActivity extends PayBaseActivity {

    private String qrCodeUrl;
    private boolean awaitingLogin;
    private boolean pendingJump = true;
    private Subscription loginSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DowngradeManager.getInstance().init(getApplicationContext());
        // The split limit of 2 keeps any later '=' inside the URL, e.g. data "x?u=p?q=1" yields
        // "p?q=1". Without an '=' qrCodeUrl stays null and openUnionPayPage later just finishes.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getDataString()) && getIntent().getDataString().split("=", 2).length >= 2) {
            qrCodeUrl = getIntent().getDataString().split("=", 2)[1];
        } else {
            AnalyseUtils.reportEvent("b_8jsovuev", new AnalyseUtils.ParamsBuilder().add("info", "互联互通二维码url获取失败").build());
        }

        if (isAccountLoggedIn()) {
            openUnionPayPage();
        } else {
            // With no login provider there is no way to log in, so the activity closes at once.
            if (MTPayConfig.getProvider() == null || MTPayConfig.getProvider().getAccountLogin() == null) {
                finish();
            } else {
                awaitingLogin = true;
                MTPayConfig.getProvider().getAccountLogin().login(this);
            }
        }

        // Events are delivered on the main thread, and the cast in onNext assumes every emission
        // is a UserCenter.LoginEvent.
        loginSubscription = UserCenter.getInstance(getApplicationContext()).loginEventObservable()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleLoginEvent((UserCenter.LoginEvent) o);
                    }

                    public void handleLoginEvent(UserCenter.LoginEvent loginEvent) {
                        if (loginEvent.type == UserCenter.LoginEventType.cancel) {
                            AnalyseUtils.reportEvent("b_8jsovuev", new AnalyseUtils.ParamsBuilder().add("info", "互联互通_登陆取消").build());
                            MediumUnionPayQrCodeActivity.this.finish();
                        } else if (loginEvent.type == UserCenter.LoginEventType.login) {
                            // pendingJump is cleared only here, so repeated login events open the
                            // page once; the direct call from onCreate does not touch it.
                            if (pendingJump) {
                                pendingJump = false;
                                openUnionPayPage();
                            }
                        }
                    }
                });

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back from the login screen; if a login was started and the user
        // is still logged out, the activity closes.
        if (!isAccountLoggedIn() && awaitingLogin) {
            MediumUnionPayQrCodeActivity.this.finish();
        }
    }

    private boolean isAccountLoggedIn() {
        return MTPayConfig.getProvider() != null
                && MTPayConfig.getProvider().getAccountLogin() != null
                && MTPayConfig.getProvider().getAccountLogin().isLogin(this);
    }

    private void openUnionPayPage() {
        // An empty URL has nothing to show, so either branch ends this activity.
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            Intent intent = new Intent(this, UnionPayQrCodeWebViewActivity.class);
            intent.setPackage(getPackageName());
            intent.putExtra("url", qrCodeUrl);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops login events from reaching an activity that no longer exists.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
    }

}
