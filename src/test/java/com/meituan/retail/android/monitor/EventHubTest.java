/*
 * Checks both delivery paths of the monitor module. Metrics sent with EventHub.dispatchEvent reach
 * a receiver added with EventHub.register. Log bundles sent with EventDispatcher.dispatch reach
 * the one listener set on EventDispatcher.
 */
package com.meituan.retail.android.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.retail.android.monitor.beans.LogBundle;
import com.meituan.retail.android.monitor.beans.MetricSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EventHubTest {

    @Test
    public void metricsAndLogsReachTheRegisteredReceivers() throws Exception {
        // The latch lets the test wait up to five seconds for the metric, in case it is delivered
        // after dispatchEvent returns.
        CountDownLatch metricArrived = new CountDownLatch(1);
        AtomicReference<MetricSet> metric = new AtomicReference<>();
        EventHub.register(set -> {
            metric.set(set);
            metricArrived.countDown();
        });
        AtomicReference<LogBundle> log = new AtomicReference<>();
        EventDispatcher.setListener(log::set);

        EventHub.dispatchEvent(MetricSet.newBuilder().setName("MCAndroidAppArch").addValue(1.0f)
                .addTag("arch", "arm64").build());
        EventDispatcher.dispatch(LogBundle.newBuilder("Networks", "addService").addLog("already has service").build());

        assertTrue(metricArrived.await(5, TimeUnit.SECONDS));
        assertEquals("MCAndroidAppArch", metric.get().getName());
        // The tag list holds the single tag added, so index 0 is the arch tag.
        assertEquals("arm64", metric.get().getTags().get(0).value);
        // The log is read without a latch, so this check relies on EventDispatcher having
        // delivered it by the time the metric has arrived.
        assertEquals("Networks", log.get().getBusiness());
    }
}
