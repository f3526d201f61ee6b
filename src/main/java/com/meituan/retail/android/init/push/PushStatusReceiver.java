/*
 * Broadcast receiver that logs every action it gets and, for the push status action, may tell
 * PushEntry that the login state changed.
 */
package com.meituan.retail.android.init.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.base.push.pushservice.PushEntry;
import com.meituan.retail.common.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PushStatusReceiver extends BroadcastReceiver {
    /**
     * 默认修复补丁类
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, 14975003)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, 14975003);
            return;
        }
        String action = intent.getAction();
        LogUtils.logDebug("push", "PushStatusReceiver#onReceive action:" + action);
        // Any other action is only logged above.
        if ("com.dianping.dpmtpush.RECEIVE_STATUS".equals(action)) {
            // An absent status extra reads as 1, which is outside the handled values and is only
            // logged.
            int status = intent.getIntExtra("status", 1);
            LogUtils.logDebug("push", "PushStatusReceiver#onReceive status:" + status);
            // Only statuses 3 and 4 call PushEntry.onLoginStateChanged. Every other value is logged and
            // ignored.
            if (status == 3 || status == 4) {
                // Passes the context from AppInitManager.getAppContext(), not the context handed
                // to onReceive.
                PushEntry.onLoginStateChanged(com.meituan.retail.elephant.initimpl.app.AppInitManager.getAppContext());
            }
        }
    }
}
