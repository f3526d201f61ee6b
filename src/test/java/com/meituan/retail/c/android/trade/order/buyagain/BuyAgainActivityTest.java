/*
 * Opens the buy-again page by routing /order/buy_again with an order id from a host Activity. It
 * checks that the started intent targets BuyAgainActivity, then builds the page from that intent.
 * setUp makes store 1001 current, and one test switches to 1002 before opening. Row text is read
 * by binding view holders directly, and dialog text by walking the dialog's views.
 */
package com.meituan.retail.c.android.trade.order.buyagain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15603315905062142065331;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The buy-again page (the route /order/buy_again of the 2019-06 table, its manifest entry) lists the goods
 * of a past order that the chosen store still sells; goods sold out are named in a message; an
 * order with nothing to buy again closes once its message is read; a failed load shows the retry
 * panel.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyAgainActivityTest extends BackendScreenTest {

    @Before
    public void setUp() throws Exception {
        // Which goods count as in stock depends on the current store; tearDown puts the id back to
        // -1.
        PoiCache.setPoiId(1001);
    }

    @After
    public void tearDown() {
        PoiCache.setPoiId(-1);
    }

    /**
     * Registers the route table on every call, then routes with the order id as the long extra
     * order_id.
     */
    private static BuyAgainActivity open(long orderId) {
        new RouterMap15603315905062142065331().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("order_id", orderId);
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/order/buy_again")).extras(extras).build());
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails early if the route started anything other than the buy-again page.
        assertEquals(BuyAgainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BuyAgainActivity.class, intent).setup().get();
    }

    private static String row(RecyclerView list, int position) {
        // Creates and binds a holder for the position without laying out the list, so any row can
        // be read. Each row's view must be a TextView.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    /** The texts a dialog shows (its message is a view of its own). */
    private static String texts(AlertDialog dialog) {
        StringBuilder texts = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Each TextView adds its text followed by '|', so a contains check on "text|" matches only
        // a text that ends there.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static View loading(BuyAgainActivity page) {
        return page.findViewById(TradeResources.Id.order_loading_view);
    }

    @Test
    public void theOrdersGoodsInStockAreListed() throws Exception {
        BuyAgainActivity page = open(900002);
        // The loading view goes GONE once the order's goods are loaded.
        await(() -> loading(page).getVisibility() == View.GONE);

        RecyclerView list = page.findViewById(TradeResources.Id.rv_list);
        // Order 900002 has two goods that store 1001 still sells, and no sold-out message appears.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Tomato 500g  4.20", row(list, 0));
        assertEquals("Apple 500g  8.99", row(list, 1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void goodsSoldOutAreNamedInAMessage() throws Exception {
        BuyAgainActivity page = open(900003);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Order 900003 has one good sold out: the message counts it, and the one good still sold
        // stays in the list.
        assertTrue(texts(dialog).contains("1 of the order's goods are sold out|"));
        assertEquals(1, ((RecyclerView) page.findViewById(TradeResources.Id.rv_list)).getAdapter().getItemCount());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The page stays open after the message because there is still something to buy.
        assertTrue(!page.isFinishing());
    }

    @Test
    public void anOrderOfAnotherStoreClosesOnceItsMessageIsRead() throws Exception {
        // At store 1002 none of order 900003's goods are sold, so the list is empty.
        PoiCache.setPoiId(1002);
        BuyAgainActivity page = open(900003);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(dialog).contains("The order's goods are not sold at this store|"));
        assertEquals(0, ((RecyclerView) page.findViewById(TradeResources.Id.rv_list)).getAdapter().getItemCount());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing to buy, dismissing the message closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheRetryPanel() throws Exception {
        // Order id 404 makes the load fail.
        BuyAgainActivity page = open(404);
        View failed = page.findViewById(TradeResources.Id.vs_net_request_failed_container);
        await(() -> failed.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, failed.getVisibility());
        // When the retry panel shows, the loading view is gone.
        assertEquals(View.GONE, loading(page).getVisibility());
    }
}
