/*
 * Runs a service that moves itself to the foreground as soon as it is created and stops itself
 * when started with the "stop" action. onCreate picks the foreground path by API level,
 * onStartCommand only checks the action before deferring to the default behaviour, and onBind
 * refuses every binding. Each method yields to a PatchProxy redirect when one is registered in
 * changeQuickRedirect.
 */
package com.dianping.base.push.pushservice.dp;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dianping.base.push.pushservice.PushResources;
import com.dianping.base.push.pushservice.util.ForegroundNotifier;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FakeService extends Service {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FakeService() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "437087122dbae6dc80fa1cf7849a87b0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "437087122dbae6dc80fa1cf7849a87b0", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cd0a9e56c08f65a1ee3a462d6ed17402", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cd0a9e56c08f65a1ee3a462d6ed17402", new Class[0], Void.TYPE);
            return;
        }
        super.onCreate();
        // A failure while going to the foreground is only printed, so onCreate still returns
        // normally.
        try {
            // From Android O on, ForegroundNotifier builds and posts the notification; older
            // releases build it inline below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ForegroundNotifier.startForeground(this);
            } else {
                // Integer.MAX_VALUE serves as the notification id, and the notification has empty
                // title and text; from Honeycomb it is built with Notification.Builder, the push
                // small icon and getNotification, while older releases get a bare Notification.
                startForeground(Integer.MAX_VALUE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                        new Notification.Builder(this)
                                .setContentTitle("")
                                .setContentText("")
                                .setSmallIcon(PushResources.PushNotificationIcon.getSmallIconId())
                                .getNotification() :
                        new Notification());
            }
        } catch (Exception re) {
            re.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PatchProxy.isSupport(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, changeQuickRedirect, false, "4292302397188090d62675929fd77a71", 4611686018427387904L, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, changeQuickRedirect, false, "4292302397188090d62675929fd77a71", new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        }
        // A null intent, which the system can pass when it restarts the service, and any other
        // action fall through to the default return value.
        if (intent != null && "stop".equals(intent.getAction())) {
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false, "fdbbccca5815537f3909a8ff49ec7cce", 4611686018427387904L, new Class[]{Intent.class}, IBinder.class)) {
            return (IBinder) PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false, "fdbbccca5815537f3909a8ff49ec7cce", new Class[]{Intent.class}, IBinder.class);
        }
        // Binding always fails with this exception, so the service can only be started, not bound.
        throw new UnsupportedOperationException("fake service can't support bind operation.");
    }
}
