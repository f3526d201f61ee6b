/*
 * Drives EngineCreateTask directly through run(), with a CompletableFuture that receives the
 * service engine or the failure. A fresh engine is created, started and recorded on the runtime,
 * with load timestamps before and after creation. A future already held in
 * ServiceEngineModule.engineFuture is waited on instead, and its failure is passed through
 * unchanged. A null service module completes the future exceptionally at once. The last test then
 * runs JsThreadPriorityBoostTask2 twice on one engine and reads its JS thread priority manager
 * after each run.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.common.utils.ThreadPriorityManager;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceEngineModule;
import com.meituan.msc.modules.service.IServiceEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * A launch asks its runtime for the service engine (EngineCreateTask): a new one is created and
 * started, one in flight is reused with its failure, and a runtime without a service module fails
 * the launch's future. With the engine up, the launch boosts its JS thread unless blink is on.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineCreateTaskTest {

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    /** A runtime as the program makes it: its module registry holds the service module. */
    private static MSCEngine runtimeWithService() {
        return new MSCEngine("app1");
    }

    /**
     * Runs the task on the calling thread and returns the engine it put into the future, waiting
     * at most 5 seconds.
     */
    private static IServiceEngine createEngine(MSCEngine engine) throws Exception {
        CompletableFuture<Object> future = new CompletableFuture<>();
        new EngineCreateTask(new MetricsHelper(engine), future).run();
        return (IServiceEngine) future.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void launchCreatesAndStartsTheServiceEngine() throws Exception {
        MSCEngine engine = runtimeWithService();
        IServiceEngine serviceEngine = createEngine(engine);
        assertNotNull(serviceEngine.getServiceInstance());
        assertSame(serviceEngine.getServiceInstance(), engine.getServiceInstance());
        // engineRequested shows the engine came through the service module.
        assertTrue(engine.getModule(ServiceEngineModule.class).engineRequested);
        // Both timestamps are required: one recorded before the engine is created and one after.
        assertTrue(engine.getLoadReporter().timestamps.containsKey("Pre_V8_Create_M"));
        assertTrue(engine.getLoadReporter().timestamps.containsKey("After_V8_Create_M"));
    }

    @Test
    public void engineCreationInFlightIsReusedWithItsFailure() throws Exception {
        MSCEngine engine = runtimeWithService();
        ServiceEngineModule module = engine.getModule(ServiceEngineModule.class);
        CompletableFuture<IServiceEngine> inFlight = new CompletableFuture<>();
        // An uncompleted future put here stands for a creation already in flight, so the task must
        // wait on it instead of creating another engine.
        module.engineFuture = inFlight;
        CompletableFuture<Object> future = new CompletableFuture<>();
        new EngineCreateTask(new MetricsHelper(engine), future).run();
        // Still pending because the in-flight future has not completed yet.
        assertFalse(future.isDone());
        IllegalStateException cause = new IllegalStateException("engine crashed");
        inFlight.completeExceptionally(cause);
        try {
            future.get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            // The launch future fails with the very same exception, not a new one made from it.
            assertSame(cause, e.getCause());
        }
    }

    @Test
    public void runtimeWithoutServiceModuleFailsTheLaunch() {
        CompletableFuture<Object> future = new CompletableFuture<>();
        MSCEngine engine = new MSCEngine("app1");
        // With null registered for the service module, the task has no module to ask for an
        // engine.
        engine.registerModule(ServiceEngineModule.class, null);
        new EngineCreateTask(new MetricsHelper(engine), future).run();
        // Already failed right after run() returns, without any waiting.
        assertTrue(future.isCompletedExceptionally());
    }

    /**
     * Posts a countdown to the engine's JS thread and fails the test unless it runs within 5
     * seconds; the priority checks below are made only after this returns.
     */
    private static void awaitJsThread(MSCEngine engine) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        engine.getServiceInstance().runOnJsThread(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void launchBoostsTheJsThreadUnlessBlinkIsOn() throws Exception {
        MSCEngine engine = runtimeWithService();
        createEngine(engine);
        ThreadPriorityManager manager = engine.getJsThreadPriorityManager();

        // With enableBlink=true in the URI, the boost leaves the priority uncaptured.
        new JsThreadPriorityBoostTask2(engine, Uri.parse("msc://open?enableBlink=true"), "pages/index", true)
                .executeTaskSync(null);
        awaitJsThread(engine);
        assertFalse(manager.priorityCaptured);

        // Same page and flag, but without enableBlink, so this run captures the priority.
        new JsThreadPriorityBoostTask2(engine, Uri.parse("msc://open"), "pages/index", true).executeTaskSync(null);
        awaitJsThread(engine);
        assertTrue(manager.priorityCaptured);
        // Whether the priority was raised matches whether the manager is enabled.
        assertEquals(manager.enabled, manager.priorityRaised);
    }
}
