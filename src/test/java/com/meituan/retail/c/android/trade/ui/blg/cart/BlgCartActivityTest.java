/*
 * Checks the self-checkout cart page, opened by routing its path with the store id and flow id as
 * extras. The first test fills the cart through a separate BlgCartManager before opening the page,
 * so the page's own load shows the apple already added. The page's plus click then changes that
 * cart, and the checkout count follows it. The second test opens the page on an empty backend cart
 * and looks for the empty message by walking the view tree.
 */
package com.meituan.retail.c.android.trade.ui.blg.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1545109859242850136657;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.model.blg.BlgCartData;
import com.meituan.retail.c.android.model.blg.BlgCartReqSku;
import com.meituan.retail.c.android.spi.trade.blg.BlgCartListener;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-checkout cart page (route /shopping_cart/blg of the older trade table, its manifest entry): the store's cart
 * from the backend, its total and count; a goods row's + changes the cart and the page shows the
 * cart after it; an empty cart shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class BlgCartActivityTest extends BackendScreenTest {

    private BlgCartActivity open() {
        new RouterMap1545109859242850136657().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        // extra_poi carries store 1001 as a long and flow_id carries 0. Both travel on the routed
        // intent.
        extras.putLong("extra_poi", 1001L);
        extras.putInt("flow_id", 0);
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/shopping_cart/blg")).extras(extras).build());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BlgCartActivity.class.getName(), intent.getComponent().getClassName());
        // Set up but not made visible. The rows are measured and laid out by hand.
        return Robolectric.buildActivity(BlgCartActivity.class, intent).setup().get();
    }

    @Test
    public void theCartShowsItsGoodsAndPlusAddsOne() throws Exception {
        // The goods come in as the scanning flow adds them.
        List<BlgCartData> carts = new ArrayList<>();
        // A separate manager instance, not the page's, fills the backend cart. Its listener only
        // collects answers so the test knows when the add landed.
        BlgCartManager scanner = new BlgCartManager();
        scanner.registerListener(new BlgCartListener() {
            @Override
            public void onOpSuccess(BlgCartData cartData) {
                carts.add(cartData);
            }

            @Override
            public void onOpFailed() {
            }
        });
        BlgCartReqSku apple = new BlgCartReqSku();
        apple.skuId = 50001;
        // Two apples at 8.99 give the Total:17.98 and the count 2 checked below.
        apple.count = 2;
        scanner.addOp(1001, apple);
        // The page is opened only after the add answered, so its first load sees the apple.
        await(() -> carts.size() == 1);

        BlgCartActivity page = open();
        TextView preview = page.findViewById(R.id.tv_preview);
        // Any text in the checkout button means the cart load answered.
        await(() -> preview.getText().length() > 0);
        assertEquals("Check out (2)", preview.getText().toString());
        assertEquals("Total:17.98", ((TextView) page.findViewById(R.id.tv_total_price)).getText().toString());
        // The store name comes with the cart answer, the same poiName the manager test checks.
        assertEquals("Riverside Fresh Market", ((TextView) page.findViewById(R.id.tv_poi_name)).getText().toString());
        RecyclerView rows = ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_cart_goods)).getRefreshableView();
        // The apple's row, then the entry's gap.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Without a real window the list must be measured and laid out for getChildAt(0) to return
        // the apple's row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        View row = rows.getChildAt(0);
        assertEquals("Apple 500g", ((TextView) row.findViewById(R.id.tv_blg_goods_name)).getText().toString());

        // Plus adds one apple, so the count goes from 2 to 3 once the changed cart comes back.
        row.findViewById(R.id.btn_blg_increase).performClick();
        await(() -> preview.getText().toString().equals("Check out (3)"));
        assertEquals("Check out (3)", preview.getText().toString());
    }

    @Test
    public void anEmptyCartShowsTheEmptyView() throws Exception {
        BlgCartActivity page = open();
        // The view must be found and also shown, not merely present in the tree.
        await(() -> page.findViewById(R.id.tv_preview) != null && findText(page.getWindow().getDecorView(), "Your cart is empty: scan goods to add them"));
        assertTrue(findText(page.getWindow().getDecorView(), "Your cart is empty: scan goods to add them"));
    }

    private static boolean findText(View view, String text) {
        // A TextView counts only if isShown, so a hidden view with the same text does not match.
        // The search is depth-first over the children.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (findText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
