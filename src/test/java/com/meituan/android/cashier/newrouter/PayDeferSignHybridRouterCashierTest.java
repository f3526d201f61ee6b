/*
 * Attaches the adapter registered as pay_defer_sign to a RecordingAdapterHost with order JSON,
 * then checks its validation and what it delivers. validate() accepts a pay_defer_sign order and
 * refuses a preorder_cashier one. On invoke, the adapter delivers a LoadData whose fragment is a
 * HybridPageFragment, with the page URL and loading timeout as arguments.
 */
package com.meituan.android.cashier.newrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.android.cashier.RecordingAdapterHost;
import com.meituan.android.paycommon.lib.fragment.HybridPageFragment;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay-defer sign-up cashier, as the pay router finds it under its ServiceLoader key. */
@RunWith(RobolectricTestRunner.class)
public class PayDeferSignHybridRouterCashierTest {

    /** Its order opens the page the pre-guide config names for pay_defer_sign. */
    @Test
    public void opensTheConfiguredPageForItsOrder() {
        RecordingAdapterHost host = new RecordingAdapterHost();
        // attach takes the registry key and the order params as a JSON string.
        AbstractRouterAdapter adapter = host.attach("pay_defer_sign",
                "{\"tradeNo\":\"t1\",\"payToken\":\"p1\",\"productType\":\"pay_defer_sign\"}");
        assertTrue(adapter instanceof PayDeferSignHybridRouterCashier);
        assertTrue(adapter.validate().isValid());

        adapter.onInvoke(new InvokeInfo());
        // The first item delivered to the host after onInvoke is the load request.
        LoadData load = (LoadData) host.delivered.get(0);
        assertEquals(HybridPageFragment.class.getName(), load.fragment().getFragmentClz());
        assertEquals("/pay-defer/index.html", load.fragment().getFragmentArgs().getString(HybridPageFragment.ARG_URL));
        // The loading timeout is a long argument of 6000.
        assertEquals(6000L, load.fragment().getFragmentArgs().getLong(HybridPageFragment.ARG_LOADING_TIMEOUT));
        adapter.onDetach();
    }

    /** An order of another product is refused. */
    @Test
    public void refusesAnotherProduct() {
        RecordingAdapterHost host = new RecordingAdapterHost();
        AbstractRouterAdapter adapter = host.attach("pay_defer_sign",
                "{\"tradeNo\":\"t1\",\"payToken\":\"p1\",\"productType\":\"preorder_cashier\"}");
        assertFalse(adapter.validate().isValid());
    }
}
