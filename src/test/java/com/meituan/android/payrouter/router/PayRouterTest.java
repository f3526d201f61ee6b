package com.meituan.android.payrouter.router;

import static org.junit.Assert.assertEquals;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.payrouter.callback.RouterCallback;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.load.RouterLoadResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy pay router opened on a page: a router type with no registered decision gets the
 * default decision, which refuses at once; a load that asks for a downgrade goes back to the
 * decision through the shrunk holder k0 (type 6), whose refusal ends the router as a downgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRouterTest {

    @Test
    public void aRefusedDecisionAndARefusedDowngradeEachFailTheRouter() {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        PayActivity page = Robolectric.buildActivity(PayActivity.class).setup().get();
        List<String> failures = new ArrayList<>();
        RouterCallback callback = new RouterCallback() {
            public void onResult(RouterResult2 result) {
            }

            public void onCancel() {
            }

            public void onFailure(String key, int code, String msg) {
                failures.add(key + " " + code + " " + msg);
            }
        };

        String id = LegacyRouterManager.open("unregistered_router", new RouterRequestData(), page, callback);
        assertEquals(1, failures.size());
        assertEquals("unregistered_router 1 ", failures.get(0).substring(0, "unregistered_router 1 ".length()));

        PayRouter router = (PayRouter) LegacyRouterManager.routers.get(id);
        router.onLoadFinished(new RouterLoadResultData(RouterLoadResultData.LoadResultCode.ROUTER_LOAD_DOWNGRADE,
                "load failed", new RouterDowngradeData("standard-cashier", "native_standard_cashier")));
        assertEquals(2, failures.size());
        assertEquals("unregistered_router 2 downgrade failure", failures.get(1).substring(0, "unregistered_router 2 downgrade failure".length()));
    }
}
