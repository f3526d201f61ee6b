/*
 * Receives broadcasts about the hybrid cashier's load state and passes the outcome to the held
 * HybridStandardCashierAdapter through onLoadResult. The success and fail action strings are each
 * tested with k.a against the adapter's broadcastId, and intents that match neither are ignored.
 */
package com.meituan.android.cashier.hybridwrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.views.scroll.k;

import java.util.HashMap;
import java.util.Map;

public final class CashierStateReceiver extends BroadcastReceiver {

    public final HybridStandardCashierAdapter adapter;

    public CashierStateReceiver(final HybridStandardCashierAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            if (k.a(adapter.broadcastId, "com.meituan.android.cashier.hybridcashier.loadState.success", intent)) {
                // With no version extra, success is reported without a data map. Otherwise the
                // same version is stored under both cashier_version and hybrid_cashier_version,
                // and the tti defaults to 0 when its extra is absent.
                final String cashierVersion = intent.getStringExtra("nb_hybrid_version");
                if (TextUtils.isEmpty(cashierVersion)) {
                    adapter.onLoadResult(true, null);
                } else {
                    Map<String, Object> data = new HashMap<>(1);
                    data.put("cashier_version", cashierVersion);
                    data.put("hybrid_cashier_version", cashierVersion);
                    data.put("hybrid_cashier_tti", intent.getLongExtra("hybrid_cashier_tti",
                            0));
                    adapter.onLoadResult(true, data);
                }
            } else if (k.a(adapter.broadcastId,
                    "com.meituan.android.cashier.hybridcashier.loadState.fail", intent)) {
                adapter.onLoadResult(false, null);
            }
        }
    }
}
