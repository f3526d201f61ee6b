package com.meituan.android.payrouter.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.payrouter.callback.RouterCallback;
import com.meituan.android.paybase.payrouter.constants.RouterRegisterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayRouterTest {

    public static class HostActivity extends PayBaseActivity {
    }

    /**
     * Opening a route whose decision fails ends the router with code 1, and the failure reaches
     * the callback the page registered.
     */
    @Test
    public void failedDecisionReachesTheCaller() {
        RouterRegisterManager.registerRouterAndDecision("router_type_test_open", "router_default_decision_type");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<String> failures = new ArrayList<>();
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
                failures.add(key + ":" + code + ":" + msg);
            }
        };

        LegacyRouterManager.open("router_type_test_open", new RouterRequestData(), activity, callback);

        assertEquals(1, failures.size());
        assertTrue(failures.get(0), failures.get(0).startsWith("router_type_test_open:1:decision failure"));
    }
}
