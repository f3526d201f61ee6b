package com.meituan.retail.c.android.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.mine.R;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.poi.base.PoiCache;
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

/**
 * The About page (manifest entry AboutUsActivity) asks the backend for the store's tenant: the
 * tenant's own store shows the mall items, any other store, or no answer, the tenant items.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    /**
     * Started only by the test that needs answers; it stays null otherwise, which tearDown checks
     * before stopping it.
     */
    private RetailBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        Networks.defaultRetrofit = null;
    }

    /** Opens the page for the store and waits for the tenant answer; true when the mall items show. */
    private boolean mallItemsShownFor(long poiId) throws InterruptedException {
        new NetworkInitTask().init(app);
        // Drops any Retrofit cached by an earlier page so none carries over into this one.
        Networks.defaultRetrofit = null;
        PoiCache.setPoiId(poiId);
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View mall = page.findViewById(R.id.ll_mine_mall);
        View tenant = page.findViewById(R.id.ll_mine_tenant);
        // Before the answer arrives both groups share one visibility; the loop idles the main
        // looper and sleeps 25 ms up to 200 times, about 5 s, until they differ.
        for (int n = 0; n < 200 && mall.getVisibility() == tenant.getVisibility(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Exactly one group shows: the mall being hidden must match the tenant being visible.
        assertEquals(mall.getVisibility() != View.VISIBLE, tenant.getVisibility() == View.VISIBLE);
        return mall.getVisibility() == View.VISIBLE;
    }

    @Test
    public void theTenantsOwnStoreShowsTheMallItemsOtherStoresTheTenantItems() throws Exception {
        backend = RetailBackend.start();
        assertEquals(true, mallItemsShownFor(1001));
        assertEquals(false, mallItemsShownFor(1002));
    }

    @Test
    public void withoutAnAnswerTheTenantItemsShow() throws Exception {
        // No backend is started here, and the base URL property points the network setup at a
        // local address, so the tenant request gets no answer.
        System.setProperty(NetworkConfig.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        assertEquals(false, mallItemsShownFor(1001));
    }
}
