/*
 * Forwards activity results that reach the router adapter to the payment channel manager, so that
 * a channel which opened another screen can read its result through the adapter's activity.
 */
package com.meituan.android.cashier.newrouter;

import android.content.Intent;

import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.android.payrouter.remake.base.AdapterListener;

import java.util.Objects;

public final class ActivityResultListener implements AdapterListener {
    public final NativeCashierAdapter host;

    public ActivityResultListener(NativeCashierAdapter adapter) {
        this.host = adapter;
    }

    @Override // com.meituan.android.payrouter.remake.base.AdapterListener
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        NativeCashierAdapter adapter = this.host;
        // A null adapter throws here, before any channel sees the result.
        Objects.requireNonNull(adapter);
        return PaymentChannelManager.getInstance().onActivityResult(adapter.getActivity(), requestCode, resultCode, intent);
    }
}
