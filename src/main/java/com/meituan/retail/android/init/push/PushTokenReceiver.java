/*
 * Reacts to the push SDK's token broadcast: it reads the current token from PushEntry, stores it
 * through MetricsUtils, logs it and then triggers PushTokenReporter.reportPushToken(). Any other
 * action is only logged.
 */
package com.meituan.retail.android.init.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.base.push.pushservice.PushEntry;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.common.android.utils.MetricsUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@LogComponent(module = "push", clazz = "PushTokenReceiver")
public class PushTokenReceiver extends BroadcastReceiver {
    public com.meituan.retail.android.common.log.Logger2 logger;
    /**
     * 默认修复补丁类
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The logger is created per receiver instance, and onReceive logs through it on every call.
     */
    public PushTokenReceiver() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, 2863953)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, 2863953);
            return;
        }
        logger = com.meituan.retail.android.common.log.Logger2.LoggerFactory.getLogger(PushTokenReceiver.class);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, 15795775)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, 15795775);
            return;
        }
        String action = intent.getAction();
        logger.info("PushTokenReceiver#onReceive action:" + action);
        if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(action)) {
            // The token is read through PushEntry.getPushToken, not from the intent extras.
            String token = PushEntry.getPushToken(context);
            // Nothing checks the token here; whatever PushEntry returns goes unchanged to
            // MetricsUtils and the log.
            MetricsUtils.setPushToken(token);
            logger.info("onReceive token:" + token);
            // The local token is not passed on, since reportPushToken() takes no arguments.
            PushTokenReporter.reportPushToken();
        }
    }
}
