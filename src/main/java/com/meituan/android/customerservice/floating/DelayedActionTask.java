/*
 * Runs a delayed dispatchAction on the owner only if the owner's currentToken still equals the
 * token captured when the task was made, so any token change in between cancels it.
 */
package com.meituan.android.customerservice.floating;

public final class DelayedActionTask implements Runnable {
    public final int token;
    public final String tag;
    public final FloatingWindowManager owner;

    public DelayedActionTask(final FloatingWindowManager owner, final int token, final String tag) {
        this.owner = owner;
        this.token = token;
        this.tag = tag;
    }

    @Override
    public final void run() {
        if (this.token == this.owner.currentToken) {
            this.owner.dispatchAction(false, false, this.tag);
        }
    }
}
