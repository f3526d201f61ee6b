/*
 * Listens for push status broadcasts and logs each action and status. For two specific status
 * codes it calls f.a with the application context.
 */
package com.meituan.retail.c.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.base.push.pushservice.f;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.client.android.utils.Logger;

public class PushStatusReceiver extends BroadcastReceiver {
    public PushStatusReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.log("push", "PushStatusReceiver#onReceive action:" + action);

        if ("com.dianping.dpmtpush.RECEIVE_STATUS".equals(action)) {
            // The default of 1 means a broadcast without a status extra triggers nothing.
            int status = intent.getIntExtra("status", 1);
            Logger.log("push", "PushStatusReceiver#onReceive status:" + status);

            // Only statuses 3 and 4 act, and they pass the app-wide context rather than the
            // receiver's context.
            if (status == 3 || status == 4) {
                f.a(AppContext.getContext());
            }
        }
    }
}
