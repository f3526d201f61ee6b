/*
 * Builds launch tasks directly and runs each through the run helper. The helper adds the
 * dependencies and the task to a fresh LaunchTracker, starts the task, waits up to five seconds,
 * asserts SUCCEED and returns the tracker so results can be read. setUp makes one runtime per test
 * and tearDown destroys it. The tests cover the JS thread boost with and without a service,
 * SetLaunchPathTask behind a MaterialLoadTask, PreloadFinishTask, and a recording
 * ContainerPageTask under live, cancelled and finishing containers.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.ExecuteStatus;
import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceEngineModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * Launch tasks that no graph in the tree creates, each run the way a launch graph runs its tasks
 * (in a LaunchTracker, after the tasks they depend on).
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedLaunchTasksTest {

    private MSCEngine runtime;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("unreached_tasks_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    /** Runs the task after its dependencies and answers the tracker that ran it. */
    private static LaunchTracker run(LaunchTaskBase<?> task, LaunchTaskBase<?>... depends) throws Exception {
        LaunchTracker tracker = new LaunchTracker("test");
        // Each dependency is registered before the task that names it.
        for (LaunchTaskBase<?> depend : depends) {
            tracker.addTask(depend);
        }
        // With no dependencies passed, the varargs array is empty and the task runs alone.
        tracker.addTask(task, depends);
        LaunchTracker.startTask(tracker, task).get(5, TimeUnit.SECONDS);
        // Every run call also asserts success, so a task that ends any other way fails the test
        // here.
        assertEquals(ExecuteStatus.SUCCEED, tracker.getStatus(task));
        return tracker;
    }

    @Test
    public void theJsThreadBoostBindsTheServiceToTheBigCoreAndPassesWithoutAService() throws Exception {
        // No service module is registered yet; the helper's SUCCEED check shows the boost passes
        // without one.
        run(new JsThreadPriorityBoostTask(runtime));

        ServiceEngineModule service = new ServiceEngineModule(null, "unreached_tasks_app");
        runtime.registerModule(ServiceEngineModule.class, service);
        run(new JsThreadPriorityBoostTask(runtime));
        // After the second run, the registered service must be marked bound to the big core.
        assertTrue(service.cpuBound);
    }

    @Test
    public void theLaunchMaterialsPathIsOpenedOnlyWhenTheLaunchGivesNone() throws Exception {
        MaterialLoadTask material = new MaterialLoadTask("/pages/material");
        // The null launch path makes the task take the path the material task yields.
        SetLaunchPathTask noPath = new SetLaunchPathTask(runtime, null, false);
        // Results are keyed by task, so the value is read under the SetLaunchPathTask itself.
        assertEquals("/pages/material", run(noPath, material).results.get(noPath));

        SetLaunchPathTask given = new SetLaunchPathTask(runtime, "/pages/given", false);
        // A given path wins over the material one. A new MaterialLoadTask is built because each
        // tracker here gets its own tasks.
        assertEquals("/pages/given", run(given, new MaterialLoadTask("/pages/material")).results.get(given));
    }

    @Test
    public void thePreloadFinishEndsTheGraphWithoutAResult() throws Exception {
        PreloadFinishTask finish = new PreloadFinishTask();
        LaunchTracker tracker = run(finish);
        // containsKey separates a task that finished with a null result from one that left no
        // entry at all.
        assertTrue(tracker.results.containsKey(finish));
        assertNull(tracker.results.get(finish));
    }

    /** A page task that records the container it ran with and ends without a renderer. */
    private static final class RecordingPageTask extends ContainerPageTask {
        /**
         * Stays null unless runWithContainer is called, which is how the test tells a skipped run
         * from a real one.
         */
        IContainer ranWith;

        RecordingPageTask(IContainer container) {
            super("RecordingPageTask", container);
        }

        @Override
        public CompletableFuture runWithContainer(@NonNull IContainer container) {
            ranWith = container;
            return CompletableFuture.completedFuture(null);
        }
    }

    @Test
    public void aContainerPageTaskRunsOnlyWithALiveContainerAndNotOnceCancelled() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A controller over a plain activity under the test's app id.
        ContainerController container = new ContainerController(screen, "unreached_tasks_app");

        RecordingPageTask live = new RecordingPageTask(container);
        run(live);
        assertSame(container, live.ranWith);

        RecordingPageTask cancelled = new RecordingPageTask(container);
        // Cancelled before it runs. run still asserts SUCCEED, so a cancelled page task must
        // finish successfully without calling runWithContainer.
        cancelled.cancel();
        run(cancelled);
        assertNull(cancelled.ranWith);

        // Once the activity is finishing, a new page task must likewise succeed while skipping
        // runWithContainer.
        screen.finish();
        RecordingPageTask finishing = new RecordingPageTask(container);
        run(finishing);
        assertNull(finishing.ranWith);
    }
}
