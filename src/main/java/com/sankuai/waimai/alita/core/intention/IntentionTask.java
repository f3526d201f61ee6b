/*
 * Links a subscription's intention key and listener to the BizManager that holds it; dispose
 * removes it there, after which updates no longer reach the listener.
 */
package com.sankuai.waimai.alita.core.intention;

/** A subscription to an intention; dispose() ends it. */
public final class IntentionTask {
    public final IntentionManager.BizManager owner;
    public final String intention;
    public final IntentionObserver.IntentionChangeListener listener;

    public IntentionTask(IntentionManager.BizManager owner, String intention, IntentionObserver.IntentionChangeListener listener) {
        this.owner = owner;
        this.intention = intention;
        this.listener = listener;
    }

    public void dispose() {
        // Calling this twice does no harm, because the second remove finds nothing.
        owner.unsubscribe(this);
    }
}
