/*
 * Sets the owner's state to 1 and then calls FloatingWindowManager.refresh with the stored chat
 * id, in that order.
 */
package com.meituan.android.customerservice.floating;

public final class RefreshTask implements Runnable {
    public final String chatId;
    public final FloatingWindowManager owner;

    public RefreshTask(final FloatingWindowManager owner, final String chatId) {
        this.owner = owner;
        this.chatId = chatId;
    }

    @Override
    public final void run() {
        this.owner.setState(1);
        FloatingWindowManager.refresh(this.owner, this.chatId);
    }
}
