/*
 * Builds ValueCardPaymentView on a Robolectric Activity, checks its animOpen flag and layout
 * transition before and after the first layout, then clicks its change-bank view to reach the
 * listener.
 */
package com.meituan.android.pay.desk.payment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The value card row turns on its change animations once it is laid out (AnimOpenLayoutListener),
 * not before; its link changes the bank card.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueCardPaymentViewTest {

    @Test
    public void animatesOnlyAfterTheFirstLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ValueCardPaymentView row = new ValueCardPaymentView(activity);
        // Straight after construction, and before it is attached, the flag is off and no
        // LayoutTransition is set.
        assertFalse(row.animOpen);
        assertNull(row.getLayoutTransition());
        int[] changes = new int[1];
        row.setOnClickChangeBankListener(v -> changes[0]++);
        activity.setContentView(row);
        // Idling the main looper lets the layout pass and posted work run after setContentView,
        // which is when the flag and the transition get set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.animOpen);
        assertNotNull(row.getLayoutTransition());
        // The click reaches the listener that was set before the view was attached, so setting the
        // listener early is enough.
        row.changeBankView.performClick();
        assertEquals(1, changes[0]);
    }
}
