package com.sankuai.meituan.kernel.net.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.meizu.cloud.pushsdk.f.c.h.d_2;
import com.sankuai.meituan.kernel.net.probe.config.ProbeConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The network probe's trigger on request reports: two failures in a row probe the network, and a
 * failed probe marks it weak; a fast success in a weak network probes again after the interval.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeTriggerTest {
    private ProbeTrigger trigger;

    @Before
    public void setUp() {
        ProbeConfig.settings = new ProbeConfig.ProbeSettings();
        trigger = new ProbeTrigger(new NetProbe(ApplicationProvider.getApplicationContext(), log -> { }), log -> { });
        d_2.weak = false;
        d_2.quality = "unknown";
        d_2.lastUpdateTime = 0;
    }

    @After
    public void tearDown() {
        ProbeConfig.settings = null;
    }

    private void report(int code, Double ttfb) throws Exception {
        Map<String, Object> extra = new HashMap<>();
        extra.put("net_response_code", code);
        extra.put("host", "api.example");
        JSONObject tags = new JSONObject();
        if (ttfb != null) {
            tags.put("net_ttfb_time", ttfb);
        }
        trigger.appendTo(extra, tags);
        for (int i = 0; i < 100 && ProbeTrigger.running; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void failuresProbeAndAFailedProbeMarksTheNetworkWeak() throws Exception {
        report(200, 100.0);
        report(-1, null);
        assertEquals(0, d_2.s());
        report(500, null);
        System.out.println("DBG fail=" + trigger.failStreak.get() + " running=" + ProbeTrigger.running + " last=" + trigger.lastProbeTime + " q=" + d_2.r());
        assertTrue(d_2.t());
        assertEquals("bad", d_2.r());
        assertTrue(trigger.lastProbeTime > 0);

        // A third failure in the same run does not probe again.
        long probed = trigger.lastProbeTime;
        report(500, null);
        assertEquals(probed, trigger.lastProbeTime);

        // In the weak network a fast success probes again; staying weak moves the interval up.
        report(200, 50.0);
        assertTrue(trigger.lastWeakProbeTime > 0);
        assertEquals(1, trigger.intervalIndex);
        assertFalse(ProbeTrigger.running);
    }
}
