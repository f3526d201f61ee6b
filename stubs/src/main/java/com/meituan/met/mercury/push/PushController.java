// Stand-in: the resource-delivery server's update push over the Pike long link; that server can't be had, so a refresh asks nothing and no update arrives.
package com.meituan.met.mercury.push;

import android.util.Log;

import com.dianping.sdk.pike.PikeBaseListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushController {
    private static final Map<String, PushController> INSTANCES = new ConcurrentHashMap<>();

    public final String appName;
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public final AtomicInteger pendingCount = new AtomicInteger(0);
    public final Client client = new Client();

    /** The Pike link to the delivery server: with no server, every send fails at once. */
    public static final class Client {
        public void send(PikeBaseListener message) {
            message.onFailed(-1, "no delivery push server");
        }
    }

    private PushController(String appName) {
        this.appName = appName;
    }

    /** One controller per app name. */
    public static PushController getInstance(String appName) {
        PushController controller = INSTANCES.get(appName);
        if (controller == null) {
            INSTANCES.putIfAbsent(appName, new PushController(appName));
            controller = INSTANCES.get(appName);
        }
        return controller;
    }

    /** Would ask the delivery server for updates; there is none. */
    public void refresh() {
        if (!stopped.get()) {
            Log.i("PushController", "no delivery push server; refresh of " + appName + " skipped");
        }
    }
}
