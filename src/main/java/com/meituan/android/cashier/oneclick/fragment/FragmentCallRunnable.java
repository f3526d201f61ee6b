/*
 * Defers a call to OneClickPayFragment.handleResult with the given message so it can run later
 * from any Runnable queue; the flag passed is always 1, set in the only constructor.
 */
package com.meituan.android.cashier.oneclick.fragment;

public final class FragmentCallRunnable implements Runnable {

    public final OneClickPayFragment fragment;
    public final String message;
    public final int flag;

    public FragmentCallRunnable(OneClickPayFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
        this.flag = 1;
    }

    @Override
    public final void run() {
        fragment.handleResult(message, flag);
    }
}
