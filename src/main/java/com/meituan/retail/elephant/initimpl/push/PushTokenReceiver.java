/*
 * Reacts to the push token broadcast by logging the current token and asking PushTokenReporter to
 * report it. Any other action is only logged.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.base.push.pushservice.PushClient;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger;

@LogComponent(module = "push", clazz = "PushTokenReceiver")
public class PushTokenReceiver extends BroadcastReceiver {
    public Logger logger = Logger.Companion.create(PushTokenReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        logger.info("PushTokenReceiver#onReceive action:" + action);
        if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(action)) {
            // This token is read only for logging. report receives the context, not this value.
            String token = PushClient.getToken(context);
            logger.info("onReceive token:" + token);
            PushTokenReporter.INSTANCE.report(context);
        }
    }
}
