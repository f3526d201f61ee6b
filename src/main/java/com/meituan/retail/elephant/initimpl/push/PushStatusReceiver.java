/*
 * Listens for push status broadcasts and restarts the push client when the reported status is 3 or
 * 4. Every received action is logged first.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.base.push.pushservice.PushClient;
import com.meituan.retail.c.android.AppEnvironment;
import com.meituan.retail.c.android.utils.AccountEventLogger;

public class PushStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AccountEventLogger.logFormat("push", "PushStatusReceiver#onReceive action:" + action);
        if ("com.dianping.dpmtpush.RECEIVE_STATUS".equals(action)) {
            // A missing status extra defaults to 1, which does not trigger a restart.
            int status = intent.getIntExtra("status", 1);
            AccountEventLogger.logFormat("push", "PushStatusReceiver#onReceive status:" + status);
            if (status == 3 || status == 4) {
                // The restart uses the application context from AppEnvironment instead of the
                // receiver's context.
                PushClient.start(AppEnvironment.getContext());
            }
        }
    }
}
