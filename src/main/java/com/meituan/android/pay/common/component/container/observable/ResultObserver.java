/*
 * Single-method callback whose implementers receive a no-argument onResult notification, which
 * carries no data.
 */
package com.meituan.android.pay.common.component.container.observable;

public interface ResultObserver {
    void onResult();
}
