/*
 * Routes two add-on URIs from a plain host activity through the generated route table. It then
 * builds the started AddOnGoodsListActivity from that intent and checks what it shows once the
 * backend of BackendScreenTest answers. The store id is set to 1001 through PoiCache before
 * routing and reset to -1 after each test. The promotion route checks the goods rows, toolbar
 * title and offer text. The cart route checks the minimum-order prompt, the price range buttons,
 * the empty result of the upper range, and that the cart button closes the page.
 */
package com.meituan.retail.c.android.category.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1547110515925340116406;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The add-on goods page: a promotion's goods (route /add_on) and the goods that fill the cart's
 * order (route /normal_cart/address/add_on), filtered by price range.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOnGoodsListActivityTest extends BackendScreenTest {

    @After
    public void forgetStore() {
        // PoiCache is static, so without this reset the store id would carry into later tests.
        PoiCache.setPoiId(-1L);
    }

    @Test
    public void routeOpensThePromotionsGoodsWithItsOffer() throws Exception {
        PoiCache.setPoiId(1001);
        new RouterMap1547110515925340116406().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/add_on?promotion_id=8001&promotion_title=Offer")).build());
        // The route's started intent is recorded on the host, not launched, and is reused to build
        // the page.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AddOnGoodsListActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<AddOnGoodsListActivity> controller = Robolectric.buildActivity(AddOnGoodsListActivity.class, started).setup();
        AddOnGoodsListActivity page = controller.get();
        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_add_on_goods_list)).getRefreshableView();
        // Waits until the adapter exists and holds items, since the goods appear only after the
        // page's load completes.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // RecyclerView creates child views only during layout, so it is measured and laid out at
        // 1080×1920 before getChildAt reads rows 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The promotion's two goods of the store, then the footer.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Apple 500g", ((TextView) list.getChildAt(0).findViewById(R.id.tv_similar_goods_title)).getText().toString());
        assertEquals("Tomato 500g", ((TextView) list.getChildAt(1).findViewById(R.id.tv_similar_goods_title)).getText().toString());
        // The toolbar text differs from the promotion_title=Offer given in the URI.
        assertEquals("Over 99, 10 off", ((TextView) page.findViewById(R.id.tv_title_toolbar)).getText().toString());
        ViewGroup desc = page.findViewById(R.id.ll_add_on_desc);
        // The description block must be visible, and its first child holds the prompt text.
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("Orders over 99 get 10 off; returned goods give back the discount of their share.",
                ((TextView) desc.getChildAt(0).findViewById(R.id.tv_add_on_prompt)).getText().toString());
        // Leaving the page lets go of the cart's observer.
        controller.pause().stop().destroy();
    }

    @Test
    public void cartRouteListsTheStoresGoodsUpToTheMinimumOrderByPriceRange() throws Exception {
        PoiCache.setPoiId(1001);
        new RouterMap1547110515925340116406().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/normal_cart/address/add_on?source=cart")).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AddOnGoodsListActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<AddOnGoodsListActivity> controller = Robolectric.buildActivity(AddOnGoodsListActivity.class, started).setup();
        AddOnGoodsListActivity page = controller.get();
        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_add_on_goods_list)).getRefreshableView();
        // Same wait as the promotion test; the prompt is read only after the goods are in.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The cart (30.58) passes the minimum order of 20.00; the goods in stock up to 20.00, then the footer.
        assertEquals(3, list.getAdapter().getItemCount());
        ViewGroup desc = page.findViewById(R.id.ll_add_on_desc);
        assertEquals("The cart reaches the minimum order of 20.00",
                ((TextView) desc.getChildAt(0).findViewById(R.id.tv_add_on_prompt)).getText().toString());
        // No limit, then one range a 10 yuan up to the 20 yuan cap.
        RadioGroup ranges = page.findViewById(R.id.rg_fare_price_space);
        // Three buttons in all, so index 2 below is the last one.
        assertEquals(3, ranges.getChildCount());

        RadioButton upper = (RadioButton) ranges.getChildAt(2);
        assertEquals("10-20元", upper.getText().toString());
        // Clicking a range starts a new load, so the test waits for the empty-state view instead
        // of reading it at once.
        upper.performClick();
        // findViewById may return null before the empty view exists, so the null check comes
        // before isShown.
        await(() -> page.findViewById(R.id.tv_text) != null && page.findViewById(R.id.tv_text).isShown());
        // This range returns no goods, so the empty-state text is shown.
        assertEquals("暂无可凑单商品", ((TextView) page.findViewById(R.id.tv_text)).getText().toString());
        // Opened from the cart, the cart button goes back to it.
        page.findViewById(R.id.fl_shopping_cart_container).performClick();
        assertTrue(page.isFinishing());
        // Leaving the page lets go of the cart's observer.
        controller.pause().stop().destroy();
    }
}
