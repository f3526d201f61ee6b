/*
 * Forwards each activity result observed through the pay observable registry to the container
 * fragment's delegate, passing the request code, result code and data unchanged.
 */
package com.meituan.android.pay.common.component.container;

import android.content.Intent;

import com.meituan.android.pay.base.utils.observable.inf.ActivityResultObserver;

final class ContainerActivityResultListener implements ActivityResultObserver {
    private final PayContainerFragment container;

    ContainerActivityResultListener(PayContainerFragment container) {
        this.container = container;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The delegate is looked up on every result rather than stored when the listener is built.
        container.getDelegate().handleActivityResult(requestCode, resultCode, data);
    }
}
