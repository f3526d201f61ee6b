/*
 * Checks the load reporter's timeout report. A launch task named FetchBasePackage is started and
 * never finishes, and the Robolectric clock is moved 11 seconds ahead. reportLoadTaskTimeout must
 * then log an msc.load.task.timeout message under the MSCReporter tag that carries error code
 * 104099.
 */
package com.meituan.msc.modules.engine;

import static org.junit.Assert.assertTrue;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.AsyncLaunchTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.AppLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The runtime's load reports: a launch task that runs past the timeout is reported by its stage. */
@RunWith(RobolectricTestRunner.class)
public class EngineLoadReporterTest {

    @Before
    public void setUp() {
        // The application context is set before the engine is built.
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aBasePackageFetchPastTheTimeoutGetsItsOwnCode() {
        MSCEngine engine = new MSCEngine("timeout_app");
        LaunchTracker tracker = engine.getService(AppLoader.class).getLaunchTracker();
        // The task's future is never completed, so the task is still pending when the timeout is
        // reported.
        tracker.addTask(new AsyncLaunchTask<Void>("FetchBasePackage") {
            @Override
            public CompletableFuture<Void> executeTask(TaskContext context) {
                return new CompletableFuture<>();
            }
        });
        tracker.executeTasks();
        // The shadow clock is advanced instead of sleeping, so the pending task's elapsed time
        // passes at once.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));

        engine.getLoadReporter().reportLoadTaskTimeout("pages/index");

        // Any one matching log line is enough; the compound OR keeps the flag true once it is set.
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSCReporter")) {
            reported |= item.msg.contains("msc.load.task.timeout") && item.msg.contains("\"errorCode\":\"104099\"");
        }
        assertTrue(reported);
    }
}
