/*
 * Single-method callback whose implementers receive a no-argument onReady notification.
 */
package com.meituan.android.pay.common.component.container.observable;

public interface ReadyObserver {
    void onReady();
}
