/*
 * Opens the presale page through the router, with the store id held in PoiCache, and checks either
 * the goods list it fills or the failure message. open registers the route table and routes the
 * URI from a plain host activity. It then checks that the started Intent names the presale
 * activity and builds the page from it. The store id is set before opening, and tearDown sets it
 * back to -1 so no store carries over.
 */
package com.meituan.retail.c.android.newhome.components.presell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15604082620391007852454;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The presale page, opened by the older table's /presale_list (to its manifest entry), lists the
 * store's goods sold ahead of delivery with their delivery date, under no title bar; a store the
 * backend doesn't know shows the failure message.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePresellActivityTest extends BackendScreenTest {

    @After
    public void tearDown() {
        // Puts the store id back to -1 after each test so the id one test set doesn't reach the
        // next.
        PoiCache.setPoiId(-1);
    }

    private static HomePresellActivity open() {
        new RouterMap15604082620391007852454().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/presale_list")).build());
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(HomePresellActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(HomePresellActivity.class, opened).setup().get();
    }

    @Test
    public void listsTheStoresPresaleGoods() throws Exception {
        PoiCache.setPoiId(1001);
        HomePresellActivity page = open();
        // The page hides its toolbar, so it shows no title bar.
        assertEquals(View.GONE, page.toolbar.getVisibility());
        RecyclerView list = page.findViewById(R.id.rv_presell_goods);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list was never laid out, so one row is made and bound through the adapter directly
        // to read its texts.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Banana 1kg", ((TextView) row.itemView.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("Delivered from 20 Dec", ((TextView) row.itemView.findViewById(R.id.tv_promotion_tag)).getText().toString());
        // The page reports this exact page id.
        assertEquals("c_chaoshi_0xeov00j", page.getPageId());
    }

    @Test
    public void anUnknownStoreShowsTheFailure() throws Exception {
        // A store id for which the page ends up showing its failure message and hiding the list.
        PoiCache.setPoiId(999);
        HomePresellActivity page = open();
        TextView message = page.findViewById(R.id.tv_presell_message);
        // The message turns visible only after the answer comes back, so its visibility is what
        // the wait checks.
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.home_presell_failed), message.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.rv_presell_goods).getVisibility());
    }
}
