/*
 * Gets an identifier by binding a device-id service and blocking up to five seconds for its binder
 * through a queue-backed ServiceConnection. It then calls getOAID on the stub and unbinds. It
 * returns null if binding fails, the wait times out or any call inside the try block throws.
 */
package com.alipay.sdk.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class SamsungDeviceIdProvider implements com.alipay.sdk.m.b.OaidSource {

    /**
     * Binds the Samsung device id service and reads the identifier from it.
     *
     * @return samsungDeviceId
     */
    @Override
    public final String a(Context context) {
        String identifier = null;
        ServiceConnectionWaiter waiterConn = new ServiceConnectionWaiter();
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        // Unbinding runs only when the bind succeeded, and sits in finally so it also happens
        // after a timeout or error.
        if (context.bindService(intent, waiterConn, Context.BIND_AUTO_CREATE)) {
            try {
                // Blocks the calling thread. poll yields null after five seconds without a
                // connection, and any resulting exception is swallowed.
                IBinder binder = waiterConn.waitForBinder();
                SamsungDeviceIdService odi = SamsungDeviceIdService.asInterface(binder);
                identifier = odi.getOAID();
            } catch (Exception e) {
            } finally {
                context.unbindService(waiterConn);
            }
        }
        return identifier;
    }

    public static final class ServiceConnectionWaiter implements ServiceConnection {
        /**
         * Unbounded queue that hands the binder from the connection callback to the waiting
         * thread.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>();
        /**
         * Makes waitForBinder single-use; a second call throws IllegalStateException.
         */
        public boolean used = false;

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }

        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }

        public final IBinder waitForBinder() throws InterruptedException {
            if (used) {
                throw new IllegalStateException();
            } else {
                used = true;
                return this.binderQueue.poll(5, TimeUnit.SECONDS);
            }
        }
    }

}
