package com.meituan.mquic.base.probe;

import android.content.Context;

/**
 * Whether UDP, which QUIC needs, gets through on this network, as the last probe found it. Probing
 * is off until the config turns it on; without a probe UDP counts as not available.
 */
public final class UdpProbeManager {
    private static volatile UdpProbeManager instance;

    public final Context context;
    public volatile boolean probeEnabled;
    public volatile boolean udpAvailable;

    private UdpProbeManager(Context context) {
        this.context = context;
    }

    public static UdpProbeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UdpProbeManager.class) {
                if (instance == null) {
                    instance = new UdpProbeManager(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isProbeEnabled() {
        return probeEnabled;
    }

    public boolean isUdpAvailable() {
        return udpAvailable;
    }

    /** Records a probe's outcome. */
    public void onProbeResult(boolean reachable) {
        udpAvailable = reachable;
    }
}
