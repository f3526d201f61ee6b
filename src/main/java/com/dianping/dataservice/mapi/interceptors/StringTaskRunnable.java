/*
 * Hands one string key to the owner's stringListener when run. The cast requires that listener to
 * be a DefaultMApiService.DefaultStringListener.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.impl.DefaultMApiService;

public final class StringTaskRunnable implements Runnable {
    public final NotifyingInterceptor owner;
    public final String key;

    public StringTaskRunnable(NotifyingInterceptor owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run() {
        ((DefaultMApiService.DefaultStringListener) this.owner.stringListener).onReceive(this.key);
    }
}
