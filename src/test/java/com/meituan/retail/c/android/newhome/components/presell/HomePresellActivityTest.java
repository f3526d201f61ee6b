package com.meituan.retail.c.android.newhome.components.presell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.stub.RetailBackend;
import com.meituan.retail.v.android.R;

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
 * The presale page (its manifest entry, as the older table's /presale_list opens it) lists the
 * store's goods sold ahead of delivery with their delivery date, under no title bar; a store the
 * backend doesn't know shows the failure message.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePresellActivityTest {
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
        PoiCache.setPoiId(-1);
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

    private static HomePresellActivity open() {
        return Robolectric.buildActivity(HomePresellActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePresellActivity.class)).setup().get();
    }

    @Test
    public void listsTheStoresPresaleGoods() throws Exception {
        PoiCache.setPoiId(1001);
        HomePresellActivity page = open();
        assertEquals(View.GONE, page.toolbar.getVisibility());
        RecyclerView list = page.findViewById(R.id.rv_presell_goods);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Banana 1kg", ((TextView) row.itemView.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("Delivered from 20 Dec", ((TextView) row.itemView.findViewById(R.id.tv_promotion_tag)).getText().toString());
        assertEquals("c_chaoshi_0xeov00j", page.getPageId());
    }

    @Test
    public void anUnknownStoreShowsTheFailure() throws Exception {
        PoiCache.setPoiId(999);
        HomePresellActivity page = open();
        TextView message = page.findViewById(R.id.tv_presell_message);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.home_presell_failed), message.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.rv_presell_goods).getVisibility());
    }
}
