/*
 * Registers a route type against the default decision type through RouterRegisterManager, loads
 * the decision modules for it with ServiceLoaderHelper, and collects what decide and downgrade
 * report through the consumer.
 */
package com.meituan.android.payrouter.decision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.android.paybase.payrouter.constants.RouterRegisterManager;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultDecisionModuleTest {

    /**
     * A route bound to the default decision type gets DefaultDecisionModule from the service
     * table, and both its decision and its downgrade fail at once with no adapter to load.
     */
    @Test
    public void defaultDecisionFailsWithoutAdapter() {
        // Registration must come first, because getRouterDecisionType looks up the key that
        // createAll then loads by.
        RouterRegisterManager.registerRouterAndDecision("router_type_test_default", "router_default_decision_type");
        List<RouterDecisionInterface> modules = ServiceLoaderHelper.createAll(RouterDecisionInterface.class,
                RouterRegisterManager.getRouterDecisionType("router_type_test_default"));
        assertEquals(1, modules.size());
        RouterDecisionInterface module = modules.get(0);
        assertTrue(module instanceof DefaultDecisionModule);

        List<RouterDecisionResultData> results = new ArrayList<>();
        // Null route data and null downgrade input are passed. Each call answers once, so exactly
        // two results arrive, each failed, with no adapter type and the ROUTER_DECISION_FAIL code.
        module.decide(null, results::add);
        module.downgrade(null, null, results::add);
        assertEquals(2, results.size());
        for (RouterDecisionResultData result : results) {
            assertFalse(result.isDecisionSuccess());
            assertNull(result.getDestAdapterType());
            assertEquals(RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_FAIL, result.getResultCode());
        }
    }
}
