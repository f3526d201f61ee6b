package com.meituan.passport.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.passport.ReceiverRegistry;

/**
 * Receives the result of the bind-phone web page of a recommend login
 * ("KNB.Channel.Account.RecommendLogin.BindMobile") and hands it to the callback registered for
 * this receiver in ReceiverRegistry.
 */
public class UserIdBindMobileBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        ReceiverRegistry.ReceiverCallback callback = ReceiverRegistry.getInstance().getCallback(this);
        if (callback != null) {
            callback.onReceive(intent);
        }
    }
}
