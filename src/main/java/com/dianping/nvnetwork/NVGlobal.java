package com.dianping.nvnetwork;

import android.content.Context;

import com.dianping.monitor.MonitorService;
import com.dianping.monitor.impl.DefaultMonitorService;
import com.dianping.monitor.impl.MetricMonitor;

/**
 * Process-wide settings of the NV network stack, set once by the host at start: app context, app
 * id, source, secret and the union id provider, plus the debug switches (debug logging, a forced
 * tunnel, a debug tunnel address) and whether the app runs in the background.
 */
public final class NVGlobal {
    /** Supplies a value on demand, such as the union id. */
    public interface StringProvider {
        String provide();
    }

    /** clientStatus while the app is in the foreground / in the background. */
    public static final int CLIENT_FOREGROUND = 10001;
    public static final int CLIENT_BACKGROUND = 10002;

    public static volatile long initTimeStamp = System.nanoTime();

    private static volatile Context context;
    private static volatile int appId;
    private static volatile int source;
    private static volatile String secret;
    private static volatile StringProvider unionIdProvider;
    private static volatile boolean init;
    private static volatile boolean debug;
    private static volatile int forceTunnel;
    private static volatile String debugTunnelHost;
    private static volatile int debugTunnelPort;
    private static volatile int clientStatus = CLIENT_FOREGROUND;

    private NVGlobal() {
    }

    /** Only the first call takes effect. */
    public static synchronized void init(Context ctx, int id, int src, String appSecret, StringProvider provider) {
        if (init) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        appId = id;
        source = src;
        secret = appSecret;
        unionIdProvider = provider;
        initTimeStamp = System.nanoTime();
        init = true;
    }

    public static boolean isInit() {
        return init;
    }

    public static Context context() {
        return context;
    }

    private static volatile DefaultMonitorService monitorService;
    private static volatile MetricMonitor metricMonitor;
    private static volatile String metricUnionid;

    /** The monitor the stack reports each request to, for this app and union id; made on first use. */
    public static MonitorService monitorService() {
        if (monitorService == null) {
            synchronized (NVGlobal.class) {
                if (monitorService == null) {
                    monitorService = new DefaultMonitorService(context, appId) {
                        @Override
                        public String getUnionid() {
                            return unionid();
                        }
                    };
                }
            }
        }
        return monitorService;
    }

    /**
     * The metric monitor the stack's request metrics go to; made on first use, and made once more
     * when the union id first becomes available.
     */
    public static MetricMonitor metricMonitorService() {
        if (metricMonitor == null || metricUnionid.isEmpty()) {
            synchronized (NVGlobal.class) {
                String id = unionid();
                if (metricMonitor == null || (metricUnionid.isEmpty() && !id.isEmpty())) {
                    metricUnionid = id;
                    metricMonitor = new MetricMonitor(appId, context, id);
                }
            }
        }
        return metricMonitor;
    }

    public static int appId() {
        return appId;
    }

    public static int source() {
        return source;
    }

    public static String secret() {
        return secret;
    }

    /** The union id from the provider, "" when none is set or it has none yet. */
    public static String unionid() {
        StringProvider provider = unionIdProvider;
        String id = provider != null ? provider.provide() : null;
        return id != null ? id : "";
    }

    /** The app's version name, "" when unknown. */
    public static String appVersion() {
        Context ctx = context;
        if (ctx == null) {
            return "";
        }
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean debug() {
        return debug;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /** The tunnel every request is forced onto; 0 lets the service choose. */
    public static int forceTunnel() {
        return forceTunnel;
    }

    public static void setForceTunnel(int tunnel) {
        forceTunnel = tunnel;
    }

    /** A null host (port 0) clears the debug tunnel address. */
    public static void debugTunnelAddress(String host, int port) {
        debugTunnelHost = host;
        debugTunnelPort = host == null ? 0 : port;
    }

    public static String debugTunnelHost() {
        return debugTunnelHost;
    }

    public static int debugTunnelPort() {
        return debugTunnelPort;
    }

    public static void setBackgroundMode(boolean background) {
        clientStatus = background ? CLIENT_BACKGROUND : CLIENT_FOREGROUND;
    }

    public static int clientStatus() {
        return clientStatus;
    }
}
