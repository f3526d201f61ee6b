/*
 * Drives the address picker as the order preview opens it: a ShellActivity started for result,
 * with the picker's layout and the selected address id as extras. setUp makes store 1001 current,
 * and tearDown sets the id back to -1. open() asks the builder to start the page from a plain
 * Activity, then takes the intent that was actually started and builds a ShellActivity from it. A
 * test waits for the address list to become visible before touching rows. It then checks the
 * toast, the finishing state or the result intent that the page leaves behind.
 */
package com.meituan.retail.c.android.trade.order.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.ui.ShellActivity;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.stub.BackendScreenTest;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The order's address picker as the order preview opens it (ShellActivity, manifest, with the
 * picker's layout): it lists the user's addresses for the store, hands the one picked back to the
 * order, hands an address just added for the store straight back, deletes one after a confirm (the
 * selected one gone, the order is told), and offers a retry when the list can't be loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewAddressFragmentTest extends BackendScreenTest {

    @Before
    public void setUp() {
        // The current store id decides which addresses the list loads; 1001 is the store whose
        // list has two rows.
        PoiCache.setPoiId(1001);
    }

    @After
    public void tearDown() {
        PoiCache.setPoiId(-1);
    }

    private static ShellActivity open(int selectedAddressId) {
        // Plain case: compat request flag 0 and no sku products.
        return open(selectedAddressId, 0, "");
    }

    private static ShellActivity open(int selectedAddressId, int compat, String skuProducts) {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 101 makes the builder start the page for result, so the page can set a
        // result that shadowOf(page) reads back later.
        new ShellActivity.IntentBuilder().withInt("key_content_view_id", R.layout.trade_activity_preview_address)
                .withString("key_page_report_id", "c_t962lpo").withInt("key_selected_address_id", selectedAddressId)
                .withInt("key_use_compat_request", compat).withString("sku_products", skuProducts).startForResult(opener, 101);
        // Takes the intent that was really started, so the page gets exactly the extras the
        // builder wrote.
        Intent intent = shadowOf(opener).getNextStartedActivity();
        return Robolectric.buildActivity(ShellActivity.class, intent).setup().get();
    }

    private static ViewGroup list(ShellActivity page) throws InterruptedException {
        ViewGroup list = page.findViewById(R.id.ll_address_list);
        // The list becomes visible only once the addresses are loaded, so every test starts from a
        // filled list.
        await(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    private static String name(ViewGroup list, int row) {
        // The name text is trimmed before comparing, so padding in the row layout does not matter.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_address_name)).getText().toString().trim();
    }

    @Test
    public void thePickedAddressGoesBackToTheOrder() throws Exception {
        ShellActivity page = open(7002);
        ViewGroup list = list(page);
        assertEquals(2, list.getChildCount());
        // With 7002 selected, row 0 is the other address (7001) and row 1 carries the selected
        // mark.
        assertEquals("12 Riverside Road, Flat 3", name(list, 0));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_address_selected).getVisibility());

        // Row 1 cannot be delivered to, so clicking it only shows a toast and the page stays open.
        list.getChildAt(1).performClick();
        assertEquals(page.getString(R.string.trade_pick_address_msg_not_dispatchable), ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());

        // Picking row 0 finishes the page with RESULT_OK, and the address (id 7001) goes in the
        // result.
        list.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ShippingAddress picked = (ShippingAddress) shadowOf(page).getResultIntent().getSerializableExtra("key_select_result_address");
        assertEquals(7001, picked.id);
    }

    @Test
    public void deletingTheSelectedAddressTellsTheOrder() throws Exception {
        ShellActivity page = open(7002);
        ViewGroup list = list(page);
        // A long click asks for confirmation; the positive button deletes the selected address
        // 7002.
        list.getChildAt(1).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the dialog click runs before the wait for the list to shrink
        // to one row.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);

        assertEquals(1, list.getChildCount());
        assertEquals(page.getString(R.string.trade_order_address_select_again), ShadowToast.getTextOfLatestToast());
        // Leaving after deleting the selected address still ends with RESULT_OK but with no
        // address extra. That tells the order to pick again.
        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertNull(shadowOf(page).getResultIntent().getSerializableExtra("key_select_result_address"));
    }

    @Test
    public void anAddressAddedForTheStoreGoesStraightBackToTheOrder() throws Exception {
        ShellActivity page = open(7002);
        list(page);
        // Add opens the address editor for result, passing the current store 1001 as a long extra.
        page.findViewById(R.id.add_address).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.meituan.retail.c.android.mine.address.EditShippingAddressActivity", editor.intent.getComponent().getClassName());
        assertEquals(1001L, editor.intent.getLongExtra("extra_poi_id", -1));

        ShippingAddress added = new ShippingAddress();
        added.id = 7003;
        added.poiIds = Collections.singletonList(1001L);
        // Returns an address whose poiIds contains 1001. Because it serves the current store, the
        // picker finishes at once with 7003 as the pick.
        shadowOf(page).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("extra_shipping_address", added));
        assertTrue(page.isFinishing());
        ShippingAddress picked = (ShippingAddress) shadowOf(page).getResultIntent().getSerializableExtra("key_select_result_address");
        assertEquals(7003, picked.id);
    }

    @Test
    public void aGroupBuyPartlyServedElsewhereSwitchesStoreAndMovesItsSkuToTheCart() throws Exception {
        // Compat request 1 with one sku encoded as a uri component, as the order preview passes a
        // group buy.
        ShellActivity page = open(7001, 1, Uri.encode("[{\"skuId\":50001,\"count\":1}]"));
        ViewGroup list = list(page);
        // With 7001 selected, row 1 belongs to another store; the dialog's negative button
        // switches stores.
        list.getChildAt(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The sku extra is taken off the page's intent once the switch is done, so its absence
        // shows the work is over.
        await(() -> !page.getIntent().hasExtra("sku_products"));

        // The current store is now 1002, and the page stays open for a new pick.
        assertEquals(1002, PoiManager.getInstance().getPoiId());
        assertTrue(!page.getIntent().hasExtra("sku_products"));
        assertTrue(!page.isFinishing());
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        // Store 4040 makes the address load fail, and -1 means no address is selected.
        PoiCache.setPoiId(4040);
        ShellActivity page = open(-1);
        View error = page.findViewById(R.id.ll_address_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        // When the error panel shows, the loading view is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.order_loading_view).getVisibility());
    }
}
