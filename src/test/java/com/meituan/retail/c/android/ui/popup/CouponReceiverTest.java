package com.meituan.retail.c.android.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meituan.retail.c.android.trade.other.coupon.CouponActivity;
import com.meituan.retail.c.android.ui.newmain.NewMainActivity;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The coupon receiver, registered for "coupon_take_success" by its host, the older main page:
 * while the page lives each broadcast opens the coupon screen with the coupon it carries (a screen
 * without a coupon closes); once the page is gone, a broadcast opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponReceiverTest extends BackendScreenTest {

    @Test
    public void aTakenCouponOpensTheCouponScreenWithIt() throws Exception {
        // The manager keeps the application of the first test that asked for it; this test has its own.
        java.lang.reflect.Field kept = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        kept.setAccessible(true);
        kept.set(null, null);
        ActivityController<NewMainActivity> host = Robolectric.buildActivity(NewMainActivity.class,
                new Intent(app, NewMainActivity.class).putExtra("extra_tab", 2)).setup();
        shadowOf(app).clearNextStartedActivities();

        android.support.v4.content.LocalBroadcastManager.getInstance(app)
                .sendBroadcastSync(new Intent("coupon_take_success").putExtra("coupon", "new-user-10"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("new-user-10", opened.getSerializableExtra("coupon"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class, opened).setup().get();
        assertFalse(screen.isFinishing());
        ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(Robolectric.buildActivity(CouponActivity.class, new Intent(app, CouponActivity.class)).setup().get().isFinishing());

        host.pause().stop().destroy();
        android.support.v4.content.LocalBroadcastManager.getInstance(app)
                .sendBroadcastSync(new Intent("coupon_take_success").putExtra("coupon", "new-user-10"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
