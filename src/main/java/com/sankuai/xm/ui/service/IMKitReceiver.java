/*
 * Listens for broadcasts and, when the system time or time zone changes, schedules
 * ClockSyncManager.onSystemTimeChanged on the ThreadPoolScheduler instead of running it inside
 * onReceive. Other actions, and intents without an action, are ignored. The constructor and each
 * method first check PatchProxy.isSupport and, on a match, hand the call to
 * PatchProxy.accessDispatch.
 */
package com.sankuai.xm.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.threadpool.scheduler.ThreadPoolScheduler;

public class IMKitReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect patchRedirect;

    public IMKitReceiver() {
        // The constructor has no body of its own, so a redirect is the only work it can do.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "48ad4648b171bc8bb229a6eb15d32c19", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "48ad4648b171bc8bb229a6eb15d32c19", new Class[0], Void.TYPE);
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, patchRedirect, false, "de1262999561b3d5a92e4667bd76f0f1", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, patchRedirect, false, "de1262999561b3d5a92e4667bd76f0f1", new Class[]{Context.class, Intent.class}, Void.TYPE);
            return;
        }
        // getAction can be null, and the check below treats that as an action to ignore.
        String action = intent.getAction();
        // Only a change of the system clock or time zone is handled.
        if (action == null || !(action.equals("android.intent.action.TIMEZONE_CHANGED") || action.equals("android.intent.action.TIME_SET"))) {
            return;
        }
        // Handing the work to the pool lets onReceive return at once. The sync runs later on a
        // pool thread, so it may finish after further broadcasts have arrived.
        ThreadPoolScheduler.getInstance().execute(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "76ee1e7bbab7fcb135fa87a5e75cd029", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "76ee1e7bbab7fcb135fa87a5e75cd029", new Class[0], Void.TYPE);
                } else {
                    // Runs once for each qualifying broadcast, so if both a time and a zone
                    // broadcast arrive it runs twice.
                    ClockSyncManager.getInstance().onSystemTimeChanged();
                }
            }
        });
    }
}
