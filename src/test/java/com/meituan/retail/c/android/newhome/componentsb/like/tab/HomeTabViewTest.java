/*
 * Puts a HomeTabView into a FragmentActivity and checks the tabs it builds from the store's
 * categories and the fragment it reports as current. It also checks what the view shows when the
 * load fails or returns no tabs. setUp hands over the activity's fragment manager first and only
 * then asks for a new request id. The store lives on the PoiManager2 singleton and LikeHelper
 * holds state shared across pages, so both are reset around each test.
 */
package com.meituan.retail.c.android.newhome.componentsb.like.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.newhome.components.like.LikeHelper;
import com.meituan.retail.c.android.newhome.components.like.widget.TabFragmentAdapter;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTabList;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Page B's "guess you like" tabs, given the page's fragment manager and then asked for the store's
 * tabs under a new request id: one tab a category of the store, the first page current; a failed
 * load hides the tabs and leaves the view empty.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabViewTest extends BackendScreenTest {

    @Before
    public void clearShownGoods() {
        // the feed's shared black list, which other tests' pages fill
        LikeHelper.reset();
    }

    @After
    public void clearStore() {
        // The store is process-wide, so the default goes back after each test.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        // Cleared after as well as before, so goods this test's pages added are gone for the next
        // test.
        LikeHelper.reset();
    }

    private static HomeTabView setUp(FragmentActivity host) {
        FrameLayout page = new FrameLayout(host);
        HomeTabView tabView = new HomeTabView(host);
        page.addView(tabView);
        host.setContentView(page);
        tabView.setFragmentManager(host.getSupportFragmentManager());
        // The tests that wait for tabs reach them only through this call; the empty-list test
        // skips it and feeds onTabListLoaded by hand.
        tabView.generateRequestId();
        return tabView;
    }

    @Test
    public void theStoresCategoriesBecomeTabs() throws InterruptedException {
        PoiInfo poi = new PoiInfo();
        poi.poiId = 1001;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeTabView tabView = setUp(host);
        TabFragmentAdapter pages = (TabFragmentAdapter) tabView.getViewPager().getAdapter();
        // Two pages are expected: the first tab's tag then reads 1 and the second tab's title
        // reads Vegetables.
        await(() -> pages.getCount() == 2);

        assertEquals(2, tabView.getTabLayout().getTabCount());
        // The tag is compared with 1L because a boxed Long never equals a boxed Integer in
        // assertEquals.
        assertEquals(1L, tabView.getTabLayout().getTabAt(0).getTag());
        assertEquals("Vegetables", ((TextView) tabView.getTabLayout().getTabAt(1).getCustomView()
                .findViewById(R.id.tv_like_tab_title)).getText().toString());
        // two tabs: the strip shows, not the single tab's name
        assertEquals(View.VISIBLE, tabView.getTabLayout().getVisibility());
        assertEquals(View.GONE, tabView.findViewById(R.id.single_tab).getVisibility());
        // Before any selection, the current fragment is the very instance at adapter position 0.
        assertSame(pages.getItem(0), tabView.getCurrentFragment());

        tabView.getTabLayout().getTabAt(1).select();
        // Selecting tab 1 moves the current fragment to the adapter's second page.
        assertSame(pages.getItem(1), tabView.getCurrentFragment());
        // its page loads its goods; waited for, so that no answer outlives the test
        await(() -> loaded(pages.getItem(1)));
    }

    /**
     * True only once the page's view exists and its like list's adapter has at least one item; a
     * page not yet created has a null view and counts as not loaded.
     */
    private static boolean loaded(Fragment page) {
        return page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.rv_like_list)).getAdapter().getItemCount() > 0;
    }

    @Test
    public void withoutAStoreTheTabsHide() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeTabView tabView = setUp(host);
        // No store is set, so the wait ends only once the view has hidden itself.
        await(() -> tabView.getVisibility() == View.GONE);

        assertTrue(tabView.isShowEmpty());
    }

    @Test
    public void aLoadWithoutTabsLeavesTheViewEmpty() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout page = new FrameLayout(host);
        HomeTabView tabView = new HomeTabView(host);
        page.addView(tabView);
        host.setContentView(page);
        tabView.setFragmentManager(host.getSupportFragmentManager());
        // An empty but non-null tab list is fed straight in, with no request id, and must give
        // zero tabs and the empty state.
        HomeTabList noTabs = new HomeTabList();
        noTabs.tabList = new ArrayList<>();

        tabView.onTabListLoaded(noTabs);
        assertEquals(0, tabView.getTabLayout().getTabCount());
        assertTrue(tabView.isShowEmpty());
    }
}
