/*
 * Opens the rider traces activity directly with an order id and fixed store and shipping
 * coordinates. It then finds the loading spinner among the content frame's children and waits for
 * it to hide. Order 900002 has rider positions on the backend and 900001 has none, and loading
 * must end for both.
 */
package com.meituan.retail.c.android.trade.order.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rider traces page (its manifest entry) loads an order's rider positions from the backend and
 * shows the map once they are in, for an order with none as well.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailRiderTracesActivityTest extends BackendScreenTest {

    /**
     * The spinner is found by type among contentFrame's direct children only. If there is no
     * ProgressBar the test fails instead of getting null.
     */
    private static View spinner(OrderDetailRiderTracesActivity page) {
        ViewGroup frame = page.contentFrame;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof ProgressBar) {
                return frame.getChildAt(i);
            }
        }
        throw new AssertionError("no loading view");
    }

    private static OrderDetailRiderTracesActivity open(long orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailRiderTracesActivity.class);
        intent.putExtra("extra_order_id", orderId);
        intent.putExtra("extra_poi_latitude", 31.2304);
        intent.putExtra("extra_poi_longitude", 121.4737);
        intent.putExtra("extra_shipping_address_latitude", 31.2400);
        intent.putExtra("extra_shipping_poi_longitude", 121.4800);
        return Robolectric.buildActivity(OrderDetailRiderTracesActivity.class, intent).setup().get();
    }

    @Test
    public void theRidersPositionsLoadAndTheMapShows() throws Exception {
        OrderDetailRiderTracesActivity page = open(900002);
        await(() -> spinner(page).getVisibility() == View.GONE);

        assertEquals(View.GONE, spinner(page).getVisibility());
        // isShown needs the view and all of its ancestors to be visible, so this also checks the
        // map's containers.
        assertTrue(page.findViewById(com.meituan.retail.c.android.trade.TradeResources.Id.map_view).isShown());
    }

    @Test
    public void anOrderWithoutPositionsEndsLoadingToo() throws Exception {
        OrderDetailRiderTracesActivity page = open(900001);
        await(() -> spinner(page).getVisibility() == View.GONE);

        assertEquals(View.GONE, spinner(page).getVisibility());
    }
}
