/*
 * Makes store 1001 current before each test and restores the default store afterwards, because
 * PoiManager2 holds the store as a shared singleton. The routed tests register the generated route
 * map and route a board link from a plain host activity. They take the intent the router started
 * and build the leaderboard page from it. They then poll with await until the page has loaded its
 * boards from the test backend. A page whose link has no type is expected to finish during setup.
 */
package com.meituan.retail.c.android.newhome.components.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15604082620391007852454;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.components.like.widget.xtablayout.XTabLayout;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The leaderboard page, opened by its route with a board type: the store's boards of that type
 * become its tabs and pages (the goods in rank order); a type with no board shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest extends BackendScreenTest {

    /**
     * Builds a store whose location lists exactly one store, 1001, and makes it current before any
     * page is built.
     */
    @Before
    public void chooseStore() {
        PoiInfo poi = new PoiInfo();
        poi.poiId = 1001;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
    }

    @After
    public void clearStore() {
        // Without this reset, the chosen store would reach other tests through the singleton.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    private LeaderBoardActivity openByRoute(int type) {
        // The route table is registered before Router.route so the board link can be resolved.
        new RouterMap15604082620391007852454().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/board_list?type=" + type)).build());
        // The router starts the page through the host. The test therefore takes the intent from
        // the host's started-activity queue and checks that it targets LeaderBoardActivity.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(LeaderBoardActivity.class.getName(), opened.getComponent().getClassName());
        // Building the page from that exact intent keeps its link and type as the router passed
        // them.
        return Robolectric.buildActivity(LeaderBoardActivity.class, opened).setup().get();
    }

    @Test
    public void theRouteShowsTheStoresBoardsAsTabs() throws InterruptedException {
        LeaderBoardActivity page = openByRoute(1);
        XTabLayout tabs = page.findViewById(R.id.xtab_layout);
        // The tabs appear only after the boards load, so the test waits for two tabs instead of
        // checking at once.
        await(() -> tabs.getTabCount() == 2);
        assertEquals("Best sellers", ((BoardTabView) tabs.getTabAt(0).getCustomView()).getTabName());
        assertEquals("Best deals", ((BoardTabView) tabs.getTabAt(1).getCustomView()).getTabName());
        ViewPager pager = page.findViewById(R.id.vp_board_list);
        // The pager's first child holds the first page's list; its rows are read in rank order.
        ViewGroup firstPage = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // Each row's text joins the rank, name, weight and price given by the backend, for example
        // "1 Tomato 500g 4.20".
        assertEquals("1 Tomato 500g 4.20", ((TextView) firstPage.getChildAt(0)).getText().toString());
        assertEquals("2 Apple 500g 8.99", ((TextView) firstPage.getChildAt(1)).getText().toString());
    }

    @Test
    public void aLinkWithoutATypeClosesThePage() {
        LeaderBoardActivity page = Robolectric.buildActivity(LeaderBoardActivity.class, new Intent(app, LeaderBoardActivity.class)
                .setData(Uri.parse("shopapp://www.shop.example/board_list"))).setup().get();
        // The page has already finished during setup because its link carries no type.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTypeWithoutBoardsShowsTheEmptyView() throws InterruptedException {
        LeaderBoardActivity page = openByRoute(2);
        // Waits until the empty view's text exists, since type 2 has no boards for this store.
        await(() -> page.findViewById(R.id.tv_text) != null);
        assertEquals(page.getString(R.string.board_empty_text),
                ((TextView) page.findViewById(R.id.tv_text)).getText().toString());
    }
}
