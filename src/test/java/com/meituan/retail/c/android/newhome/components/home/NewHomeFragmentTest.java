package com.meituan.retail.c.android.newhome.components.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.components.like.LikeHelper;
import com.meituan.retail.c.android.newhome.components.like.tab.HomeTabView;
import com.meituan.retail.c.android.newhome.components.like.widget.TabFragmentAdapter;
import com.meituan.retail.c.android.newhome.widget.ScrollableLinearLayout;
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Page A of the home, hosted as a fragment: for the chosen store it loads its first screen from the
 * backend and shows each module that has data; without a store a retry asks the host for one.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest extends BackendScreenTest {

    @Before
    public void clearShownGoods() {
        // the feed's shared black list, which other tests' pages fill
        LikeHelper.reset();
    }

    @After
    public void clearStore() {
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        LikeHelper.reset();
    }

    @Test
    public void theHomeShowsTheStoresModules() throws InterruptedException {
        PoiInfo poi = new PoiInfo();
        poi.poiId = 1001;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        NewHomeFragment home = new NewHomeFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        View root = home.getView();
        View kingKong = root.findViewById(R.id.home_king_kong_view);
        HomeTabView tabs = root.findViewById(R.id.home_tab_view);

        await(() -> texts(kingKong).contains("Vegetables") && tabs.getTabLayout().getTabCount() == 2);
        // the store's categories are its king-kong entries; the store has no banners, so none show
        assertTrue(texts(kingKong).contains("Fruit"));
        assertEquals(View.VISIBLE, kingKong.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.home_banner_view).getVisibility());
        // the first screen is there, so the "guess you like" tabs below it show too
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_scrollable_home).getVisibility());
        // scrolled past the title bar, the bar folds its address away; back at the top it shows it again
        ScrollableLinearLayout column = root.findViewById(R.id.ll_scrollable_home);
        View bar = root.findViewById(R.id.tbv_title_bar);
        View address = root.findViewById(R.id.tv_location);
        column.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        column.layout(0, 0, 1080, 100);
        column.scrollTo(0, bar.getHeight() + 1);
        assertEquals(bar.getHeight() + 1, column.getScrollY());
        assertFalse(address.isEnabled());
        column.scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(address.isEnabled());
        // the second tab's page loads its goods too; waited for, so that no answer outlives the test
        TabFragmentAdapter pages = (TabFragmentAdapter) tabs.getViewPager().getAdapter();
        await(() -> pages.getItem(1).getView() != null && ((RecyclerView) pages.getItem(1).getView()
                .findViewById(R.id.rv_like_list)).getAdapter().getItemCount() > 0);
        host.pause().stop().destroy();
    }

    @Test
    public void withoutAStoreTheHomeShowsItsErrorAndARefreshAsksTheHostForOne() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        NewHomeFragment home = new NewHomeFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        List<String> asked = new ArrayList<>();
        home.setHomeScrollListener(() -> asked.add("store"));

        // the error view stands in place of the modules
        assertNotNull(home.getView().findViewById(R.id.btn_net_request_retry));
        assertEquals(View.GONE, home.getView().findViewById(R.id.ll_scrollable_home).getVisibility());
        // pulled to refresh, as the refresh layout tells its listener
        home.a_(home.getView().findViewById(R.id.refreshLayout));
        assertEquals(Collections.singletonList("store"), asked);
        host.pause().stop().destroy();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
