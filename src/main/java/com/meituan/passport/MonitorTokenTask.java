/*
 * Runnable that initializes the exception monitor and then the service manager, both with the
 * context held statically in UserCenterImpl.
 */
package com.meituan.passport;

import com.meituan.passport.service.ServiceManager;

public final class MonitorTokenTask implements Runnable {
    @Override
    public final void run() {
        com.meituan.passport.exception.monitor.ExceptionMonitor.init(UserCenterImpl.context);
        ServiceManager.getInstance().init(UserCenterImpl.context);
    }
}
