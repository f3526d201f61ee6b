/*
 * Covers the similar-goods page. The route test registers the RouterMap1547110515925340116406
 * table, routes the similar_goods link from a bare host activity and checks that the intent
 * targets SimilarGoodsActivity. It then builds the page from that intent and reads the first grid
 * row. The failure test opens the page directly for store 1002 and checks that the retry button
 * hides when tapped and shows again after the next load fails. isShown decides visibility by
 * walking up the parent chain.
 */
package com.meituan.retail.c.android.category.list.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1547110515925340116406;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older table's similar-goods page (route /normal_cart/similar_goods): goods like a sold-out sku, in a grid. */
@RunWith(RobolectricTestRunner.class)
public class SimilarGoodsActivityTest extends BackendScreenTest {

    @Test
    public void routeOpensTheGridOfTheStoresGoodsLikeASoldOutSku() throws Exception {
        // Registering the table is what lets the route below resolve to an activity; without it no
        // intent reaches the host.
        new RouterMap1547110515925340116406().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/normal_cart/similar_goods?sku_id=50002&poi_id=1001&source=cart")).build());
        // Router.route starts the page through the host context, so the intent is read from the
        // host's shadow instead of being returned.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SimilarGoodsActivity.class.getName(), started.getComponent().getClassName());

        SimilarGoodsActivity page = Robolectric.buildActivity(SimilarGoodsActivity.class, started).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_add_on_goods_list)).getRefreshableView();
        await(() -> list.getAdapter().getItemCount() > 0);
        // A fixed-size measure and layout creates the row views, so getChildAt(0) below is the
        // first laid-out row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Banana is sold out; the apple of its category at the store is in stock; then the footer.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Apple 500g", ((TextView) list.getChildAt(0).findViewById(R.id.tv_similar_goods_title)).getText().toString());
        assertEquals("8.99", ((TextView) list.getChildAt(0).findViewById(R.id.tv_similar_goods_price)).getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheFailedLayoutWhoseRetryLoadsAgain() throws Exception {
        // The sku is not sold at store 1002: the backend has no similar goods for it.
        Intent intent = new Intent(app, SimilarGoodsActivity.class)
                .setData(Uri.parse("shopapp://www.shop.example/normal_cart/similar_goods?sku_id=50002&poi_id=1002"));
        SimilarGoodsActivity page = Robolectric.buildActivity(SimilarGoodsActivity.class, intent).setup().get();
        // The failed layout appears only once the request has come back, so the test waits on the
        // retry button's real visibility.
        await(() -> isShown(page.findViewById(R.id.btn_net_request_retry)));
        View retry = page.findViewById(R.id.btn_net_request_retry);
        assertTrue(isShown(retry));

        retry.performClick();
        // The retry button is hidden as soon as it is tapped, before the new request returns,
        // which this assertion checks right after the click.
        assertFalse(isShown(retry));
        await(() -> isShown(page.findViewById(R.id.btn_net_request_retry)));
        assertTrue(isShown(page.findViewById(R.id.btn_net_request_retry)));
    }

    /**
     * A view's own VISIBLE flag is not enough, because a hidden ancestor hides it too. Every view
     * up the chain must be VISIBLE, and the walk stops at the first parent that is not a View. A
     * null view gives false.
     */
    private static boolean isShown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return view != null;
    }
}
