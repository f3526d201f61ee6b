/*
 * Rx error callback that prints the stack trace of the Throwable it receives, after touching
 * TunnelConnection.scheduler; input that is not a Throwable fails the cast.
 */
package com.dianping.nvnetwork.tunnel2;

import rx.Scheduler;
import rx.functions.Action1;

public final class PrintErrorAction implements Action1 {
    public static final PrintErrorAction INSTANCE = new PrintErrorAction();

    @Override
    public final void call(Object obj) {
        Throwable throwable = (Throwable) obj;
        // reading the field makes sure TunnelConnection is initialized
        Scheduler scheduler = TunnelConnection.scheduler;
        throwable.printStackTrace();
    }
}
