/*
 * Packages a listener and request as a Runnable so onStart can be posted to a scheduler; run casts
 * the listener to NetworkListener, so any other ResponseListener throws ClassCastException there.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.nvnetwork.NetworkListener;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.ResponseListener;

public final class OnStartTask implements Runnable {

    private final ResponseListener listener;

    private final Request request;

    public OnStartTask(ResponseListener listener, Request request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public final void run() {
        ((NetworkListener) listener).onStart(request);
    }
}
