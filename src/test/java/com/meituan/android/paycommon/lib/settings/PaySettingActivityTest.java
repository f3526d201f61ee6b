/*
 * Checks that the settings entry page only forwards: after a full Robolectric setup it must have
 * fired one VIEW intent at the debug kit link, bound to this app's package, and be finishing.
 */
package com.meituan.android.paycommon.lib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaySettingActivityTest {

    /**
     * The settings entry opens the pay debug kit page of this app and closes itself.
     */
    @Test
    public void opensDebugKitAndFinishes() {
        ActivityController<PaySettingActivity> controller = Robolectric.buildActivity(PaySettingActivity.class).setup();
        PaySettingActivity activity = controller.get();
        // getNextStartedActivity pops the first intent the shadow recorded; null would mean setup
        // started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("pay://debugkit/main", String.valueOf(next.getData()));
        // Setting the package limits resolution of the link to this app's own handlers.
        assertEquals(activity.getPackageName(), next.getPackage());
        assertTrue(activity.isFinishing());
    }
}
