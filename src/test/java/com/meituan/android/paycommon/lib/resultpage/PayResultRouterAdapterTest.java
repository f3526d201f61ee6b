/*
 * Checks the pay-result routing pieces as ServiceLoaderHelper loads them by their string keys: the
 * adapter under the pay-result adapter key and the decision module under the result decision key.
 * A RouterLoadCallback records the adapter's load notices and completions in two separate lists,
 * so each step can be checked in order. The second test feeds route data to the decision module
 * and collects every decision it emits.
 */
package com.meituan.android.paycommon.lib.resultpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meituan.android.paybase.payrouter.callback.RouterCallback;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.decision.RouterDecisionInterface;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.load.RouterLoadCallback;
import com.meituan.android.payrouter.load.RouterLoadResultData;
import com.meituan.android.payrouter.router.RouterData;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay router's result page adapter and its decision module, as the router loads them by their
 * ServiceLoader keys.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultRouterAdapterTest {

    @Test
    public void reportsTheResultPageOutcomeToTheRouter() {
        List<PayRouterAdapterInterface> adapters = ServiceLoaderHelper.createAll(PayRouterAdapterInterface.class,
                "router_adapter_type_pay_result");
        // Exactly one implementation must be registered under this key, because get(0) below
        // relies on it.
        assertEquals(1, adapters.size());
        PayRouterAdapterInterface adapter = adapters.get(0);
        final List<RouterLoadResultData> loads = new ArrayList<>();
        final List<RouterCallback.RouterResult2> results = new ArrayList<>();
        adapter.setRouterLoadCallback(new RouterLoadCallback() {
            @Override
            public void onLoadFinished(RouterLoadResultData data) {
                loads.add(data);
            }

            @Override
            public void onCompletion(RouterCallback.RouterResult2 result) {
                results.add(result);
            }
        });

        // With null input, consume reports no success, and invoke(null) must produce a failed load
        // as the first load notice.
        assertFalse(adapter.consume(null).isSuccess());
        adapter.invoke(null);
        assertTrue(loads.get(0).isLoadFail());

        // A result code of 703710 must produce a second load notice with the message "neo
        // downgrade" rather than a completion.
        adapter.onActivityResult(100, 703710, null);
        assertEquals("neo downgrade", loads.get(1).getMsg());

        // A RESULT_OK result completes the route. It gives one completion keyed to the pay-result
        // route type, carrying the result code and, under "requestCode" in its extras, the request
        // code 100.
        adapter.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        assertEquals("router_type_pay_result", results.get(0).getKey());
        assertEquals(Activity.RESULT_OK, results.get(0).getResultCode());
        assertEquals(100, results.get(0).getExtras().get("requestCode"));
    }

    @Test
    public void theDecisionModulePicksTheResultPageForPayResultsOnly() {
        List<RouterDecisionInterface> modules = ServiceLoaderHelper.createAll(RouterDecisionInterface.class,
                "router_result_decision_type");
        final List<RouterDecisionResultData> decided = new ArrayList<>();
        // A route of another type gets no decision, because the consumer is never called. Decide
        // and downgrade for the pay-result type each give one successful decision aimed at the
        // pay-result adapter, two in total.
        modules.get(0).decide(new RouterData("router_type_other", null), decided::add);
        assertTrue(decided.isEmpty());
        modules.get(0).decide(new RouterData("router_type_pay_result", null), decided::add);
        modules.get(0).downgrade(null, new RouterData("router_type_pay_result", null), decided::add);
        assertEquals(2, decided.size());
        for (RouterDecisionResultData data : decided) {
            assertEquals("router_adapter_type_pay_result", data.getDestAdapterType());
            assertTrue(data.isDecisionSuccess());
        }
    }
}
