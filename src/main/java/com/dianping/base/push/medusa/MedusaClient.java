package com.dianping.base.push.medusa;

import android.content.Context;

import com.dianping.base.push.pushservice.PushPreferences;

/**
 * The long-link push's client: its heartbeat scheduler beats every three minutes while it runs.
 * The push server's long link can't be had here, so a heartbeat records its time on the device.
 */
public final class MedusaClient implements HeartbeatScheduler.Listener {
    static final String KEY_LAST_HEARTBEAT = "medusa_last_heartbeat";

    private final HeartbeatScheduler scheduler = new HeartbeatScheduler(this);

    public void start() {
        scheduler.start();
    }

    public void stop() {
        scheduler.stop();
    }

    public void sendHeartbeat() {
        Context context = MedusaPushManager.getInstance().getContext();
        if (context != null) {
            PushPreferences.getInstance(context).putLong(KEY_LAST_HEARTBEAT, System.currentTimeMillis());
        }
    }
}
