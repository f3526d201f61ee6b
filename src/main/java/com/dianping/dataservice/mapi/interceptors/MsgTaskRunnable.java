/*
 * Delivers one SimpleMsg to the owner's msgListener when run. The cast requires that listener to
 * be a DefaultMApiService.DefaultSimpleMsgListener, and any other listener type throws
 * ClassCastException.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.model.SimpleMsg;

public final class MsgTaskRunnable implements Runnable {
    public final NotifyingInterceptor owner;
    public final SimpleMsg msg;

    public MsgTaskRunnable(NotifyingInterceptor owner, SimpleMsg msg) {
        this.owner = owner;
        this.msg = msg;
    }

    @Override
    public final void run() {
        ((DefaultMApiService.DefaultSimpleMsgListener) this.owner.msgListener).onReceive(this.msg);
    }
}
