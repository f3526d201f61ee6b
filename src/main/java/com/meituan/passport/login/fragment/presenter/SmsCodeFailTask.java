/*
 * Carries an SMS-code request error to the SmsCodePresenter's current view and calls onError when
 * run; queued through runOnView.
 */
package com.meituan.passport.login.fragment.presenter;

import com.meituan.passport.exception.ApiException;

public final class SmsCodeFailTask implements Runnable {
    public final SmsCodePresenter presenter;
    public final ApiException error;

    public SmsCodeFailTask(SmsCodePresenter presenter, ApiException error) {
        this.presenter = presenter;
        this.error = error;
    }

    @Override
    public final void run() {
        presenter.getView().onError(error);
    }
}
