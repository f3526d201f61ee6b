/*
 * Drives the cart page and its coupon sheet under Robolectric. Each test routes a cart URI from a
 * plain host activity, takes the intent the router started, and builds the target activity from
 * that intent. It then waits for the backend answer before checking the views and the cart
 * singletons the other pages read. The @Before step installs the account manager and store 1001,
 * and @After resets both, so no test inherits another test's store or account. The open and rows
 * helpers serve the three cart-page tests, while the coupon test routes on its own.
 */
package com.meituan.retail.c.android.trade.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1545109859242850136657;
import com.meituan.retail.android.router.RouterMap15603315905062142065331;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;
import com.meituan.retail.c.android.trade.model.shoppingcart.EmptyItemData;
import com.meituan.retail.c.android.trade.shoppingcart.coupon.CouponListActivity;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart page (route /shopping_cart/detail of the older tables, its manifest entry): it shows
 * the store's cart from the backend, its total and checkout count; editing, choosing every line
 * and confirming the delete empties the cart, which then shows its empty row; a line's editor sets
 * its count (SET), after which the page shows the cart again. The cart's coupon sheet
 * (/shopping_cart/coupon of the 2019-06 table, its manifest entry) lists the store's coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest extends BackendScreenTest {

    /** The account service and store the launch sets (AppLauncher, the store preload). */
    @Before
    public void chooseStore() {
        // Paired with the null reset in clearStore, so the account manager installed here lasts
        // for one test only.
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
        PoiInfo store = new PoiInfo();
        // 1001 is the same store id the other cart tests pass by query or extras.
        store.poiId = 1001;
        PoiManager.getInstance().updatePoi(store, "FROM_TEST");
    }

    @After
    public void clearStore() {
        // Puts the default store back after each test so the 1001 store does not carry over to
        // later tests.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        AppInitManager.getInstance().setAccountManager(null);
    }

    private ShoppingCartActivity open() throws InterruptedException {
        // Registers the route table holding the cart detail path, so the route below resolves to
        // an activity.
        new RouterMap1545109859242850136657().register();
        // The bare set-up activity serves only as the routing context. Robolectric records the
        // activity start it makes instead of launching it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/shopping_cart/detail")).build());
        // getNextStartedActivity pops the intent the router started from the host. Null here means
        // the route matched nothing.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ShoppingCartActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the routed intent keeps whatever extras the router put on it. setup and
        // visible take the page through create, start and resume and attach it to a window, so
        // clicks and layout work on its views.
        ShoppingCartActivity page = Robolectric.buildActivity(ShoppingCartActivity.class, intent).setup().visible().get();
        Button preview = page.findViewById(R.id.btn_bottom_preview);
        // Loaded: the checkout button counts the backend's chosen goods (the cart manager may
        // still hold an earlier test's cart until this load answers).
        await(() -> preview.getText().toString().equals("Check out (5)")
                && rows(page).stream().anyMatch(row -> row instanceof CartSku));
        return page;
    }

    /**
     * Returns a copy of the adapter's items, mixing CartSku rows with other row types such as the
     * empty-state item, so callers filter by instanceof.
     */
    private static List<Object> rows(Activity page) {
        // The pull-to-refresh widget wraps the RecyclerView, and getRefreshableView unwraps it.
        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_shopping_cart_goods)).getRefreshableView();
        return new ArrayList<>(((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems());
    }

    @Test
    public void theCartShowsTheBackendsGoodsAndTotal() throws Exception {
        ShoppingCartActivity page = open();

        // Collects only the CartSku rows' names in adapter order, so header or footer rows do not
        // count. The two goods give [Apple 500g, Tomato 500g].
        List<String> names = new ArrayList<>();
        for (Object row : rows(page)) {
            if (row instanceof CartSku) {
                names.add(((CartSku) row).name);
            }
        }
        assertEquals("[Apple 500g, Tomato 500g]", names.toString());
        assertEquals("Check out (5)", ((Button) page.findViewById(R.id.btn_bottom_preview)).getText().toString());
        // Checks only that the amount 30.58 appears somewhere in the total text, not the text's
        // exact form.
        assertTrue(((TextView) page.findViewById(R.id.tv_money_total)).getText().toString().contains("30.58"));
        // The cart as the other pages read it learns the chosen count and the skus that can be bought.
        assertEquals(5, CartPageLauncher.getInstance().getTotalSelectedCount());
        // Compares against the cart manager's own list, so the launcher is checked as a mirror of
        // the manager rather than against fixed ids.
        assertEquals(ShoppingCartManager.getInstance().getAvailableSkuIds(), CartPageLauncher.getInstance().getAvailableSkuIds());
    }

    @Test
    public void deletingEveryChosenLineEmptiesTheCart() throws Exception {
        ShoppingCartActivity page = open();
        // Edit mode comes first. Select-all then marks every line, and the delete button is
        // asserted enabled before it is clicked.
        page.findViewById(R.id.btn_menu).performClick();
        page.findViewById(R.id.cb_select_all).performClick();
        Button delete = page.findViewById(R.id.btn_bottom_delete);
        assertTrue(delete.isEnabled());
        delete.performClick();
        // The delete asks for confirmation in an AlertDialog. getLatestDialog returns the last
        // dialog Robolectric recorded, and its positive button sends the delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for the empty-state row that the reloaded cart shows. After that no goods row may
        // remain, and the pay bar rl_pay is gone.
        await(() -> rows(page).stream().anyMatch(row -> row instanceof com.meituan.retail.c.android.trade.shoppingcart.empty.CartEmptyStateItem));
        assertFalse(rows(page).stream().anyMatch(row -> row instanceof CartSku));
        assertEquals(View.GONE, page.findViewById(R.id.rl_pay).getVisibility());
    }

    @Test
    public void aLinesEditorSetsItsCountAndClosesOnceTheCartTookIt() throws Exception {
        ShoppingCartActivity page = open();
        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_shopping_cart_goods)).getRefreshableView();
        // The list has no real window size here, so it is measured and laid out at a fixed 1000 by
        // 4000. Without this, findViewHolderForAdapterPosition would find no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Finds the adapter position of the first goods row, the apple, skipping any non-goods
        // rows before it.
        int apple = rows(page).indexOf(rows(page).stream().filter(row -> row instanceof CartSku).findFirst().get());
        list.findViewHolderForAdapterPosition(apple).itemView.performClick();
        // Idles the main looper so the click's posted work runs and the editor dialog is shown
        // before it is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        // The editor's views are reached only through its decor view, so findCounter locates the
        // minus, count and plus row by its shape.
        android.view.ViewGroup counter = findCounter(editor.getWindow().getDecorView());
        // Child 2 is plus. The apple's count goes from 2 to 3, and with the tomato's 3 the
        // checkout count goes from 5 to 6.
        counter.getChildAt(2).performClick();
        assertEquals("3", ((TextView) counter.getChildAt(1)).getText().toString());
        // Confirming sends the SET. The checkout text reaching 6 shows the cart took it, and the
        // editor is then expected to be closed.
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Button preview = page.findViewById(R.id.btn_bottom_preview);
        await(() -> preview.getText().toString().equals("Check out (6)"));
        assertEquals("Check out (6)", preview.getText().toString());
        assertFalse(editor.isShowing());
    }

    @Test
    public void theCouponSheetListsTheStoresCouponsAndClosesOnATapBelowIt() throws Exception {
        // The coupon route is in a different route table from the cart detail route, so that table
        // is registered here.
        new RouterMap15603315905062142065331().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/shopping_cart/coupon")).build());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CouponListActivity.class.getName(), intent.getComponent().getClassName());
        // Set up but not made visible, unlike the cart page. The list is measured and laid out by
        // hand below.
        CouponListActivity sheet = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
        RecyclerView list = sheet.findViewById(R.id.rv_list);
        // Three items: the two coupons, then the end row.
        await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);

        // Both coupons fit the first page, so the end row follows them.
        assertEquals("5", ((TextView) list.getChildAt(0).findViewById(R.id.tv_coupon_price)).getText().toString());
        // Row 1 is the second coupon, and its limit text rather than its price is checked.
        assertEquals("Over 99", ((TextView) list.getChildAt(1).findViewById(R.id.tv_coupon_limit)).getText().toString());
        assertTrue(((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems().get(2) instanceof EmptyItemData);
        // v_bottom is the area below the sheet. A click there must finish the activity.
        sheet.findViewById(R.id.v_bottom).performClick();
        assertTrue(sheet.isFinishing());
    }

    /** The editor's row: its minus, count and plus. */
    private static android.view.ViewGroup findCounter(View view) {
        // Matches a LinearLayout with exactly three children whose first child is a TextView
        // reading "-". Any other three-child row that starts with a minus would match too.
        if (view instanceof android.widget.LinearLayout && ((android.view.ViewGroup) view).getChildCount() == 3
                && ((android.view.ViewGroup) view).getChildAt(0) instanceof TextView
                && "-".equals(String.valueOf(((TextView) ((android.view.ViewGroup) view).getChildAt(0)).getText()))) {
            return (android.view.ViewGroup) view;
        }
        // Searches depth-first in child order and returns the first match, or null when nothing in
        // the tree qualifies.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.ViewGroup found = findCounter(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
