package com.dianping.nvnetwork;

import rx.Subscriber;

/**
 * A subscriber that only wants the items: the end is ignored, and an error goes to the log.
 */
public abstract class ResultSubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        com.dianping.networklog.Logan.w("nvnetwork subscriber error: " + e, 3);
    }
}
