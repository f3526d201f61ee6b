package com.meituan.retail.c.android.trade.order.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.stub.RetailBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The rider traces page (its manifest entry) loads an order's rider positions from the backend and
 * shows the map once they are in, for an order with none as well.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailRiderTracesActivityTest {
    private RetailBackend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
        backend = RetailBackend.start();
        new NetworkInitTask().init(app);
        Networks.defaultRetrofit = null;
    }

    @After
    public void tearDown() {
        backend.stop();
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        Networks.defaultRetrofit = null;
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int n = 0; n < 200 && !condition.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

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
        assertTrue(page.findViewById(com.meituan.retail.c.android.trade.TradeResources.Id.map_view).isShown());
    }

    @Test
    public void anOrderWithoutPositionsEndsLoadingToo() throws Exception {
        OrderDetailRiderTracesActivity page = open(900001);
        await(() -> spinner(page).getVisibility() == View.GONE);

        assertEquals(View.GONE, spinner(page).getVisibility());
    }
}
