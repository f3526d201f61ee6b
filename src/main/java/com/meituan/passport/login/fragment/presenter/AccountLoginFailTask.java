/*
 * Carries an account-login ApiException to the presenter's current view and calls onError when
 * run; the presenter queues it through runOnView.
 */
package com.meituan.passport.login.fragment.presenter;

import com.meituan.passport.exception.ApiException;

public final class AccountLoginFailTask implements Runnable {
    public final AccountLoginPresenter presenter;
    public final ApiException error;

    public AccountLoginFailTask(AccountLoginPresenter presenter, ApiException error) {
        this.presenter = presenter;
        this.error = error;
    }

    @Override
    public final void run() {
        presenter.getView().onError(error);
    }
}
