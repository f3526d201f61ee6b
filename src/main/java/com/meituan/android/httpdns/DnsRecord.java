package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The addresses one lookup gave for a domain, with the time they stay valid (ttl in seconds from
 * the lookup) and the IP-optimization state: the last probe time and the probed nodes.
 */
public final class DnsRecord {
    private final String domain;
    private final List<String> ipv4;
    private final List<String> ipv6;
    private final long ttl;
    private final long createTime;
    private final int source;
    private volatile long optimizeHostTime;
    private volatile List<IpNode> optimizeMergeIpList;

    public DnsRecord(String domain, List<String> ipv4, List<String> ipv6, long ttl, int source) {
        this.domain = domain;
        this.ipv4 = ipv4 != null ? ipv4 : new ArrayList<String>();
        this.ipv6 = ipv6 != null ? ipv6 : new ArrayList<String>();
        this.ttl = ttl;
        this.source = source;
        this.createTime = System.currentTimeMillis();
    }

    public String getDomain() {
        return domain;
    }

    public List<String> getIpv4() {
        return ipv4;
    }

    public List<String> getIpv6() {
        return ipv6;
    }

    /** Where the addresses came from: 0 the system resolver, 1 the DNS-over-HTTP server. */
    public int getSource() {
        return source;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createTime >= ttl * 1000L;
    }

    public long getOptimizeHostTime() {
        return optimizeHostTime;
    }

    public void setOptimizeHostTime(long optimizeHostTime) {
        this.optimizeHostTime = optimizeHostTime;
    }

    public List<IpNode> getOptimizeMergeIpList() {
        return optimizeMergeIpList;
    }

    public void setOptimizeMergeIpList(List<IpNode> optimizeMergeIpList) {
        this.optimizeMergeIpList = optimizeMergeIpList;
    }

    /**
     * The addresses as InetAddress carrying the domain name; ipStack 1 (IPv6 only) puts the IPv6
     * addresses first, any other value the IPv4 ones.
     */
    public List<InetAddress> toInetAddresses(int ipStack) {
        List<InetAddress> result = new ArrayList<>();
        List<String> first = ipStack == 1 ? ipv6 : ipv4;
        List<String> second = ipStack == 1 ? ipv4 : ipv6;
        for (List<String> ips : new List[]{first, second}) {
            for (String ip : ips) {
                try {
                    result.add(InetAddress.getByAddress(domain, InetAddress.getByName(ip).getAddress()));
                } catch (UnknownHostException e) {
                    // not an address literal: skipped
                }
            }
        }
        return result;
    }

    /** One address of a record as probed by the IP optimizer. */
    public static final class IpNode {
        public final String ip;
        public final boolean isIpv4;
        public volatile boolean available;

        public IpNode(String ip, boolean isIpv4) {
            this.ip = ip;
            this.isIpv4 = isIpv4;
        }

        public boolean isAvailable() {
            return available;
        }
    }
}
