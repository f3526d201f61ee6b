package com.meituan.retail.c.android.newhome.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.c.android.newhome.widget.CommonFooterView;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.stub.RetailBackend;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Page B's brand promotion: fetched for the store, kept in the shared store, shown by the list's
 * footer; a failed fetch keeps the old record marked not newer.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandCacheManagerTest {
    private RetailBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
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
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int n = 0; n < 200 && !condition.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    @Test
    public void fetchCachesShowsAndKeepsTheRecordOnError() throws Exception {
        BrandCacheManager manager = BrandCacheManager.getInstance();
        CommonFooterView footer = new CommonFooterView(app);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.view_normal_footer).getVisibility());

        manager.fetchBrandPromotion(1001);
        await(() -> manager.getCacheData() != null && manager.getCacheData().poiId == 1001);
        BrandCacheManager.BrandCacheData data = manager.getCacheData();
        assertTrue(data.newer);
        assertEquals("http://127.0.0.1/brand/riverside.png", data.brandPicUrl);

        footer = new CommonFooterView(app);
        assertEquals(View.GONE, footer.findViewById(R.id.view_normal_footer).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.view_brand_footer).getVisibility());
        assertEquals("Fresh every morning", ((TextView) footer.findViewById(R.id.tv_first_promotion_text)).getText().toString());
        assertEquals("Free returns", ((TextView) footer.findViewById(R.id.tv_third_promotion_text)).getText().toString());

        // the record was saved: a manager with nothing in memory reads it back
        BrandCacheManager fresh = new BrandCacheManager();
        BrandCacheManager.loadCache(fresh);
        assertNotNull(fresh.getCacheData());
        assertEquals(1001, fresh.getCacheData().poiId);

        // an unknown store fails: the record stays, no longer newer
        manager.fetchBrandPromotion(999);
        await(() -> !manager.getCacheData().newer);
        assertFalse(manager.getCacheData().newer);
        assertEquals(1001, manager.getCacheData().poiId);
    }
}
