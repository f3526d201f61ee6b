/*
 * Each fillTraffic call reads the uid's cumulative counters, adds their growth since the previous
 * call to today's fields, and then copies today's stored totals into the snapshot. The first call
 * on a provider only sets the baseline, so traffic before it is never counted. Because the
 * baseline lives in the provider, a new provider starts over.
 */
package com.meituan.metrics.traffic.system;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.metrics.traffic.ConfigStore;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.TrafficSnapshot;
import com.sankuai.common.utils.NetworkUtils;

/**
 * Makes the provider of the system traffic counts: the app's uid counters (TrafficStats), whose
 * growth is added to the day's totals kept in the "new_metrics_sys_traffic" store under the date
 * (fields rx, tx, foreground, background, wifi, mobile), where SystemTrafficManager reads and
 * clears them for the daily report.
 */
public final class TrafficProviderFactory {

    private TrafficProviderFactory() {
    }

    public static TrafficProvider create(Context context) {
        return new UidTrafficProvider(context);
    }

    public static final class UidTrafficProvider implements TrafficProvider {
        public final Context context;
        public final CIPStorageCenter storage;
        /**
         * -1 means no baseline has been read yet.
         */
        public long lastRx = -1;
        public long lastTx = -1;

        public UidTrafficProvider(Context context) {
            this.context = context;
            this.storage = CIPStorageCenter.instance(context, "new_metrics_sys_traffic", 2);
        }

        @Override
        public synchronized void fillTraffic(TrafficSnapshot snapshot, boolean isBackground) {
            int uid = Process.myUid();
            long rx = TrafficStats.getUidRxBytes(uid);
            long tx = TrafficStats.getUidTxBytes(uid);
            String day = TimeUtil.currentSysDate();
            ConfigStore store = ConfigStore.getInstance();
            // Example: last rx=1000, tx=500 and now rx=1600, tx=700 give dRx=600 and dTx=200, so
            // rx grows by 600, tx by 200, and one state field and one network field each grow by
            // 800. A counter that went down, or a reading that is negative
            // (TrafficStats.UNSUPPORTED), adds nothing.
            if (rx >= 0 && tx >= 0 && lastRx >= 0 && rx >= lastRx && tx >= lastTx) {
                long dRx = rx - lastRx;
                long dTx = tx - lastTx;
                add(store, day, "rx", dRx);
                add(store, day, "tx", dTx);
                // The whole growth goes to the state and network type seen at this call, even if
                // part of it happened in another state.
                add(store, day, isBackground ? "background" : "foreground", dRx + dTx);
                add(store, day, NetworkUtils.isWifiConnected(context) ? "wifi" : "mobile", dRx + dTx);
            }
            // A valid reading becomes the new baseline even after a drop, so counting resumes from
            // it. A negative reading keeps the old baseline.
            if (rx >= 0 && tx >= 0) {
                lastRx = rx;
                lastTx = tx;
            }
            // The snapshot gets the day's stored totals, not just this call's growth. The total is
            // rx plus tx.
            snapshot.rxBytes = (Long) store.get(storage, day, "rx", 0L);
            snapshot.txBytes = (Long) store.get(storage, day, "tx", 0L);
            snapshot.total = snapshot.rxBytes + snapshot.txBytes;
            snapshot.foregroundBytes = (Long) store.get(storage, day, "foreground", 0L);
            snapshot.backgroundBytes = (Long) store.get(storage, day, "background", 0L);
            snapshot.wifiBytes = (Long) store.get(storage, day, "wifi", 0L);
            snapshot.mobileBytes = (Long) store.get(storage, day, "mobile", 0L);
        }

        public void add(ConfigStore store, String day, String field, long bytes) {
            // Growth of zero skips the write.
            if (bytes > 0) {
                store.put(storage, day, field, (Long) store.get(storage, day, field, 0L) + bytes);
            }
        }
    }
}
