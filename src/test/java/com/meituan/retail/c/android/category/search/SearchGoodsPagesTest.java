/*
 * Exercises the search entry and result pages. Store 1001 is chosen before each test, and
 * AppPreferences is reset around each one. The first test routes /search_goods_middle through the
 * RouterMap15483422729361475866055 table, waits for the hot words and reads the seeded history. It
 * then types to get suggestions and submits a search, which must start SearchGoodsResultActivity
 * with the keywords and finish the entry page. The second test checks that a STYLE_OTHER search
 * leaves the stored history as it was through the page's whole lifecycle. The third opens the
 * result page directly and checks the goods row and the first-level category panel.
 */
package com.meituan.retail.c.android.category.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15483422729361475866055;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.app.AppPreferences;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The older search pair: the table's /search_goods_middle opens the search entry page (hot words,
 * history, suggestions), whose search opens the result page with the store's matching goods and
 * the categories they fall in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchGoodsPagesTest extends BackendScreenTest {

    @Before
    public void chooseStore() {
        // Resetting first means the history a test seeds is the only history the page reads.
        AppPreferences.reset();
        PoiCache.setPoiId(1001);
        PoiInfo poi = new PoiInfo();
        poi.poiId = 1001;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        // Same wiring as the category test: the PoiCache id and the single location entry both
        // carry 1001.
        PoiManager2.getInstance().setStore(store);
    }

    @After
    public void forgetStore() {
        PoiCache.setPoiId(-1L);
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        // Reset again so history seeded here does not reach other test classes.
        AppPreferences.reset();
    }

    @Test
    public void middleRouteShowsTheWordsAndItsSearchOpensTheResultPage() throws Exception {
        // History is stored as a comma-terminated string. "milk," holds one entry, milk, which
        // appears as the first child of fl_history.
        AppPreferences.getInstance().putString(SearchGoodsMiddleActivity.SEARCH_HISTORY_KEY, "milk,");
        new RouterMap15483422729361475866055().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("poiId", 1001);
        // The store id travels in the poiId extra of the route request.
        Router.route(RouterRequest.builder().path("/search_goods_middle").extras(extras).context(host).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchGoodsMiddleActivity.class.getName(), started.getComponent().getClassName());
        SearchGoodsMiddleActivity page = Robolectric.buildActivity(SearchGoodsMiddleActivity.class, started).setup().get();

        ViewGroup hot = page.findViewById(R.id.fl_hot);
        waitFor(() -> hot.getChildCount() > 0);
        assertEquals("Tomato", ((TextView) hot.getChildAt(0)).getText().toString());
        ViewGroup history = page.findViewById(R.id.fl_history);
        assertEquals("milk", ((TextView) history.getChildAt(0)).getText().toString());

        EditText box = page.findViewById(R.id.et_search);
        // Typing alone asks for suggestions. waitFor moves the looper clock, which lets the page's
        // delayed suggestion request run.
        box.setText("BAN");
        RecyclerView suggests = page.findViewById(R.id.rv_search_sug);
        waitFor(() -> suggests.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, suggests.getVisibility());

        box.setText("apple");
        // IME_ACTION_SEARCH acts as the keyboard's search key. The result intent is already
        // recorded on the next line, with no waiting in between.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchGoodsResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("apple", result.getStringExtra("keywords"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSearchInTheOtherStyleKeepsTheStoredHistory() {
        AppPreferences.getInstance().putString(SearchGoodsMiddleActivity.SEARCH_HISTORY_KEY, "milk,");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launchWithParams only fires an intent from host; the page is built from that intent on
        // the next line.
        SearchGoodsMiddleActivity.launchWithParams(host, 1001, -1, SearchGoodsMiddleActivity.STYLE_OTHER, 5, -1);
        ActivityController<SearchGoodsMiddleActivity> page =
                Robolectric.buildActivity(SearchGoodsMiddleActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        EditText box = page.get().findViewById(R.id.et_search);
        box.setText("apple");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Pausing, stopping and destroying the page runs its exit callbacks, so any history write
        // on the way out is visible to the assertion that follows.
        page.pause().stop().destroy();
        assertEquals("milk,", AppPreferences.getInstance().getString(SearchGoodsMiddleActivity.SEARCH_HISTORY_KEY, ""));
    }

    @Test
    public void resultPageListsTheMatchingGoodsAndTheirCategories() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchGoodsResultActivity.launch(host, 1001, "apple", 0, "wri", 0, -1, -1, -1);
        Intent started = shadowOf(host).getNextStartedActivity();
        SearchGoodsResultActivity page = Robolectric.buildActivity(SearchGoodsResultActivity.class, started).setup().get();

        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.rv_search)).getRefreshableView();
        // The header row, then the goods (the loading row may stand there until they come).
        waitFor(() -> {
            // Position 0 is the header, so at least two items must be present before position 1
            // can be a goods row.
            if (list.getAdapter() == null || list.getAdapter().getItemCount() < 2) {
                return false;
            }
            // The layout is done inside the poll so each check sees freshly bound children.
            // Position 1 may still be the loading row, which has no tv_similar_goods_title, so the
            // title view's presence marks real goods.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildAt(1) != null && list.getChildAt(1).findViewById(R.id.tv_similar_goods_title) != null;
        });
        assertEquals("Apple 500g", ((TextView) list.getChildAt(1).findViewById(R.id.tv_similar_goods_title)).getText().toString());

        // A tap before the categories have come only asks for them; the panel opens on a tap after.
        waitFor(() -> {
            // rv_first_category exists only while the panel is open. Clicking the filter on every
            // poll that lacks it first asks for the categories and, once they have come, opens the
            // panel.
            if (page.findViewById(R.id.rv_first_category) == null) {
                page.findViewById(R.id.rl_category_filter).performClick();
            }
            return page.findViewById(R.id.rv_first_category) != null;
        });
        RecyclerView first = page.findViewById(R.id.rv_first_category);
        // The panel holds two first-level rows, and Fruit is expected at position 1, not 0.
        assertEquals(2, first.getAdapter().getItemCount());
        // A 360-wide layout makes the panel create its rows, so getChildAt(1) returns the second
        // row.
        first.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        first.layout(0, 0, 360, 1920);
        assertEquals("Fruit", ((TextView) first.getChildAt(1)).getText().toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 polls, each advancing looper time 25 ms and sleeping 25 ms, so about 5 s at
        // most before the final assertion.
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            // The clock moves too, so the page's delayed suggestion request runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
