package com.meizu.cloud.pushsdk.f.c.h;

import com.sankuai.meituan.kernel.net.probe.entity.DnsResult;
import com.sankuai.meituan.kernel.net.probe.entity.PingResult;

/**
 * The network quality that the last probe found (the app's own class, shrunk into this package):
 * the IP stack the DNS probe saw, a quality word, whether the network is weak, and when it was
 * last updated (0: never probed).
 */
public final class NetworkQuality {

    public static volatile int ipStack = -1;
    public static volatile String quality = "unknown";
    public static volatile boolean weak = false;
    public static volatile long lastUpdateTime = 0;

    private NetworkQuality() {
    }

    /** The IP stack: 0 IPv4 only, 1 IPv6 only, 2 both, -1 unknown. */
    public static int getIpStack() {
        return ipStack;
    }

    /** The quality word: unknown, good, moderate or bad. */
    public static String getQuality() {
        return quality;
    }

    /** When the last probe ended, in ms; 0 before any. */
    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /** Whether the last probe found a weak network. */
    public static boolean isWeak() {
        return weak;
    }

    public static void setIpStack(int stack) {
        ipStack = stack;
    }

    /**
     * A failed DNS or ping probe, or a loss rate above the limit, is a bad (weak) network; a ping
     * with some loss at or under the limit is moderate; no loss is good.
     */
    public static synchronized void update(DnsResult dns, PingResult ping, double maxLossRate) {
        boolean dnsOk = dns != null && dns.getCode() == 0;
        boolean pingOk = ping != null && ping.getCode() == 0;
        if (!dnsOk || !pingOk || ping.getLossRate() > maxLossRate) {
            quality = "bad";
            weak = true;
        } else if (ping.getLossRate() > 0) {
            quality = "moderate";
            weak = false;
        } else {
            quality = "good";
            weak = false;
        }
        lastUpdateTime = System.currentTimeMillis();
    }
}
