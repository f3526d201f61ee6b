/*
 * Covers the two search result activities and the search history. One test routes
 * /search_goods_result with poi_id, keywords and keywords_source extras against a RetailBackend,
 * checks that the started NSearchGoodsResultActivity lists the one match with its price and that
 * the keyword entered the history; the other tests start pages directly through start helpers
 * without a backend. setUp and tearDown prepare and then clear the app-wide singletons, network
 * state and preferences so each test begins from the same static state.
 */
package com.meituan.retail.c.android.category.components.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1560331513798364896558;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.c.android.app.AppPreferences;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.components.search.newsearch.NewSearchGoodsResultActivity;
import com.meituan.retail.c.android.category.components.search.result.NSearchGoodsResultActivity;
import com.meituan.retail.c.android.category.history.SearchHistoryManager;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.stub.RetailBackend;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The search result pages: opened by the /search_goods_result route, they list the store's matching goods. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultPagesTest {
    private RetailBackend backend;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
        // Reset here and again in tearDown; the history assertions in this class expect no
        // keywords left over from earlier tests.
        AppPreferences.reset();
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        Networks.defaultRetrofit = null;
        AppPreferences.reset();
        com.meituan.retail.core.android.app.AppContext.getInstance().setLastActivity(null);
    }

    @Test
    public void resultRouteOpensThePageThatListsTheStoresMatchingGoods() throws Exception {
        // Only this test starts a backend; the field lets tearDown stop it and stays null in the
        // other tests.
        backend = RetailBackend.start();
        new NetworkInitTask().init(app);
        Networks.defaultRetrofit = null;
        new RouterMap1560331513798364896558().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("poi_id", 1001);
        extras.putString("keywords", "apple");
        extras.putInt("keywords_source", 1);
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/search_goods_result"))
                .extras(extras).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NSearchGoodsResultActivity.class.getName(), started.getComponent().getClassName());

        NSearchGoodsResultActivity page = Robolectric.buildActivity(NSearchGoodsResultActivity.class, started).setup().get();
        ViewGroup goods = page.findViewById(R.id.ll_search_result_goods);
        // Polls up to 200 times, idling the main looper and sleeping 25 ms, until a result row
        // exists; the count check below fails if none arrives.
        for (int n = 0; n < 200 && goods.getChildCount() == 0; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, goods.getChildCount());
        assertEquals("Apple 500g", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_search_result_title)).getText().toString());
        assertEquals("8.99", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_search_result_price)).getText().toString());
        // Opening results for apple left exactly one history entry, which holds only because the
        // history started empty.
        assertEquals(Arrays.asList("apple"), SearchHistoryManager.getHistory(10));
    }

    @Test
    public void aLimitedSearchWithNeitherPromotionNorCouponShowsTheEmptyTip() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // No backend is started and the looper is not idled, so the tip and the empty list must
        // already hold right after setup.
        NewSearchGoodsResultActivity.start(host, 1001, "apple", 1, null, 1, -1, -1, -1);
        NewSearchGoodsResultActivity page = Robolectric.buildActivity(NewSearchGoodsResultActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView tips = page.findViewById(R.id.tv_search_result_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(app.getString(R.string.category_search_result_empty), tips.getText().toString());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.ll_search_result_goods)).getChildCount());
    }

    @Test
    public void aRecreatedResultPageKeepsOneResultList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NSearchGoodsResultActivity.start(host, 1001, "apple", 1, null, 1, -1, -1, -1);
        ActivityController<NSearchGoodsResultActivity> controller = Robolectric.buildActivity(NSearchGoodsResultActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the activity; exactly one fragment afterwards means the
        // restored page does not add its result fragment a second time.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void historyKeepsTheNewestKeywordsFirstWithoutRepeats() {
        for (String keyword : new String[]{"milk", "egg", "milk", "rice"}) {
            // With a limit of 2: milk gives [milk], egg gives [egg, milk], the repeated milk moves
            // to the front as [milk, egg], and rice pushes egg out, leaving [rice, milk]; reading
            // with 10 returns just those two.
            SearchHistoryManager.addHistory(keyword, 2);
        }
        assertEquals(Arrays.asList("rice", "milk"), SearchHistoryManager.getHistory(10));
        // clear empties the history, checked as an empty list rather than null.
        SearchHistoryManager.clear();
        assertTrue(SearchHistoryManager.getHistory(10).isEmpty());
    }
}
