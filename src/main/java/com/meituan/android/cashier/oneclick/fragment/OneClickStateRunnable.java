/*
 * Runnable that does one of two unrelated jobs chosen by kind: kind 0 passes the promotion of an
 * OneClickPayOrderState to the fragment's handlePromotion, and any other kind calls
 * PasswordShareState.handleActivity.
 */
package com.meituan.android.cashier.oneclick.fragment;

import android.app.Activity;

import com.meituan.android.cashier.oneclick.model.bean.OneClickPayOrderState;
import com.sankuai.android.share.password.PasswordShareState;

public final class OneClickStateRunnable implements Runnable {

    public final Object owner;
    public final Object state;
    public final int kind;

    public OneClickStateRunnable(Object owner, Object state, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void run() {
        // owner and state must have the types this kind expects, or run throws ClassCastException.
        switch (kind) {
            case 0:
                ((OneClickPayFragment) owner).handlePromotion(((OneClickPayOrderState) state).getPromotion());
                break;
            default:
                PasswordShareState.handleActivity((PasswordShareState) owner, (Activity) state);
                break;
        }
    }
}
