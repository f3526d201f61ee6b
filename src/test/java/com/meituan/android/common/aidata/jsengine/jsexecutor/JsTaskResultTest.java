package com.meituan.android.common.aidata.jsengine.jsexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;

import com.meituan.android.common.aidata.jsengine.common.JSResult;
import com.meituan.android.common.aidata.jsengine.instance.JsEngineManager;
import com.meituan.android.common.aidata.jsengine.utils.JsResultCallback;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JsTaskResultTest {

    /** Records what a task's callback is told. */
    static final class Outcome implements JsResultCallback {
        JSResult result;
        BlueException error;

        @Override
        public void onSuccess(String bundleName, String instanceId, JSResult result) {
            this.result = result;
        }

        @Override
        public void onFailure(String bundleName, BlueException exception) {
            this.error = exception;
        }
    }

    private final JsExecutorWrapper wrapper = new JsExecutorWrapper(RuntimeEnvironment.getApplication(), "bundle_a", "1");

    @After
    public void tearDown() {
        JsEngineManager.getInstance().removeJsInstance("i1");
    }

    private Outcome report(String taskKey, String json) {
        Outcome outcome = new Outcome();
        JsTaskManager.getInstance().addTask(taskKey, new TimedJsTask(taskKey, null, outcome, 60_000, "tag"));
        new JsResultReportTask(wrapper, SystemClock.elapsedRealtime(), "i1", taskKey, json, SystemClock.elapsedRealtime()).run();
        return outcome;
    }

    /**
     * A reported result reaches the waiting task's callback: code 0 as success, another code or
     * no text as a failure with its error code; the task is then no longer waiting.
     */
    @Test
    public void reportedResultReachesTheTaskCallback() {
        JsEngineManager.getInstance().putJsInstance("i1", wrapper);

        Outcome ok = report("k1", "{\"code\":0,\"data\":{\"score\":0.8}}");
        assertEquals(0, ok.result.code);
        assertNull(JsTaskManager.getInstance().removeTask("k1"));

        Outcome failed = report("k2", "{\"code\":3,\"message\":\"no feature\"}");
        assertEquals("-180003", failed.error.getCode());
        assertEquals("no feature", failed.error.getMessage());

        Outcome empty = report("k3", "");
        assertEquals("-180008", empty.error.getCode());
    }

    /** A result of an instance that is gone is dropped, and the task keeps waiting. */
    @Test
    public void resultOfDestroyedInstanceIsDropped() {
        Outcome outcome = report("k4", "{\"code\":0}");
        assertNull(outcome.result);
        assertNull(outcome.error);
        assertEquals("k4", JsTaskManager.getInstance().removeTask("k4").getTaskName());
    }

    /** A task still waiting after its timeout is removed and told that it timed out. */
    @Test
    public void waitingTaskTimesOut() throws Exception {
        Outcome outcome = new Outcome();
        JsTaskManager.getInstance().addTask("k5", new TimedJsTask("k5", null, outcome, 20, "tag"));
        // The task's age is read from the (test-controlled) uptime clock.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long deadline = System.currentTimeMillis() + 5000;
        while (outcome.error == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("-180004", outcome.error.getCode());
        assertNull(JsTaskManager.getInstance().removeTask("k5"));
    }
}
