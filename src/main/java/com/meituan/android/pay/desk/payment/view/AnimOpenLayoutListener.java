/*
 * Calls setAnimOpen(true) on the held ValueCardPaymentView on every global layout pass; nothing in
 * this listener unregisters it, so it keeps firing.
 */
package com.meituan.android.pay.desk.payment.view;

import android.view.ViewTreeObserver;

public final class AnimOpenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ValueCardPaymentView view;

    public AnimOpenLayoutListener(ValueCardPaymentView valueCardPaymentView) {
        this.view = valueCardPaymentView;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        this.view.setAnimOpen(true);
    }
}
