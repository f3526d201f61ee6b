package com.meituan.android.cashier.newrouter.remake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.android.cashier.activity.CashierActionCallback;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.hybridcashier.config.horn.HybridCashierHornConfig;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * The finance cashier route (decision template finance_cashier, CashierDecision) as its builder
 * starts it, after the pay SDK's start (which starts its configs and router).
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceCashierRouterTest {

    @Before
    public void startPaySdk() {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        MTPayConfig.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void clearSetups() {
        HybridCashierHornConfig.configs = new ArrayList<>();
    }

    private static CashierParams order() {
        return MTCashierActivity.parseParams(Uri.parse(
                "meituanpayment://cashier/launch?trade_number=t1&pay_token=p1&cashier_type=standard-cashier"));
    }

    private void route(android.app.Activity page, CashierParams params) {
        new RouterManager.RouterBuilder(page).useFinanceCashier()
                .putParam("cashierParams", params).setCallback(new CashierActionCallback(page, 0)).start(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An order for the standard cashier is decided at once; without a hybrid config the hybrid
     * standard cashier declines, and the route falls to the native standard cashier, whose page
     * opens in the host page's container.
     */
    @Test
    public void theStandardCashierFallsToTheNativeCashierPage() {
        PayActivity page = Robolectric.buildActivity(PayActivity.class).setup().get();
        CashierParams params = order();
        route(page, params);

        assertEquals("standard-cashier", params.getProductType());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CashierFragment);
    }

    /** With a hybrid setup from Horn, the hybrid standard cashier opens the hybrid cashier page. */
    @Test
    public void withAHybridSetupTheHybridCashierPageOpens() {
        HybridCashierHornConfig.INSTANCE.onChanged(true, "[{\"enable\":true,\"cashier_url\":\"https://cashier.example/hybrid/index.html\"}]");
        Intent screen = new Intent(RuntimeEnvironment.getApplication(), MTCashierActivity.class)
                .setData(Uri.parse("meituanpayment://cashier/launch?trade_number=t0&pay_token=p0&cashier_type=native_standard_cashier"));
        MTCashierActivity page = Robolectric.buildActivity(MTCashierActivity.class, screen).setup().get();
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // the screen's own cashier
        }
        route(page, order());

        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2721, opened.requestCode);
        Uri uri = opened.intent.getData();
        assertEquals("hybrid_cashier", uri.getAuthority());
        assertEquals("t1", uri.getQueryParameter("trade_number"));
        assertEquals("1", uri.getQueryParameter("router_status"));
        assertTrue(page.hybridCashierPrepared);
    }
}
