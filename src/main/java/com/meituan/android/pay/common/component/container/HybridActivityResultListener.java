/*
 * Routes activity results from the observable registry to the hybrid fragment's delegate through
 * onActivityResult. PayHybridFragment registers it in onCreate, and the delegate is looked up
 * again for each result.
 */
package com.meituan.android.pay.common.component.container;

import android.content.Intent;

import com.meituan.android.pay.base.utils.observable.inf.ActivityResultObserver;

final class HybridActivityResultListener implements ActivityResultObserver {
    private final PayHybridFragment fragment;

    HybridActivityResultListener(PayHybridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        fragment.getDelegate().onActivityResult(requestCode, resultCode, data);
    }
}
