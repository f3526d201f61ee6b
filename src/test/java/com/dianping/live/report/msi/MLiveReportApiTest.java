/*
 * Calls MLiveReportApi's startClock and step directly on an activity that implements LivePageHost,
 * whose status monitor holds the statistics the API writes to. Each call gets its own
 * TestContainer, so every error message can be checked on its own. A plain Activity without
 * LivePageHost stands for a page where no statistics can be found.
 */
package com.dianping.live.report.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dianping.live.live.mrn.LivePageHost;
import com.dianping.live.report.LivePlayerStatusMonitor;
import com.dianping.live.report.msi.param.StartClockParam;
import com.dianping.live.report.msi.param.StepParam;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MsiContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live report APIs (no table registers them) on a live page: a clocked index is stepped, reported once, and then refused. */
@RunWith(RobolectricTestRunner.class)
public class MLiveReportApiTest {

    /**
     * Exposes a single monitor as a field, so the test can read back through getStatistics what
     * the API recorded for this page.
     */
    public static class LivePage extends Activity implements LivePageHost {
        final LivePlayerStatusMonitor monitor = new LivePlayerStatusMonitor();

        @Override
        public LivePlayerStatusMonitor getMLivePlayerStatusMonitor() {
            return monitor;
        }
    }

    /**
     * The container is both the request's container context and its callback, so the API's answers
     * land in the container's result and errorMsg fields.
     */
    private static ApiContext contextOf(TestContainer container) {
        ApiRequest<Object> request = new ApiRequest<>();
        request.setContainerContext(container);
        request.setApiCallback(container);
        return new ApiContext(new MsiContext(null, request, container));
    }

    @Test
    public void aStepReportsTheIndexOnce() {
        LivePage page = Robolectric.buildActivity(LivePage.class).setup().get();
        MLiveReportApi api = new MLiveReportApi();
        StartClockParam start = new StartClockParam();
        start.indexName = "firstFrame";
        start.liveRoomType = 1;
        TestContainer started = new TestContainer(page);
        // Opens the firstFrame index for room type 1; the steps below name the same index and room
        // type.
        api.startClock(start, contextOf(started));
        assertNull(started.errorMsg);

        StepParam step = new StepParam();
        step.indexName = "firstFrame";
        step.liveRoomType = 1;
        step.stepName = "render";
        // report true makes this step mark the index as reported after recording the render value.
        step.report = true;
        api.step(step, contextOf(new TestContainer(page)));
        IndexInfo info = page.monitor.getStatistics().getIndexInfo("firstFrame");
        assertTrue(info.reported);
        assertTrue(info.values.containsKey("render"));

        TestContainer again = new TestContainer(page);
        // The same step on an index already reported fails with an error instead of adding a
        // value.
        api.step(step, contextOf(again));
        assertEquals("index is reported", again.errorMsg);

        // This plain Activity offers no status monitor, so startClock fails for lack of
        // statistics.
        TestContainer plain = new TestContainer(Robolectric.buildActivity(Activity.class).setup().get());
        api.startClock(start, contextOf(plain));
        assertEquals("no find statistics", plain.errorMsg);
    }
}
