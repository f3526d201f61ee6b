/*
 * Runnable that starts the given component class through ComponentUtils.startComponent, so the
 * start can be queued on an executor. The constructor always fixes the start mode to 2.
 */
package com.dianping.base.push.pushservice.util;

import android.content.Context;

public final class ServiceStartTask implements Runnable {
    public final Class serviceClass;
    public final int startMode;
    public final Context context;

    @Override
    public final void run() {
        ComponentUtils.startComponent(this.context, this.serviceClass, this.startMode);
    }

    public ServiceStartTask(Context context, Class cls) {
        this.context = context;
        this.serviceClass = cls;
        this.startMode = 2;
    }
}
