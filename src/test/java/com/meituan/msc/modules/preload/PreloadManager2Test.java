/*
 * Checks the engine-count cap that PreloadManager2.preloadPage works under, by setting the static
 * EngineManager.maxEngineCount directly and reading back the engine lists. setUp saves the cap.
 * tearDown restores it, destroys every engine and clears the preload reasons, so each test starts
 * from the same shared state.
 */
package com.meituan.msc.modules.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A preload may start while the runtimes and preloads stay under the engine cap; at the cap, an
 * idle preloaded runtime is released first to make room.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadManager2Test {

    /**
     * The static cap as it was before the test; tests overwrite it, so tearDown puts this value
     * back.
     */
    private int savedMax;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        savedMax = EngineManager.maxEngineCount;
    }

    @After
    public void tearDown() {
        EngineManager.maxEngineCount = savedMax;
        for (MSCEngine engine : EngineManager.getEngines()) {
            EngineManager.destroyRuntime(engine, "test");
        }
        // The reasons live on the PreloadManager singleton, so a reason left by one test would
        // otherwise still be there in the next.
        PreloadManager.getInstance().bizPreloadReasons.clear();
    }

    @Test
    public void underTheCapAPreloadMayStart() {
        EngineManager.maxEngineCount = 5;
        assertTrue(PreloadManager2.INSTANCE.preloadPage("app_a"));
    }

    @Test
    public void atTheCapAnIdlePreloadedRuntimeIsReleased() {
        PreloadManager.getInstance().preload("preloaded_app", null, false, null, "bizPreload", null);
        assertEquals(1, EngineManager.getPreloadedEngines().size());
        // Setting the cap to the current count puts the manager exactly at the cap; with a count
        // of 1 the cap becomes 1, so app_b only fits once preloaded_app has been released.
        EngineManager.maxEngineCount = EngineManager.getEngineCount();

        assertTrue(PreloadManager2.INSTANCE.preloadPage("app_b"));
        assertNull(EngineManager.getEngine("preloaded_app"));
        assertTrue(EngineManager.getPreloadedEngines().isEmpty());
    }
}
