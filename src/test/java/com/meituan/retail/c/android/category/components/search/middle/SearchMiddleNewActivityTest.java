/*
 * Opens SearchMiddleNewActivity for store 1001 through the /search_goods_middle route and checks
 * what it shows and where a search leads. openPage routes and builds the started page, waitFor
 * polls the main looper until a view or SearchConfigStore.config reaches the expected state, and
 * assertSearched reads the next intent the page started to confirm it opened
 * NSearchGoodsResultActivity with the keyword and store and is finishing. setUp sets the store,
 * preferences and route table before each test, and tearDown clears the static config, store and
 * preferences afterwards.
 */
package com.meituan.retail.c.android.category.components.search.middle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1560331513798364896558;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.app.AppPreferences;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.components.search.result.NSearchGoodsResultActivity;
import com.meituan.retail.c.android.category.history.SearchHistoryManager;
import com.meituan.retail.c.android.category.util.SearchConfigStore;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.stub.BackendScreenTest;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search entry page (route /search_goods_middle): the store's hot words, the history and
 * suggestions for what is typed; a search opens the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMiddleNewActivityTest extends BackendScreenTest {

    @Before
    public void setUp() throws Exception {
        AppPreferences.reset();
        PoiCache.setPoiId(1001);
        new RouterMap1560331513798364896558().register();
    }

    @After
    public void tearDown() {
        // Static and filled while the page runs; left set, the next test's wait for it would pass
        // at once.
        SearchConfigStore.config = null;
        PoiCache.setPoiId(-1L);
        AppPreferences.reset();
    }

    @Test
    public void middleRouteOpensTheSearchPageWhoseSearchOpensTheResultPage() throws Exception {
        // Added before the page opens, so the single history entry checked below is this keyword.
        SearchHistoryManager.addHistory("milk", 10);
        SearchMiddleNewActivity page = openPage();
        ViewGroup hot = page.findViewById(R.id.fl_hot);
        waitFor(() -> hot.getChildCount() > 0);
        assertEquals(2, hot.getChildCount());
        assertEquals("Tomato", ((TextView) hot.getChildAt(0)).getText().toString());
        ViewGroup history = page.findViewById(R.id.fl_history);
        assertEquals(1, history.getChildCount());
        assertEquals("milk", ((TextView) history.getChildAt(0)).getText().toString());

        EditText box = page.findViewById(R.id.et_search);
        // Typing alone, with no editor action, is expected to fill and show the suggestion list
        // with one entry.
        box.setText("BAN");
        RecyclerView suggests = page.findViewById(R.id.rv_search_sug);
        waitFor(() -> suggests.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, suggests.getVisibility());
        assertEquals(1, suggests.getAdapter().getItemCount());

        box.setText("apple");
        // The search is triggered as the keyboard's search action, not through a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertSearched(page, "apple");
    }

    @Test
    public void anEmptySearchSearchesTheStoresSearchBoxWord() throws Exception {
        SearchMiddleNewActivity page = openPage();
        // Waits for the store's search config before the empty search, since the keyword searched,
        // apple, comes from the store rather than from the empty box.
        waitFor(() -> SearchConfigStore.config != null);
        EditText box = page.findViewById(R.id.et_search);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertSearched(page, "apple");
    }

    private SearchMiddleNewActivity openPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        // This page takes the store as poiId, while the result page it opens carries it as poi_id.
        extras.putLong("poiId", 1001);
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/search_goods_middle"))
                .extras(extras).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchMiddleNewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SearchMiddleNewActivity.class, started).setup().get();
    }

    private static void assertSearched(SearchMiddleNewActivity page, String keywords) {
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(NSearchGoodsResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(keywords, result.getStringExtra("keywords"));
        // The default of 0 makes a missing poi_id fail rather than match.
        assertEquals(1001L, result.getLongExtra("poi_id", 0));
        assertTrue(page.isFinishing());
    }

    /**
     * Up to 200 rounds of looper idle plus a 25 ms sleep, about 5 s, then assertTrue fails the
     * test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
