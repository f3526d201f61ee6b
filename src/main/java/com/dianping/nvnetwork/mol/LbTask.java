/*
 * Sends each candidate address's measured costs to the monitor service as two events per address,
 * one carrying the full cost and one the connect cost. The entries are emitted one at a time on a
 * background scheduler, so uploadLb returns without waiting for any event to be sent.
 */
package com.dianping.nvnetwork.mol;

import androidx.annotation.Keep;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.ResultSubscriber;
import com.dianping.nvnetwork.tunnel2.TunnelConnection;
import com.dianping.nvnetwork.util.NvSchedulers;

import java.net.InetSocketAddress;
import java.util.List;

import rx.Observable;

@Keep
public class LbTask {

    public void uploadLb(final int appId, final List<TunnelConnection.IpEntry> candidateList) {
        // A null or empty list returns before any Observable is built, so nothing is scheduled.
        if (candidateList == null || candidateList.isEmpty()) {
            return;
        }
        // Observable.from emits the entries in list order, and subscribeOn moves that emission and
        // every onNext call onto NvSchedulers.scheduler.
        Observable.from(candidateList).subscribeOn(NvSchedulers.scheduler).subscribe(new ResultSubscriber() {

            @Override
            public void onNext(Object obj) {
                TunnelConnection.IpEntry entry = (TunnelConnection.IpEntry) obj;

                // Integer.MAX_VALUE marks an address that could not be reached
                int result = entry.cost == Integer.MAX_VALUE ? -200 : 200;
                // Both events share the result flag computed above. entry.address must be an
                // InetSocketAddress, or the cast throws inside onNext.
                NVGlobal.monitorService().pv4(0, "shark_ip_speed", appId, 0, result, 0, 0, entry.cost,
                        ((InetSocketAddress) entry.address).getHostName(), "",
                        NVGlobal.debug() ? 100 : 1);

                NVGlobal.monitorService().pv4(0, "shark_ip_connect", appId, 0, result, 0, 0, entry.connectCost,
                        ((InetSocketAddress) entry.address).getHostName(), "",
                        NVGlobal.debug() ? 100 : 1);
            }
        });
    }
}
