/*
 * Routes three account broadcast actions to the callback ReceiverRegistry holds for this receiver
 * instance. Set-user-info goes to onReceive, second-verify goes to onUnlockIntent when the
 * callback is an UnlockListener, and unlock-fail goes to onReceiveLater.
 */
package com.meituan.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.passport.unlock.UnlockListener;

/**
 * @description: 当需要二次验证时，受到解锁成功的广播
 **/
public class UnlockBroadcastReceiver extends BroadcastReceiver {

    /**
     * 按 action 将解锁相关广播分发给当前注册的回调
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        com.alipay.sdk.m.u.b_2.y("UnlockBroadcastReceiver.onReceive",
                "receive unlock success action",
                "");
        // A broadcast with no context, intent or action is dropped before the registry is
        // consulted.
        if (context == null
                || intent == null
                || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        ReceiverRegistry mgr = ReceiverRegistry.getInstance();
        // The lookup is keyed by this receiver instance, so a receiver with no registered callback
        // ignores every action.
        ReceiverRegistry.ReceiverCallback callback = mgr.getCallback(this);
        if (callback == null) {
            return;
        }
        if ("KNB.Channel.Account.SetUserInfo".equals(action)) {
            callback.onReceive(intent);
        } else if ("KNB.Channel.Account.SecondVerify".equals(action)) {
            // Second-verify reaches only UnlockListener callbacks; other callback types drop it,
            // and any other action falls through unhandled.
            if (callback instanceof UnlockListener) {
                ((UnlockListener) callback).onUnlockIntent(intent);
            }
        } else if ("KNB.Channel.Account.UnlockFail".equals(action)) {
            callback.onReceiveLater(intent);
        }
    }
}
