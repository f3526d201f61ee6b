/*
 * Gathers weak-network diagnostics: name resolution of a fixed host, a system ping with its
 * summary parsed into a PingResult, an error log plus a counted metric, and a throttle on
 * diagnosis runs. The only instance state is lastCheckTime on the singleton from getInstance.
 * scheduleDiagnose reads and updates it, then queues a NetworkDiagnoseTask, which calls the static
 * nsLookup and ping.
 */
package com.meituan.retail.c.android.network.networkMonitor;

import android.text.TextUtils;

import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class WeakNetworkMonitor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Wall-clock milliseconds of the last accepted scheduleDiagnose; -1 means none has run yet.
     */
    public long lastCheckTime;

    public WeakNetworkMonitor() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 514455)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 514455);
        } else {
            lastCheckTime = -1L;
        }
    }

    /**
     * Logs msg as an error under a fixed tag, then dispatches a metric with value 1 tagged with
     * platform, the app version and type "1". The message text itself is not part of the metric.
     */
    public static void logAndReport(String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect, 7689048)) {
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect, 7689048);
            return;
        }
        MCCodeLog.getInstance().e("WeakNetwork Monitor", msg);
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 10870137)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 10870137);
            return;
        }
        MetricSet.MetricSetBuilder metricSetBuilder = new MetricSet.MetricSetBuilder();
        metricSetBuilder.setName("MaicaiWeakNetworkMonitor");
        EventHub.dispatchEvent(metricSetBuilder.addValue(1.0F).addTag("platform", "Android").addTag("version",
                AppInitManager.getInstance().getVersionName()).addTag("type", "1").build());
    }

    /**
     * Returns each resolved address followed by ";\n", or "Host Unknown" if resolution fails.
     */
    public static String nsLookup() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 11592087)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 11592087);
        } else {
            StringBuffer sb = new StringBuffer("");
            try {
                InetAddress[] resolvedAddrs = InetAddress.getAllByName("shop.example");
                for (int i = 0; i < resolvedAddrs.length; i++) {
                    sb.append(resolvedAddrs[i].getHostAddress() + ";\n");
                }
            } catch (UnknownHostException e) {
                return "Host Unknown";
            }
            return sb.toString();
        }
    }

    /**
     * Runs "ping -c10" as a child process and blocks until its output ends. It returns an empty
     * PingResult if the process cannot start or the output cannot be parsed.
     */
    public static PingResult ping(String hostName) {
        if (PatchProxy.isSupport(new Object[]{hostName}, null, changeQuickRedirect, 3866407)) {
            return (PingResult) PatchProxy.accessDispatch(new Object[]{hostName}, null, changeQuickRedirect, 3866407);
        }
        if (TextUtils.isEmpty(hostName)) {
            hostName = "shop.example";
        }
        // a host name or address never begins with '-', which ping would read as an option
        if (hostName.startsWith("-")) {
            return new PingResult();
        }
        Process p = null;
        try {
            // host is passed as a single argument, after the options
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c10", hostName});
        } catch (IOException ignore) {
        }
        if (p == null) {
            return new PingResult();
        }
        // All output is read to the end before waitFor, so the child never stalls on a full pipe.
        // An interrupt or read error is swallowed, and any lines already read are still parsed.
        List<String> commandResult = new ArrayList<>();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                commandResult.add(line);
            }
            p.waitFor();
            p.destroy();
        } catch (InterruptedException | IOException ignore) {
        }
        // Example: a first line "PING shop.example (addr) 56(84) bytes of data." gives token 2
        // "(addr)", stripped to addr. A last line "rtt min/avg/max/mdev = 10.1/20.2/30.3/4.4 ms"
        // gives token 3, which splits into 10.1, 20.2, 30.3 and 4.4. The first three become min,
        // avg and max, and the fourth is dropped.
        if (commandResult.size() > 0) {
            // parse displayed ip address
            String pingedIP = commandResult.get(0).split(" ")[2].replace("(", "").replace(")", "");
            // parse ping result, get min/avg/max rtt
            String res = commandResult.get(commandResult.size() - 1).split(" ")[3];
            String[] pingResults = res.split("/");
            if (pingResults.length >= 3) {
                return new PingResult(pingResults[0], pingResults[1], pingResults[2], pingedIP);
            }
        }
        // ping error, no valid rtt returned
        return new PingResult();
    }

    // runs the diagnosis at most once every two minutes
    public void scheduleDiagnose() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5479083)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5479083);
            return;
        }
        final long now = System.currentTimeMillis();
        // Example: with a run at time t, a call at t+90000 ms finds 90000 < 120000 and returns. A
        // call at t+120000 passes and runs. The first call always passes because lastCheckTime
        // starts at -1.
        if (lastCheckTime > 0 && now - lastCheckTime < 2 * 60 * 1000) {
            return;
        }
        // The timestamp is stored before the task is queued, so calls in the next two minutes are
        // dropped even if the task has not started yet.
        lastCheckTime = now;
        Schedulers2.getBackgroundScheduler().schedule(new NetworkDiagnoseTask(now), 0);
    }

    /**
     * The instance is created once, when InstanceHolder is first initialized on this call, and
     * every later call returns that same object.
     */
    public static WeakNetworkMonitor getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 3706916)) {
            return (WeakNetworkMonitor) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 3706916);
        } else {
            return InstanceHolder.INSTANCE;
        }
    }

    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final WeakNetworkMonitor INSTANCE = new WeakNetworkMonitor();
    }
}
