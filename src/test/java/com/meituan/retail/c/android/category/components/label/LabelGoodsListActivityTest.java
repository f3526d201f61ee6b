/*
 * Checks that the /label_landing_page route, with labelId 7001 in the extras, opens a label page
 * for store 1001 under each of two route tables, one registered per test, and that the page shows
 * the label's goods and name fetched from a RetailBackend started for the test. setUp prepares
 * app-wide singletons; openLabelPage starts the backend, runs NetworkInitTask, routes, builds the
 * started activity and polls until goods appear; tearDown stops the backend and clears every
 * static it touched so tests do not leak into each other. Each test then checks the fragment in
 * fl_content of its page.
 */
package com.meituan.retail.c.android.category.components.label;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1547110515925340116406;
import com.meituan.retail.android.router.RouterMap1560331513798364896558;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.label.LabelGoodsFragment;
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
 * The label landing page (route /label_landing_page, in the current table and in the older one that
 * names the older page) lists the current store's goods under one label.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelGoodsListActivityTest {
    /**
     * Null until openLabelPage starts it, which is why tearDown checks before stopping.
     */
    private RetailBackend backend;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before each test and undone in tearDown, where app info and interceptors go back to
        // null.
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
        PoiCache.setPoiId(-1L);
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        // Static field, so it is cleared here as well as after NetworkInitTask to keep one test's
        // value out of the next.
        Networks.defaultRetrofit = null;
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    @Test
    public void labelRouteOpensThePageThatListsTheStoresGoodsOfTheLabel() throws Exception {
        new RouterMap1560331513798364896558().register();
        Activity page = openLabelPage(LabelGoodsListActivity.class);
        // Two classes named LabelGoodsListActivity exist; this test expects the one in
        // components.label with a LabelGoodsListFragment in fl_content, while the other test
        // expects the one in category.label.
        LabelGoodsListFragment content = (LabelGoodsListFragment) ((LabelGoodsListActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.fl_content);
        assertEquals("Fresh picks", content.getReportData().get("label_name"));
    }

    @Test
    public void theOlderTablesLabelRouteOpensTheOlderPage() throws Exception {
        new RouterMap1547110515925340116406().register();
        Activity page = openLabelPage(com.meituan.retail.c.android.category.label.LabelGoodsListActivity.class);
        LabelGoodsFragment content = (LabelGoodsFragment) ((com.meituan.retail.c.android.category.label.LabelGoodsListActivity) page)
                .getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The older page's LabelGoodsFragment exposes the name through labelInfo rather than
        // through report data.
        assertEquals("Fresh picks", content.labelInfo.labelName.text);
    }

    /** Routes to label 7001 at store 1001, opens the page the route starts and waits for its goods. */
    private Activity openLabelPage(Class<? extends Activity> pageClass) throws Exception {
        // Started before NetworkInitTask and the route, and kept in the field so tearDown can stop
        // it even if an assertion below fails.
        backend = RetailBackend.start();
        new NetworkInitTask().init(app);
        Networks.defaultRetrofit = null;
        PoiCache.setPoiId(1001);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        // The label id travels as a long extra, not in the URI query.
        extras.putLong("labelId", 7001);
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/label_landing_page"))
                .extras(extras).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(pageClass.getName(), started.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(pageClass, started).setup().get();
        ViewGroup goods = page.findViewById(R.id.ll_label_goods);
        // Polls up to 200 times, idling the main looper and sleeping 25 ms, about 5 s, for the
        // first goods row; it does not advance the looper clock and does not assert by itself, so
        // the count check below is what fails if nothing arrives.
        for (int n = 0; n < 200 && goods.getChildCount() == 0; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The label holds a tomato and an apple of this store and milk of another, in that order.
        assertEquals(2, goods.getChildCount());
        assertEquals("Tomato 500g", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_similar_goods_title)).getText().toString());
        assertEquals("Apple 500g", ((TextView) goods.getChildAt(1).findViewById(R.id.tv_similar_goods_title)).getText().toString());
        assertEquals("Fresh picks", ((TextView) page.findViewById(R.id.tv_label_name)).getText().toString());
        return page;
    }
}
