package com.meituan.android.cashier.newrouter.remake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.base.config.PayConfigs;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.android.payrouter.remake.PayRouter;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The finance cashier route (decision template finance_cashier, CashierDecision) as its builder
 * starts it. Nothing in the tree starts the pay SDK's configs and router, so the test does, as the
 * SDK's start would.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceCashierRouterTest {

    /**
     * An order for the standard cashier is decided at once; without a hybrid config the hybrid
     * standard cashier declines, and the route falls to the native standard cashier, whose page
     * opens in the host page's container.
     */
    @Test
    public void theStandardCashierFallsToTheNativeCashierPage() {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        PayConfigs.initConfigs();
        PayRouter.init(RuntimeEnvironment::getApplication);
        PayActivity page = Robolectric.buildActivity(PayActivity.class).setup().get();
        CashierParams params = MTCashierActivity.parseParams(Uri.parse(
                "meituanpayment://cashier/launch?trade_number=t1&pay_token=p1&cashier_type=standard-cashier"));
        List<RouterResult> results = new ArrayList<>();

        new RouterManager.RouterBuilder(page).useFinanceCashier()
                .putParam("cashierParams", params).setCallback(results::add).start(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("standard-cashier", params.getProductType());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CashierFragment);
        assertTrue(results.isEmpty());
    }
}
