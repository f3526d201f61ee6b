/*
 * Drives the legacy router end to end under Robolectric. Each test registers a router type against
 * the default decision, builds a real host activity, opens the route through LegacyRouterManager
 * and appends every callback to a list. The assertions can then check both how many callbacks
 * arrived and the key, code and message of each failure. The downgrade test also uses the id
 * returned by open to look up the live router in LegacyRouterManager.routers and hand it a load
 * result directly.
 */
package com.meituan.android.payrouter.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.payrouter.callback.RouterCallback;
import com.meituan.android.paybase.payrouter.constants.RouterRegisterManager;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.load.RouterLoadResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayRouterTest {

    /**
     * An empty PayBaseActivity subclass, so that Robolectric can build a real activity of the type
     * the router takes as its host.
     */
    public static class HostActivity extends PayBaseActivity {
    }

    /**
     * Opening a route whose decision fails ends the router with code 1, and the failure reaches
     * the callback the page registered.
     */
    @Test
    public void failedDecisionReachesTheCaller() {
        // Registration has to happen before open, because the router is looked up by this key; the
        // failure asserted below comes from pairing it with the default decision.
        RouterRegisterManager.registerRouterAndDecision("router_type_test_open", "router_default_decision_type");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<String> failures = new ArrayList<>();
        // Every callback path appends to the same list, so a stray result or cancel would also
        // push the size check past one.
        RouterCallback callback = new RouterCallback() {
            @Override
            public void onResult(RouterResult2 result) {
                failures.add("result");
            }

            @Override
            public void onCancel() {
                failures.add("cancel");
            }

            @Override
            public void onFailure(String key, int code, String msg) {
                // The failure is recorded as key:code:msg so that one prefix check covers all
                // three parts, and any trailing detail in the message is left unchecked.
                failures.add(key + ":" + code + ":" + msg);
            }
        };

        LegacyRouterManager.open("router_type_test_open", new RouterRequestData(), activity, callback);

        assertEquals(1, failures.size());
        assertTrue(failures.get(0), failures.get(0).startsWith("router_type_test_open:1:decision failure"));
    }

    /**
     * A load that asks for a downgrade goes back to the decision through the shrunk holder k0
     * (type 6); the default decision refuses, and the router ends with code 2.
     */
    @Test
    public void refusedDowngradeEndsTheRouterAsADowngrade() {
        RouterRegisterManager.registerRouterAndDecision("router_type_test_downgrade", "router_default_decision_type");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<String> failures = new ArrayList<>();
        RouterCallback callback = new RouterCallback() {
            @Override
            public void onResult(RouterResult2 result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailure(String key, int code, String msg) {
                failures.add(key + ":" + code + ":" + msg);
            }
        };
        // The returned id is the key under which the live router is kept in
        // LegacyRouterManager.routers; the cast below relies on that entry being a PayRouter.
        String id = LegacyRouterManager.open("router_type_test_downgrade", new RouterRequestData(), activity, callback);

        ((PayRouter) LegacyRouterManager.routers.get(id)).onLoadFinished(new RouterLoadResultData(
                RouterLoadResultData.LoadResultCode.ROUTER_LOAD_DOWNGRADE, "load failed",
                new RouterDowngradeData("standard-cashier", "native_standard_cashier")));

        // Two failures are expected: the first comes from the opening decision and the second from
        // the refused downgrade, which is why index 1 carries code 2.
        assertEquals(2, failures.size());
        assertTrue(failures.get(1), failures.get(1).startsWith("router_type_test_downgrade:2:downgrade failure"));
    }
}
