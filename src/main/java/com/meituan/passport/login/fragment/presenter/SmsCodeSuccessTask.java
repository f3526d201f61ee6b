/*
 * Carries a successful SmsRequestCode to the SmsCodePresenter's current view and calls onSuccess
 * when run; the presenter queues it through runOnView after checking that a view exists.
 */
package com.meituan.passport.login.fragment.presenter;

import com.meituan.passport.pojo.response.SmsRequestCode;

public final class SmsCodeSuccessTask implements Runnable {
    public final SmsCodePresenter presenter;
    public final SmsRequestCode code;

    public SmsCodeSuccessTask(SmsCodePresenter presenter, SmsRequestCode code) {
        this.presenter = presenter;
        this.code = code;
    }

    @Override
    public final void run() {
        LoginView loginView = presenter.getView();
        loginView.onSuccess(this.code);
    }
}
