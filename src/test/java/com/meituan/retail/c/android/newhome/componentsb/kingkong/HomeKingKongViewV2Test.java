/*
 * Binds HomeKingKongViewV2 with a KingKongModel parsed from JSON and checks the grid it builds,
 * the links its taps route and the colour an atmosphere gives the names. setUp swaps the global
 * UriRouter root for one whose listener records every routed URI. tearDown reinstalls the earlier
 * root, so route assertions see only this test's taps and other tests keep their router.
 */
package com.meituan.retail.c.android.newhome.componentsb.kingkong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.KingKongModel;
import com.meituan.retail.c.android.newhome.widget.AutoGridView;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Page B's king-kong grid (its host, HomeFragmentB, is still out, so the test binds it as the
 * page's data manager would): five entries a row, a bubble only where the entry has one, a tap
 * opens the entry's link, and the atmosphere's colour repaints the names.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeKingKongViewV2Test extends BackendScreenTest {
    private Routed routed;
    /**
     * The root in place before this test, kept so tearDown can put it back; the router is
     * process-wide.
     */
    private com.sankuai.waimai.router.common.RouterRoot previousRoot;

    @Before
    public void setUp() {
        previousRoot = com.sankuai.waimai.router.UriRouter.getRoot();
        // Uses the same scheme and host as the first entry's jumpUrl below.
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(app, "shopapp", "www.shop.example");
        routed = new Routed();
        root.setGlobalListener(routed);
        com.sankuai.waimai.router.UriRouter.init(root);
    }

    @After
    public void tearDown() {
        com.sankuai.waimai.router.UriRouter.init(previousRoot);
    }

    /**
     * Rows are the grid's direct children and cells are each row's children, so with five to a
     * row, cell (1, 1) is the seventh entry, Entry6.
     */
    private static View cell(AutoGridView grid, int row, int column) {
        return ((ViewGroup) grid.getChildAt(row)).getChildAt(column);
    }

    private static TextView name(AutoGridView grid, int row, int column) {
        return cell(grid, row, column).findViewById(R.id.tv_category_name);
    }

    @Test
    public void bindLaysOutTheEntriesAndOpensTheTappedOne() {
        StringBuilder json = new StringBuilder("{\"homepageKingKongItemList\":[");
        // Seven entries named Entry0 to Entry6; only Entry0 gets a jumpUrl and a bubble, so the
        // others cover the no-link and no-bubble cases.
        for (int i = 0; i < 7; i++) {
            json.append(i == 0 ? "" : ",").append("{\"name\":\"Entry").append(i).append('"');
            if (i == 0) {
                json.append(",\"jumpUrl\":\"shopapp://www.shop.example/category?category_id=12\",\"kingKongBubble\":{\"id\":\"b1\",\"text\":\"New\"}");
            }
            json.append('}');
        }
        KingKongModel data = new Gson().fromJson(json.append("]}").toString(), KingKongModel.class);
        HomeKingKongViewV2 module = new HomeKingKongViewV2(app);
        module.bindData(data);

        AutoGridView grid = module.findViewById(R.id.gv_kingkong_item);
        // Seven entries at five a row gives 7 / 5 rounded up, which is two rows: the first full,
        // the second with 7 - 5 = 2 cells.
        assertEquals(2, grid.getChildCount());
        assertEquals(5, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        assertEquals(2, ((ViewGroup) grid.getChildAt(1)).getChildCount());
        assertEquals("Entry6", name(grid, 1, 1).getText().toString());
        // The default name colour, before any atmosphere is applied.
        assertEquals(0xFF121924, name(grid, 0, 0).getCurrentTextColor());
        assertEquals(View.VISIBLE, cell(grid, 0, 0).findViewById(R.id.bubble_content).getVisibility());
        assertEquals(View.INVISIBLE, cell(grid, 0, 1).findViewById(R.id.bubble_content).getVisibility());

        cell(grid, 0, 1).performClick();
        // Entry1 has no jumpUrl, so tapping it routes nothing.
        assertTrue(routed.uris.isEmpty());
        cell(grid, 0, 0).performClick();
        assertEquals(1, routed.uris.size());
        assertEquals(Uri.parse("shopapp://www.shop.example/category?category_id=12"), routed.uris.get(0));
        // Tapping the entry that has a bubble also hides that bubble.
        assertEquals(View.INVISIBLE, cell(grid, 0, 0).findViewById(R.id.bubble_content).getVisibility());

        AtmosphereData atmosphere = new Gson().fromJson("{\"homePageCategoryColor\":\"#FF0000\"}", AtmosphereData.class);
        // applyAtmosphere reports true for a category colour, and a cell in the second row is
        // repainted too, not only the first.
        assertTrue(module.applyAtmosphere(atmosphere));
        assertEquals(0xFFFF0000, name(grid, 1, 1).getCurrentTextColor());
    }
}
