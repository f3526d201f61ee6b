/*
 * Relays the router's resume event to the adapter's lifecycle observer, reading the observer field
 * on each call rather than keeping it from construction.
 */
package com.meituan.android.cashier.newrouter;

import com.meituan.android.payrouter.remake.base.OnResumeListener;

public final class ResumeListener implements OnResumeListener {
    public final NativeCashierAdapter host;

    public ResumeListener(NativeCashierAdapter adapter) {
        this.host = adapter;
    }

    @Override // com.meituan.android.payrouter.remake.base.OnResumeListener
    public final void onResume() {
        this.host.lifecycleObserver.onResume();
    }
}
