package com.dianping.nvnetwork.tunnel2;

import com.meituan.android.common.horn2.HornScheduler;
import com.meituan.passport.onekeylogin.MobileOperatorLoginPresenter;

/**
 * App helper class that the shrinker placed in this package: a runnable whose kind picks what it
 * does. Kind 1 is Horn's scheduler step HornScheduler.executeService; kind 3 hides the one-key
 * login presenter's loading once the carrier's token has come.
 */
public final class PriorityRestoreTask implements Runnable {
    public final Object owner;
    public final int kind;

    public PriorityRestoreTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            HornScheduler.executeService((HornScheduler) owner);
        } else if (kind == 3) {
            ((MobileOperatorLoginPresenter) owner).getView().dismissLoading();
        }
    }
}
