package com.meituan.msc.modules.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meituan.msc.common.abtest.ABTestFacade;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The runtime's A/B module answers the page's strategy queries: each valid key gets an entry
 * (its strategy, or just the key when none is found), invalid cache types are skipped, and the
 * runtime's own strategies come from the module itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ABTestModuleTest {

    private MSCEngine runtime;

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    @Test
    public void validQueriesGetAnEntryAndInvalidOnesAreSkipped() throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("ab_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        ABTestModule module = runtime.getModule(ABTestModule.class);
        JSONArray queries = new JSONArray("[{\"testKey\":\"runtime_key\",\"cacheType\":1},"
                + "{\"testKey\":\"bad_type\",\"cacheType\":3},{\"testKey\":\"no_type\"},"
                + "{\"testKey\":\"cached_key\",\"cacheType\":2}]");

        JSONObject result = module.getMSCABSync(queries);

        assertEquals("runtime_key", result.getJSONObject("runtime_key").getString("testKey"));
        assertEquals(0, result.getJSONObject("runtime_key").getJSONObject("params").length());
        assertEquals("cached_key", result.getJSONObject("cached_key").getString("testKey"));
        assertFalse(result.has("bad_type"));
        assertFalse(result.has("no_type"));
        // The runtime's strategies are read through the module it registered.
        assertTrue(module.helper.strategyMap.containsKey("runtime_key"));
        ABTestFacade.getEngineStrategy(runtime, "other_key");
        assertTrue(module.helper.strategyMap.containsKey("other_key"));

        runtime.destroy();
        assertTrue(module.helper.strategyMap.isEmpty());
    }
}
