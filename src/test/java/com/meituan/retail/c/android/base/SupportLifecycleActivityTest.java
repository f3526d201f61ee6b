package com.meituan.retail.c.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ApplicationProvider;

import com.meituan.retail.c.android.trade.order.TransferPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The retail screens' common base, through the pay-transfer screen of the route table: a restored
 * screen reads its saved state with the app's own class loader, and its lifecycle reaches
 * observers.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportLifecycleActivityTest {
    @Test
    public void aRestoredScreenReadsItsStateWithTheAppClassLoader() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TransferPayActivity.class)
                .putExtra("order_id", 7L).putExtra("trade_number", "t1").putExtra("pay_token", "p1");
        Bundle saved = new Bundle();
        saved.setClassLoader(null);
        ActivityController<TransferPayActivity> screen = Robolectric.buildActivity(TransferPayActivity.class, intent).create(saved);
        assertSame(TransferPayActivity.class.getClassLoader(), saved.getClassLoader());
        assertEquals(Lifecycle.State.CREATED, screen.get().getLifecycle().getCurrentState());
        screen.destroy();
    }
}
