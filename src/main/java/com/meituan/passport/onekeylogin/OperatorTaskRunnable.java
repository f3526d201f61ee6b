/*
 * Runnable that dispatches on type. With 0 it treats target as a MobileOperatorLoginPresenter and
 * dismisses loading on its view; any other value treats target as a LocationServiceStatusReceiver
 * and calls handleStatusChange. A target of the wrong class throws ClassCastException.
 */
package com.meituan.passport.onekeylogin;

import com.sankuai.meituan.location.core.receiver.LocationServiceStatusReceiver;

public final class OperatorTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    @Override
    public final void run() {

        switch (type) {
            case 0:
                ((MobileOperatorLoginPresenter)target).getView().dismissLoading();
                return;
            default:
                LocationServiceStatusReceiver.handleStatusChange((LocationServiceStatusReceiver)target);
                return;
        }
    }

    public OperatorTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
