/*
 * Checks two pieces of platform wiring under Robolectric. Registering a JsModuleProvider in the
 * module registry makes its JS modules reachable under the group name "alita". A
 * FeatureBundleListObserver attached to an ObservableData passes each change of the bundle list to
 * AutoRunner.getInstance() under the observer's feature key, so the second test reads its result
 * from that singleton's state.
 */
package com.sankuai.waimai.alita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sankuai.waimai.alita.core.config.observabledata.ObservableData;
import com.sankuai.waimai.alita.core.event.autorunner.AutoRunner;
import com.sankuai.waimai.alita.core.jsexecutor.HybridPrePosedCashierConfigManager;
import com.sankuai.waimai.alita.core.jsexecutor.modules.BaseJsModule;
import com.sankuai.waimai.alita.platform.AlitaEngine;
import com.sankuai.waimai.alita.platform.FeatureBundleListObserver;
import com.sankuai.waimai.alita.platform.JsModuleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlitaPlatformTest {

    /** The platform's module group registers Alita's JS modules under the names scripts call. */
    @Test
    public void platformModulesAreRegisteredByName() {
        HybridPrePosedCashierConfigManager registry = new HybridPrePosedCashierConfigManager();
        registry.registerAllModules(Collections.singletonList(new JsModuleProvider()));
        // Modules are looked up by group name. The assertion below only requires these six names
        // to be present, so the group may hold more modules.
        Map<String, BaseJsModule> modules = registry.getModulesByName("alita");
        assertTrue(modules.keySet().containsAll(Arrays.asList("sendAlitaLog", "finishCallBack",
                "getCacheData", "setCacheData", "updateIntention", "removeIntention")));
        // A group name that nothing registered gives null, not an empty map.
        assertEquals(null, registry.getModulesByName("other"));
    }

    /** A new feature bundle list from the config is handed to the runner, deleted bundles leave it. */
    @Test
    public void bundleListChangesReachTheRunner() {
        ObservableData data = new ObservableData();
        data.addObserver(new FeatureBundleListObserver(AlitaEngine.getInstance(), data, "feature_test"));
        // The second argument is the list of deleted bundles, here none. The empty name in the new
        // list must not reach the runner, so only f1 and f2 are expected.
        data.setBundles(Arrays.asList("f1", "f2", ""), null);
        assertEquals(Arrays.asList("f1", "f2"), new java.util.ArrayList<>(AutoRunner.getInstance().getBundles("feature_test")));
        // Naming f2 as deleted takes it out of the runner's bundles for this key and leaves f1.
        data.setBundles(Collections.singletonList("f1"), Collections.singletonList("f2"));
        assertEquals(Collections.singletonList("f1"), new java.util.ArrayList<>(AutoRunner.getInstance().getBundles("feature_test")));
    }
}
