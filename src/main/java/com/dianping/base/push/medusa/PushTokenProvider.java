/*
 * Base class for vendor push channels. Subclasses supply the connection lifecycle and identity.
 * This class supplies shared checks against the MedusaPushManager singleton's context. A broadcast
 * receiver, registered through registerTokenReceiver, watches for the token action and calls
 * onTokenReceived, which tells the manager's state handler to update with true.
 */
package com.dianping.base.push.medusa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.NotificationManagerCompat;

import com.dianping.base.push.pushservice.PushConfig;

public abstract class PushTokenProvider {

    public abstract void connect();

    public abstract void disconnect();

    public abstract String getDeviceId();

    public abstract String getPushAppKey();

    public abstract String getPushProvider();

    public abstract boolean isPushEnabled();

    public abstract void pause();

    public abstract void reconnect();

    public abstract void release();

    /**
     * Reads the context from the manager singleton, so the manager must hold a context before this
     * is called.
     */
    public final boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(MedusaPushManager.getInstance().context).areNotificationsEnabled();
    }

    public final String getPushToken() {
        return PushConfig.getPushToken(MedusaPushManager.getInstance().context);
    }

    public final void onTokenReceived() {
        MedusaPushManager manager = MedusaPushManager.getInstance();
        // Does nothing when the manager has no context or no state handler yet, so a token
        // broadcast that arrives before setup is dropped.
        if (manager.context != null) {
            PushStateHandler handler = manager.stateHandler;
            if (handler != null) {
                handler.update(true);
            }
        }
    }

    public void registerTokenReceiver() {
        // Registration failures are swallowed; without registration, token broadcasts never reach
        // onTokenReceived.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dianping.dpmtpush.RECEIVE_TOKEN");
            MedusaPushManager.getInstance().context.registerReceiver(this.tokenReceiver, intentFilter);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * As an instance field it is created in this class's constructor, before any subclass
     * constructor body runs, so subclasses can register it from there.
     */
    public BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(intent.getAction())) {
                PushTokenProvider.this.onTokenReceived();
            }
        }
    };
}
