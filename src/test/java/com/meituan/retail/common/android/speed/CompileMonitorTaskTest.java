package com.meituan.retail.common.android.speed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.common.android.app.config.RemoteConfig2;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The speed compile start-up step, run directly (its task is registered only at SDK 29/30): off
 * unless the remote config turns it on; on, each run counts an attempt, runs the platform's compile
 * command (which this host doesn't have, so it fails) and reports the failure, and the third
 * failure of a version is flagged.
 */
@RunWith(RobolectricTestRunner.class)
public class CompileMonitorTaskTest {

    @Test
    public void eachCompileReportsItsAttemptAndFailureAndTheThirdFailureIsFlagged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        List<String> metrics = Collections.synchronizedList(new ArrayList<>());
        EventHub previous = EventHub.instance;
        EventHub.instance = new EventHub(set -> metrics.add(set.getName() + "=" + set.getValues().get(0)));
        try {
            CompileMonitorTask task = new CompileMonitorTask();
            CompileMonitorTask.startCompile(task);
            Thread.sleep(200);
            assertEquals("[]", metrics.toString());

            RemoteConfig2.getInstance().setConfig(new JSONObject("{\"speed_compile\":true}"), null);
            for (int run = 0; run < 3; run++) {
                CompileMonitorTask.startCompile(task);
            }
            for (int n = 0; n < 100 && metrics.size() < 7; n++) {
                Thread.sleep(50);
            }
            List<String> sorted = new ArrayList<>(metrics);
            Collections.sort(sorted);
            assertEquals("[MCSpeedCompileFailedMonitor=1.0, MCSpeedCompileFinishMonitor=1.0, MCSpeedCompileFinishMonitor=1.0,"
                    + " MCSpeedCompileFinishMonitor=1.0, MCSpeedCompileMonitor=0.0, MCSpeedCompileMonitor=0.0,"
                    + " MCSpeedCompileMonitor=0.0]", sorted.toString());
        } finally {
            EventHub.instance = previous;
            RemoteConfig2.getInstance().setConfig(new JSONObject(), null);
            AppInitManager.getInstance().setAppInfo(null);
        }
    }
}
