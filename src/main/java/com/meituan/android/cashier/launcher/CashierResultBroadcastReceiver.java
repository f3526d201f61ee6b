/*
 * A single receiver turns cashier result broadcasts back into CashierResult objects and passes
 * them to CashierResultDispatcher. createIntentFilter matches the action that
 * CashierResult.publish sends, and the instance is created lazily through a holder class.
 */
package com.meituan.android.cashier.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.android.paybase.utils.GsonUtils2;

public class CashierResultBroadcastReceiver extends BroadcastReceiver {

    /**
     * The constructor is private, so every registration goes through the one InstanceHolder
     * instance.
     */
    private CashierResultBroadcastReceiver() {

    }

    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meituan.android.cashier.ACTION_CASHIER_RESULT");
        return intentFilter;
    }

    public static CashierResultBroadcastReceiver getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // If the extra is missing, json is null and Gson's fromJson returns null, so the check
        // below skips dispatch.
        String json = intent.getStringExtra("cashier_result");
        CashierResult cashierResult = GsonUtils2.getGsonWithAdapter().fromJson(json, CashierResult.class);
        if (cashierResult != null) {
            CashierResultDispatcher.dispatch(cashierResult);
        }
    }

    public static final class InstanceHolder {
        public static final CashierResultBroadcastReceiver instance = new CashierResultBroadcastReceiver();
    }
}
