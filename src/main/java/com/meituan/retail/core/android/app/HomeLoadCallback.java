/*
 * Implements AppTask so each onShow call posts a HomeLoadFinishedTask to the main scheduler to run
 * 5000 ms later.
 */
package com.meituan.retail.core.android.app;

import com.meituan.retail.android.common.scheduler.Schedulers2;

public final class HomeLoadCallback implements AppTask {
    @Override
    public final void onShow() {
        Schedulers2.getMainScheduler().postDelayed(new HomeLoadFinishedTask(), 5000L);
    }
}
