/*
 * Looks up the adapter registered under pay_container_cashier in the router registry and checks
 * that validate() refuses it with error code 001. No host or order is attached before validating.
 */
package com.meituan.android.cashier.newrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.manager.RouterRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayContainerCashierRouterAdapterTest {

    /** The router finds the container cashier under its ServiceLoader key, and it refuses to run. */
    @Test
    public void registeredAdapterFailsItsCheck() {
        AbstractRouterAdapter adapter = RouterRegistry.findRouterAdapter("pay_container_cashier");
        assertTrue(adapter instanceof PayContainerCashierRouterAdapter);
        // Validated straight after lookup, with no order attached to it.
        CheckResult result = adapter.validate();
        assertFalse(result.isValid());
        assertEquals("001", result.getErrorCode());
    }
}
