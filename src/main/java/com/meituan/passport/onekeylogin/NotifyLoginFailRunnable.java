package com.meituan.passport.onekeylogin;

/**
 * Posted by MobileOperatorLoginPresenter.notifyLoginFail: hands the failed one-key login's message
 * and code to the presenter's view.
 */
public final class NotifyLoginFailRunnable implements Runnable {
    public final MobileOperatorLoginPresenter presenter;
    public final String msg;
    public final int errorCode;

    public NotifyLoginFailRunnable(MobileOperatorLoginPresenter presenter, String msg, int errorCode) {
        this.presenter = presenter;
        this.msg = msg;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        presenter.getView().handleLoginFail(msg, errorCode);
    }
}
