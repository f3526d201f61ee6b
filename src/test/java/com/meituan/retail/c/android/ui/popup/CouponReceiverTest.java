package com.meituan.retail.c.android.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.retail.c.android.trade.other.coupon.CouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The coupon receiver, registered for "coupon_take_success" as its host page registers it: each
 * broadcast opens the coupon screen with the coupon it carries; a screen without a coupon closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponReceiverTest {

    @Test
    public void aTakenCouponOpensTheCouponScreenWithIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The manager keeps the application of the first test that asked for it; this test has its own.
        java.lang.reflect.Field kept = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        kept.setAccessible(true);
        kept.set(null, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("coupon_take_success");
        android.support.v4.content.LocalBroadcastManager.getInstance(app).registerReceiver(new CouponReceiver(), filter);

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
    }
}
