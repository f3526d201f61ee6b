/*
 * Decides whether a host's newly resolved addresses should be probed, and starts background
 * reachability checks for part of them. optimize reads the current DnsConfig and stops if probing
 * is switched off, if the host failed within the configured keep time, or if the host is not
 * whitelisted. It then moves addresses shared with the previous record to the front and picks the
 * probe set. Each chosen node gets its own PingTask, and all of them share one PingListener and
 * one token cell. getOptimizedIps later turns the record's merged node list into InetAddress
 * objects.
 */
package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class IpOptimizer {
    /**
     * Host name to failure time in epoch milliseconds, read back as a Long in optimize.
     */
    public ConcurrentHashMap failTimeMap;
    /**
     * Refreshed from DnsConfig at the start of every optimize call.
     */
    public DnsConfig.Config2 currentConfig;
    public Logger2 logger;

    public interface IpOptimizeListener {
    }

    public IpOptimizer(Logger2 logger) {
        this.failTimeMap = new ConcurrentHashMap();
        this.logger = logger;
    }

    /**
     * Writes to the injected logger when one was given, and to HttpDnsUtils.log in every case.
     */
    public final void logMessage(String msg) {
        if (this.logger != null) {
            this.logger.log(msg);
        }
        HttpDnsUtils.log(msg);
    }

    public final void optimize(String hostName, DnsRecord dnsRecord, DnsRecord oldRecord) {
        logMessage("开始执行ip优选, 目标域名:" + hostName);
        // 检查总开关和域名白名单
        this.currentConfig = DnsConfig.getInstance().getConfig();
        if (this.currentConfig == null || !this.currentConfig.optimizeEnable) {
            logMessage(hostName + " 优选开关关闭");
            return;
        }

        Long failTime = (Long) this.failTimeMap.get(hostName);
        // Elapsed time is compared in seconds: a failure 30000 ms ago gives 30.0, which blocks
        // probing while optimizeFailKeepLocalTime is 60.
        boolean shouldDiscard = failTime != null && this.currentConfig != null && (System.currentTimeMillis() - failTime) / 1000.0f < this.currentConfig.optimizeFailKeepLocalTime;

        if (shouldDiscard) {
            logMessage(hostName + " 处于失败期间，禁止优选");
            return;
        }

        if (!HttpDnsUtils.isInWhitelist(hostName, this.currentConfig.optimizeHost)) {
            logMessage(hostName + " 未命中优选白名单");
            return;
        }
        // 替换新的数组中没有匹配上的ip
        if (oldRecord != null) {
            // Carries the previous probe time over to the new record, so the five-minute window
            // below survives the refresh.
            dnsRecord.setOptimizeHostTime(oldRecord.getOptimizeHostTime());
            boolean ipv4Merged = mergeIpList(oldRecord.getIpv4(), dnsRecord.getIpv4());
            boolean ipv6Merged = mergeIpList(oldRecord.getIpv6(), dnsRecord.getIpv6());
            int netStatus = NetworkUtils.getIpStackType();
            // Stack type 1 leaves IPv4 out and 0 leaves IPv6 out, so an overlap only counts for a
            // family that would be probed.
            boolean ipTypeChange = (ipv4Merged && netStatus != 1) || (ipv6Merged && netStatus != 0);
            // 0 means the old record was never probed, and that case never blocks.
            long lastHostTime = oldRecord.getOptimizeHostTime() > 0 ? (System.currentTimeMillis() - oldRecord.getOptimizeHostTime()) : 0;
            // Skips only when an overlap was found and the last probe was less than 300000 ms ago.
            if (ipTypeChange && lastHostTime > 0 && lastHostTime < 5 * 60 * 1000) {
                logMessage(hostName + " 上次优选没过期，不进行优选，距离上次探测时间：" + lastHostTime);
                return;
            }
        }

        int netStatus = NetworkUtils.getIpStackType();
        boolean currentIsIpv6 = DnsConfig.getInstance().isIpv6Priority();
        ArrayList<DnsRecord.IpNode> probeList = new ArrayList<>();
        List ipv4 = dnsRecord.getIpv4();
        List ipv6;
        if (netStatus != 1 && ipv4 != null) {
            // Rounds half up: 5 addresses probe the first 3, 4 probe 2, and 1 probes 1.
            int probeCount = (ipv4.size() + 1) / 2;
            for (int index = 0; index < ipv4.size() && index < probeCount; index++) {
                probeList.add(new DnsRecord.IpNode((String) ipv4.get(index), true));
            }
            logMessage(dnsRecord.getDomain() + " 根据环境确定ipv4总数:" + ipv4.size() + " 探测数量:" + probeCount);
        }
        if (netStatus != 0 && (ipv6 = dnsRecord.getIpv6()) != null) {
            int probeCount = (ipv6.size() + 1) / 2;
            for (int index = 0; index < ipv6.size() && index < probeCount; index++) {
                probeList.add(new DnsRecord.IpNode((String) ipv6.get(index), false));
            }
            logMessage(dnsRecord.getDomain() + " 根据环境确定ipv6总数:" + ipv6.size() + " 探测数量:" + probeCount);
        }

        logMessage(dnsRecord.getDomain() + " 正在异步批量探测ip...数量：" + probeList.size());
        if (probeList.size() == 0) {
            return;
        }
        // Stamped before the tasks start, so another optimize call within five minutes sees this
        // probe even while it is still running.
        dnsRecord.setOptimizeHostTime(System.currentTimeMillis());
        PingListener pingListener = new PingListener(this, dnsRecord, currentIsIpv6, probeList);
        // Converts seconds to milliseconds: 1.5 gives 1500.
        int timeoutMs = (int) (this.currentConfig.optimizeTimeout * 1000.0f);
        // One int cell shared by every PingTask of this batch, so all tasks work on the same
        // value.
        int[] token = {0};
        for (DnsRecord.IpNode ipNode : probeList) {
            HttpDnsUtils.executeTask(new PingTask(ipNode, timeoutMs, token, probeList, pingListener));
        }
    }

    /**
     * Reorders newIps in place so entries also in oldIps come first, in newIps's order. [a,b] and
     * [c,b,d] give [b,c,d] and true. With no overlap, newIps keeps its order and false is returned.
     */
    public final synchronized boolean mergeIpList(List<String> oldIps, List<String> newIps) {
        if (oldIps == null || newIps == null) {
            return false;
        }
        ArrayList<String> backup = new ArrayList<>(newIps);
        newIps.retainAll(oldIps);
        if (newIps.size() > 0) {
            backup.removeAll(newIps);
            newIps.addAll(backup);
            return true;
        } else {
            newIps.addAll(backup);
            return false;
        }
    }

    public static boolean isReachable(String hostName, int timeoutMs) {
        Socket socket = null;
        try {
            socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(hostName, 80);
            // A timeout of zero or less falls back to a connect with no limit.
            if (timeoutMs <= 0) {
                socket.connect(socketAddress);
            } else {
                socket.connect(socketAddress, timeoutMs);
            }
            return socket.isConnected();
        } catch (Throwable e) {
            HttpDnsUtils.logError(e);
            return false;
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Throwable e) {
                // close failures are ignored
            }
        }
    }

    public final List<InetAddress> getOptimizedIps(int ipType, DnsRecord dnsRecord) {
        DnsConfig.Config2 config = DnsConfig.getInstance().getConfig();
        // Returns null when optimizing is off or the record has no merged list; the result can
        // still be empty when every node is filtered out.
        if (config != null && config.optimizeEnable) {
            List<DnsRecord.IpNode> list = dnsRecord.getOptimizeMergeIpList();
            if (list == null || list.size() == 0) {
                return null;
            }
            ArrayList newList = new ArrayList();
            for (DnsRecord.IpNode ipNode : list) {
                // Only nodes marked available are returned.
                if (ipNode == null || !ipNode.isAvailable()) {
                    continue;
                }
                // ipType 1 drops IPv4 nodes and 0 drops IPv6 nodes; any other value keeps both
                // families.
                if (ipType == 1 && ipNode.isIpv4 || ipType == 0 && !ipNode.isIpv4) {
                    continue;
                }
                newList.add(InetAddressBuilder.build(dnsRecord.getDomain(), ipNode.ip, ipNode.isIpv4));
            }
            logMessage(dnsRecord.getDomain() + " 正在使用ip上次优选后的ip，数量:" + newList.size() + " 当前距离上次探测时间ms：" + (System.currentTimeMillis() - dnsRecord.getOptimizeHostTime()));
            return newList;
        }
        return null;
    }
}
