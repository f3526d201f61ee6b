package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Resolves a host: a fresh cached record answers at once, otherwise the net state holder looks it
 * up (at the DNS-over-HTTP server when one is set, else by the system resolver) and the record is
 * cached. Each resolution that gave addresses is told to the event reporter and the listener.
 */
public abstract class DnsResolver {
    protected final Logger2 policy;
    protected final DnsCache cache;
    protected final NetStateHolder monitor;
    protected final IDnsListener eventReporter;
    protected final IDnsListener listener;

    protected DnsResolver(Logger2 policy, DnsCache cache, NetStateHolder monitor, IDnsListener eventReporter, IDnsListener listener) {
        this.policy = policy;
        this.cache = cache;
        this.monitor = monitor;
        this.eventReporter = eventReporter;
        this.listener = listener;
    }

    public List<InetAddress> resolve(String host) throws UnknownHostException {
        long start = System.currentTimeMillis();
        DnsRecord record = cache.get(host);
        if (record == null) {
            record = monitor.lookupRecord(host, NetStateHolder.ipStack == 1, monitor.lookupMode(), null);
            if (record != null) {
                monitor.prefetcher.updateRecord(host, DnsPrefetcher.recordCache.get(host), record);
                cache.put(record);
            }
        }
        List<InetAddress> addresses = record == null ? null : record.toInetAddresses(NetStateHolder.ipStack);
        if (addresses == null || addresses.isEmpty()) {
            throw new UnknownHostException(host);
        }
        DnsEvent event = new DnsEvent(host, addresses, record.getSource() == NetStateHolder.MODE_HTTP ? 1 : 0,
                System.currentTimeMillis() - start);
        if (eventReporter != null) {
            eventReporter.onDnsEvent(event);
        }
        if (listener != null && listener != eventReporter) {
            listener.onDnsEvent(event);
        }
        return addresses;
    }
}
