package com.meituan.mtwebkit.internal.update.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.env.EnvInfoProvider;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.TaskException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web kernel's update steps: a step runs the steps it depends on first and waits for their
 * results; the env-info step waits until the host hands its env info; the miss report runs only
 * while an update check is marked missed, and clears the download miss; with no kernel package the
 * loaded-wait step asks the update check and finds none; the check report waits for the check
 * and the kernel version, then marks the check done; the kernel download asks the loader for the
 * package of this process's bitness and fails with its error when none is kept; a failing step's
 * failure reaches the caller; the end steps announce a finished download and build the update
 * server's client.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the env-info wait runs before the steps that set env info
public class UpdateTasksTest {

    @Test
    public void stepsRunTheirDependsAndTheEnvInfoStepWaitsForTheHost() throws Exception {
        EnvInfo env = new Env();
        new Thread(() -> EnvInfoProvider.getInstance().setEnvInfo(env)).start();
        assertSame(env, new MTWebViewEnvInfoTask().getResult());

        MTWebViewConfigManager.setCheckUpdateTaskMissState(0);
        MTWebViewConfigManager.setDownloadMissState(2);
        assertEquals(true, new CheckUpdateMissReportTask().getResult());
        assertEquals(0, MTWebViewConfigManager.getDownloadMissState());

        MTWebViewConfigManager.setCheckUpdateTaskMissState(1);
        MTWebViewConfigManager.setDownloadMissState(2);
        new CheckUpdateMissReportTask().getResult();
        assertEquals(2, MTWebViewConfigManager.getDownloadMissState());

        assertNull(new WaitForMTWebViewLoadedTask().getResult());
    }

    @Test
    public void theParamStepSendsTheHostsIdsAndTheDeviceAfterTheEnvInfoStep() throws Exception {
        EnvInfoProvider.getInstance().setEnvInfo(new Env());
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        for (Object bean : (java.util.List<?>) new DivaParamTask().getResult()) {
            ExtraParamsBean extra = (ExtraParamsBean) bean;
            params.put(extra.getKey(), extra.getValue());
        }
        assertEquals("1", params.get("userid"));
        assertEquals("uuid", params.get("uuid"));
        assertEquals("10", params.get("cityid"));
        assertEquals(android.os.Build.VERSION.SDK_INT, params.get("androidSdkVersion"));
        assertTrue(params.containsKey("appVersionCode"));
    }

    @Test
    public void theMissMonitorCountsTimeUntilCancelled() throws Exception {
        MTWebViewConfigManager.setCheckUpdateMissTime("-1");
        java.util.concurrent.ScheduledFuture<?> future =
                (java.util.concurrent.ScheduledFuture<?>) new CheckUpdateMissMonitorTask().getResult();
        assertEquals(0, MTWebViewConfigManager.getCheckUpdateTaskMissState());
        long deadline = System.currentTimeMillis() + 5000;
        while ("-1".equals(MTWebViewConfigManager.getCheckUpdateMissTime()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        future.cancel(true);
        assertTrue(Long.parseLong(MTWebViewConfigManager.getCheckUpdateMissTime()) >= 0);
    }

    @Test
    public void theCheckReportRunsTheCheckAndBothVersionSourcesThenMarksTheCheckDone() throws Exception {
        EnvInfoProvider.getInstance().setEnvInfo(new Env());
        MTWebViewConfigManager.setCheckUpdateTaskMissState(0);
        assertEquals(true, new CheckUpdateReportTask().getResult());
        assertEquals(1, MTWebViewConfigManager.getCheckUpdateTaskMissState());
    }

    @Test
    public void theKernelDownloadFailsWithTheLoadersErrorWhenNoPackageIsKept() {
        EnvInfoProvider.getInstance().setEnvInfo(new Env());
        try {
            new DDDDownloadMTWebViewTask().getResult();
            fail();
        } catch (TaskException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("mtwebview/mtwebview_"));
        }
    }

    @Test
    public void theEndStepsAnnounceTheDownloadAndBuildTheClientForTheUpdateServer() throws Exception {
        EnvInfoProvider.getInstance().setEnvInfo(new Env());
        assertEquals(Boolean.TRUE, new DownloadCompleteBroadCast().getResult());
        java.util.List<android.content.Intent> sent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.meituan.mtwebkit.downloadCompleteReceiver", sent.get(sent.size() - 1).getAction());

        com.sankuai.meituan.retrofit2.Retrofit client = (com.sankuai.meituan.retrofit2.Retrofit) new RetrofitTask().getResult();
        assertEquals(MTWebViewConfigManager.getDDHostUrl(), client.baseUrl().toString());
        // no kernel package is kept here, so none may be loaded
        assertNull(new PossiblePackageInfoTask().getResult());
    }

    @Test
    public void aFailingStepsFailureReachesTheCaller() {
        BaseTask<?> task = new BaseTask<Object>() {
            @Override
            public Object compute() {
                throw new IllegalStateException("no kernel");
            }
        };
        try {
            task.getResult();
            fail();
        } catch (TaskException e) {
            assertSame(task, e.getTask());
            assertEquals("no kernel", e.getMessage());
        }
    }

    private static final class Env extends EnvInfo {
        @Override
        public Context getApplicationContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public int getAppID() {
            return 7;
        }

        @Override
        public String getChannel() {
            return "test";
        }

        @Override
        public String getUserId() {
            return "1";
        }

        @Override
        public String getUUID() {
            return "uuid";
        }

        @Override
        public long getCityId() {
            return 10;
        }
    }
}
