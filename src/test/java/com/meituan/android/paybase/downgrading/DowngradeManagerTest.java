/*
 * Feeds JSON text to FinanceConfigCallback and reads strategies back from the DowngradeManager
 * singleton the callback was built with. Because the manager is a single shared instance, each
 * onChanged call's effect carries into the next call in the test.
 */
package com.meituan.android.paybase.downgrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The finance switches: the "finance" config's list of named strategies, the later name winning. */
@RunWith(RobolectricTestRunner.class)
public class DowngradeManagerTest {

    @Test
    public void readsTheStrategiesOfTheFinanceConfig() {
        DowngradeManager manager = DowngradeManager.getInstance();
        FinanceConfigCallback callback = new FinanceConfigCallback(manager);
        callback.onChanged(true, "[{\"name\":\"pay_verify_fingerprint_strategy\",\"strategy\":\"a\"},"
                + "{\"name\":\"pay_verify_fingerprint_strategy\",\"strategy\":\"b\"}]");
        assertEquals("b", manager.getStrategy("pay_verify_fingerprint_strategy"));
        assertNull(manager.getStrategy("other"));

        // An update whose first argument is false leaves the stored strategies untouched.
        callback.onChanged(false, "[]");
        assertEquals("b", manager.getStrategy("pay_verify_fingerprint_strategy"));
        // An update with true whose text is the JSON literal null clears the earlier strategies.
        callback.onChanged(true, "null");
        assertNull(manager.getStrategy("pay_verify_fingerprint_strategy"));
    }
}
