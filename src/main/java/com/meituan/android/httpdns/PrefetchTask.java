/*
 * Runnable with two kinds selected by constructor: kind 1 reads the clipboard for a host with a
 * callback, and kind 0 prefetches a DNS record for a host.
 */
package com.meituan.android.httpdns;

public final class PrefetchTask implements Runnable {

    public final Object payload;
    public final int kind;
    public final String host;

    public PrefetchTask(String host, com.sankuai.android.share.common.util.ClipboardHelper.ClipCallback listener) {
        this.kind = 0x1;
        this.host = host;
        this.payload = listener;
    }

    @Override
    public final void run() {
        // Kind 0 looks the host up again and merges the result with any cached record. It always
        // removes the host from prefetchingHosts, even when the lookup returns null, so a later
        // prefetch of that host can start.
        switch (this.kind) {
            case 0x1: {
                com.sankuai.android.share.common.util.ClipboardHelper.readClipboard(this.host,
                        (com.sankuai.android.share.common.util.ClipboardHelper.ClipCallback) this.payload);
                return;
            }
            default: {
                DnsPrefetcher config = (DnsPrefetcher) this.payload;
                String hostName = this.host;
                NetStateHolder monitor = config.holder;
                monitor.log("[tryPrefetch] 正在httpDns预取：" + hostName);
                NetStateHolder monitorR = config.holder;
                DnsRecord newRecord = monitorR.lookupRecord(hostName, false, monitorR.lookupMode(), null);
                if (newRecord != null) {
                    DnsRecord oldRecord;
                    // The old record is read while holding the prefetcher's lock, so it is read
                    // under the same monitor as other synchronized access to that prefetcher;
                    // updateRecord then receives both records.
                    synchronized (config) {
                        oldRecord = DnsPrefetcher.recordCache.get(hostName);
                    }
                    config.updateRecord(hostName, oldRecord, newRecord);
                }
                DnsPrefetcher.prefetchingHosts.remove(hostName);
                return;
            }
        }
    }

    public PrefetchTask(DnsPrefetcher config, String host) {
        super();
        this.kind = 0x0;
        this.payload = config;
        this.host = host;
    }
}
