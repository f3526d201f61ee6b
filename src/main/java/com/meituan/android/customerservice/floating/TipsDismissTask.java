/*
 * Hides the owning tips view only if its showCount still equals the token captured when the task
 * was posted, so a later show or hide cancels it.
 */
package com.meituan.android.customerservice.floating;

public final class TipsDismissTask implements Runnable {
    public final int token;
    public final FloatingTipsView owner;

    public TipsDismissTask(final FloatingTipsView owner, final int token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public final void run() {
        if (this.token == this.owner.showCount) {
            this.owner.hide();
        }
    }
}
