/*
 * Drives HomeTabView against the answers the BackendScreenTest base gives, and polls with its
 * inherited await. setUp builds a page holding a single-tab text view next to the tab view and
 * makes it the activity's content. It then calls setupTabs with the fragment manager before
 * loadTabs. The texts helpers flatten a view tree into its visible, non-empty texts, each followed
 * by "|", so a tab label or a whole page compares as one string. The store lives in the shared
 * PoiManager2 singleton: it is set before loading, and reset after each test so the next one
 * starts with the default store.
 */
package com.meituan.retail.c.android.newhome.components.like.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.components.like.widget.TabFragmentAdapter;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Page A's "guess you like" tabs, set up as the home page sets them up (its child fragment
 * manager, then a load): one tab a category of the store, the first tab's page showing the goods
 * that came with the tabs and another tab's page loading its own; a failed load leaves the view
 * ready for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabViewTest extends BackendScreenTest {

    @After
    public void clearStore() {
        // Put back to the default store so the store one test chose cannot reach the next test.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    /**
     * A store entity whose location holds one PoiInfo with the given id; without this the default
     * store stays and the tabs fail, as the second test shows.
     */
    private static void chooseStore(long poiId) {
        PoiInfo poi = new PoiInfo();
        poi.poiId = poiId;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
    }

    private HomeTabView setUp(FragmentActivity host) {
        FrameLayout page = new FrameLayout(host);
        TextView singleTab = new TextView(host);
        // The page needs a view with this id beside the tab view, because once tabs exist the tab
        // view hides it (checked below).
        singleTab.setId(R.id.single_tab);
        page.addView(singleTab);
        HomeTabView tabView = new HomeTabView(host);
        page.addView(tabView);
        host.setContentView(page);
        // The pager's fragments need the manager before any tabs exist, so this must come before
        // the load.
        tabView.setupTabs(host.getSupportFragmentManager());
        tabView.loadTabs();
        return tabView;
    }

    private static String texts(Fragment page) {
        // A page fragment has no view until the pager creates it; returning "" lets await poll
        // safely before then.
        if (page.getView() == null) {
            return "";
        }
        RecyclerView list = page.getView().findViewById(R.id.rv_like_list);
        // Laid out at 1080 by 3000 so the RecyclerView creates its rows; unlaid, it has no child
        // views and gives no text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return texts((View) list);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Hidden or empty texts add nothing; a visible "Fruit" adds "Fruit|".
            return view.getVisibility() == View.VISIBLE && text.length() > 0 ? text + "|" : "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void theStoresCategoriesBecomeTabsAndEachTabShowsItsGoods() throws InterruptedException {
        chooseStore(1001);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeTabView tabView = setUp(host);
        TabFragmentAdapter pages = (TabFragmentAdapter) tabView.getViewPager().getAdapter();
        // The tab count and the first page's goods arrive separately, so the wait needs both.
        await(() -> pages.getCount() == 2 && texts(pages.getItem(0)).contains("Apple"));

        assertEquals(2, tabView.getTabLayout().getTabCount());
        assertEquals("Fruit|", texts(tabView.getTabLayout().getTabAt(0).getCustomView()));
        assertEquals("Vegetables|", texts(tabView.getTabLayout().getTabAt(1).getCustomView()));
        assertEquals(View.VISIBLE, tabView.getTabLayout().getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.single_tab).getVisibility());
        // the sold-out banana stays out
        assertEquals("Apple 500g|8.99|", texts(pages.getItem(0)));

        // Selecting the tab moves the pager, and that page's goods load on their own, hence the
        // second wait.
        tabView.getTabLayout().getTabAt(1).select();
        assertEquals(1, tabView.getViewPager().getCurrentItem());
        await(() -> texts(pages.getItem(1)).contains("Tomato"));
        assertEquals("Tomato 500g|4.20|", texts(pages.getItem(1)));
        // After a load that succeeded, the view is no longer ready; compare the failed load below.
        assertFalse(tabView.isReady());
    }

    @Test
    public void withoutAStoreTheTabsFailAndTheViewIsReadyToTryAgain() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeTabView tabView = setUp(host);
        // A failed load turns isReady true, so the wait ends there and the tab layout is left with
        // no tabs.
        await(tabView::isReady);

        assertTrue(tabView.isReady());
        assertEquals(0, tabView.getTabLayout().getTabCount());
    }
}
