/*
 * Handles broadcasts announcing a new push token. It logs the token to both logcat and FastLogger,
 * clears the stored reported flag, and then reports again through PushTokenReporter together with
 * the current login token.
 */
package com.meituan.retail.c.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dianping.base.push.pushservice.f;
import com.meituan.retail.android.common.log.FastLogger;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.client.android.utils.PushConfig;

@LogComponent(module = "push", clazz = "PushTokenReceiver")
public class PushTokenReceiver extends BroadcastReceiver {
    private FastLogger logger = FastLogger.Factory.getLogger(PushTokenReceiver.class);

    public PushTokenReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.i("push", "PushTokenReceiver#onReceive action:" + action);
        logger.i("PushTokenReceiver#onReceive action:" + action);

        if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(action)) {
            // The token read from f.e is only logged; the report call below receives the account
            // login token instead.
            String token = f.e(context);
            Log.i("push", "onReceive token:" + token);
            logger.i("onReceive token:" + token);
            // The flag is cleared before report runs, so the new push token starts out marked as
            // unreported.
            PushConfig.getInstance(context).setTokenReported(false);
            PushTokenReporter.INSTANCE.report(context, RetailAccountManager.getInstance().getToken());
        }
    }
}
