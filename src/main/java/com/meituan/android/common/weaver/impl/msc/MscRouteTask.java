/*
 * Runs the start step for an MSC route: it records whether this context has been routed before,
 * then dispatches the start event with the page helper and callback.
 */
package com.meituan.android.common.weaver.impl.msc;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.EventDispatcher;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;

public final class MscRouteTask implements Runnable {

    public final MscRouteState state;
    public final MscPagePathHelper helper;
    public final FFPStartEvent callback;

    public MscRouteTask(MscRouteState state, String spm, MscPagePathHelper helper, FFPStartEvent callback) {
        this.state = state;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void run() {
        RemoteConfig config = RemoteConfig.instance;
        // With the flag on, the first run for a context sets routeState to 1 and records the
        // context, and later runs for the same context set -1. With the flag off, routeState is
        // left unchanged.
        if (config.hasCorrectMscPages()) {
            if (MSCRouteListener.routedContexts.containsKey(state.context)) {
                state.routeState = -1;
            } else {
                state.routeState = 1;
                MSCRouteListener.routedContexts.put(state.context, null);
            }
        }
        // The start is dispatched whatever the flag says.
        EventDispatcher.getInstance().dispatchStart(state.context, helper, callback);
    }

}
