/*
 * Checks IpOptimizer's handling of a refused connection probe to a host on the optimize list. The
 * failed probe is recorded in failTimeMap, and the record keeps its single merged IP with no
 * optimized IPs. A second optimize that passes the first record as the earlier one is expected to
 * skip the probe.
 */
package com.meituan.android.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class IpOptimizerTest {

    @After
    public void resetConfig() {
        // DnsConfig is a shared singleton, so the default config is restored after the test.
        DnsConfig.getInstance().updateConfig(new DnsConfig.Config2());
    }

    @Test
    public void refusedProbeGivesNoIpAndHoldsOffTheNextProbe() throws Exception {
        DnsConfig.Config2 config = new DnsConfig.Config2();
        // Optimization applies only to hosts in optimizeHost, here just api.example.
        config.optimizeEnable = true;
        config.optimizeHost = Collections.singletonList("api.example");
        DnsConfig.getInstance().updateConfig(config);
        NetStateHolder.ipStack = 0;
        IpOptimizer optimizer = new IpOptimizer(null);
        // Nothing listens on this machine's port 80, so the probe is refused.
        DnsRecord record = new DnsRecord("api.example", new ArrayList<>(Collections.singletonList("127.0.0.1")), null, 60, 1);

        optimizer.optimize("api.example", record, null);
        // The probe runs off the test thread; this polls for up to 100 × 50 ms = 5 s for the
        // failure entry.
        for (int i = 0; i < 100 && !optimizer.failTimeMap.containsKey("api.example"); i++) {
            Thread.sleep(50);
        }

        assertTrue(optimizer.failTimeMap.containsKey("api.example"));
        assertEquals(1, record.getOptimizeMergeIpList().size());
        assertEquals(0, optimizer.getOptimizedIps(2, record).size());
        DnsRecord again = new DnsRecord("api.example", new ArrayList<>(Collections.singletonList("127.0.0.1")), null, 60, 1);
        optimizer.optimize("api.example", again, record);
        // Within the hold-off after a failure, no probe runs, so the optimize time stays 0.
        assertEquals(0, again.getOptimizeHostTime());
    }
}
