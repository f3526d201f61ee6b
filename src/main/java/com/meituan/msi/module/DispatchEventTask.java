/*
 * Wraps a single broadcast of a prepared event on a given dispatcher as a Runnable, so the
 * broadcast can be handed to an executor instead of running on the caller's thread.
 */
package com.meituan.msi.module;

import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;

public final class DispatchEventTask implements Runnable {
    public final EventDispatcher dispatcher;
    public final BroadcastEvent event;

    public DispatchEventTask(EventDispatcher dispatcher, BroadcastEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    @Override
    public final void run() {
        dispatcher.broadcast(event);
    }
}
