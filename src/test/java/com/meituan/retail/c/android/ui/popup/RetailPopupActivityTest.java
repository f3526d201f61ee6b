/*
 * Drives RetailPopupActivity through its static start, which starts an intent on the application;
 * started takes the next such intent, and open checks its class and builds the screen from it. The
 * tests cover the not-in-sale-time popup built from a JSON array of k and v pairs in
 * extra_content, popups with nothing to show, and a queue in which the second start yields an
 * intent only after the first screen is destroyed. Unlike the other screen tests, this class has
 * no base class and takes its application from ApplicationProvider.
 */
package com.meituan.retail.c.android.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.retail.c.android.ui.popup.notsale.NotInSaleTimeLayout;
import com.meituan.retail.c.android.ui.popup.notsale.SaleTimeItemLayout;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The popup screen (manifest entry RetailPopupActivity), opened as RetailPopupActivity.start opens
 * it: the not-in-sale-time popup lists the sale times and closes its screen; requests it cannot
 * show close at once; queued requests open one screen at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailPopupActivityTest {

    /**
     * ApplicationProvider returns the application Robolectric created for this test.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    private Intent started() {
        // Each call consumes one started intent and gives null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private ActivityController<RetailPopupActivity> open(String type, Bundle data) {
        RetailPopupActivity.start(app, type, data);
        Intent intent = started();
        // Fails early if start launched something other than the popup screen.
        assertEquals(RetailPopupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RetailPopupActivity.class, intent).setup();
    }

    /**
     * The popup reads its JSON from extra_content; each element's k becomes a row title and its v
     * the row content, as the first test checks.
     */
    private static Bundle content(String json) {
        Bundle data = new Bundle();
        data.putString("extra_content", json);
        return data;
    }

    @Test
    public void theSaleTimePopupListsEachTimeAndItsCloseButtonClosesTheScreen() {
        RetailPopupActivity screen = open("TYPE_NOT_IN_SALE_TIME",
                content("[{\"k\":\"Mon-Fri\",\"v\":\"09:00-21:00\"},{\"k\":\"Sat\",\"v\":\"10:00-18:00\"}]")).get();
        ViewGroup frame = screen.findViewById(R.id.f_retail_popup_layout);
        // The popup view is the first child of the screen's frame.
        NotInSaleTimeLayout popup = (NotInSaleTimeLayout) frame.getChildAt(0);
        assertEquals(View.VISIBLE, popup.getVisibility());
        LinearLayout rows = popup.findViewById(R.id.content);
        // One row per array element, so the two entries give two SaleTimeItemLayout children.
        assertEquals(2, rows.getChildCount());
        SaleTimeItemLayout first = (SaleTimeItemLayout) rows.getChildAt(0);
        assertEquals("Mon-Fri", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("09:00-21:00", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(screen.isFinishing());

        // The close button both finishes the screen and empties the frame.
        popup.findViewById(R.id.tv_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void popupsWithNothingToShowCloseTheirScreen() {
        // Unparseable JSON, an empty array and an unknown type each leave nothing to show, so each
        // screen is already finishing after setup.
        assertTrue(open("TYPE_NOT_IN_SALE_TIME", content("not json")).get().isFinishing());
        assertTrue(open("TYPE_NOT_IN_SALE_TIME", content("[]")).get().isFinishing());
        assertTrue(open("TYPE_UNKNOWN", new Bundle()).get().isFinishing());
    }

    @Test
    public void queuedPopupsOpenOneAtATimeAndTheNextAfterTheFirstCloses() {
        Bundle first = new Bundle();
        first.putString("n", "first");
        Bundle second = new Bundle();
        second.putString("n", "second");
        RetailPopupActivity.start(app, "TYPE_SWITCH_SHIPPING_ADDRESS", first);
        // The second start, made while the first request is still open, produces no intent of its
        // own yet.
        RetailPopupActivity.start(app, "TYPE_SWITCH_SHIPPING_ADDRESS", second);

        Intent shown = started();
        assertNotNull(shown);
        assertEquals("first", shown.getBundleExtra("REQUEST_DATA").getString("n"));
        // Besides REQUEST_DATA the intent carries extra_task_identity.
        assertTrue(shown.hasExtra("extra_task_identity"));
        // Only the first request has been started at this point.
        assertNull(started());

        // Destroying the first screen lets the queued second request start its intent.
        Robolectric.buildActivity(RetailPopupActivity.class, shown).setup().destroy();
        Intent next = started();
        assertEquals("second", next.getBundleExtra("REQUEST_DATA").getString("n"));
        Robolectric.buildActivity(RetailPopupActivity.class, next).setup().destroy();
        // After the second screen is destroyed, nothing further is started.
        assertNull(started());
    }
}
