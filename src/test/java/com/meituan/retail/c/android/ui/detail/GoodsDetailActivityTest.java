/*
 * Builds the goods-detail activity straight from intents that carry the poi, sku and offline
 * extras, then checks its module list, the spec selection sheet and back, a new intent for another
 * sku, and the add-to-cart footer. Loading is asynchronous, so each test waits with the inherited
 * await until the list count or a button text reaches the expected state. Before each test the
 * image pipeline and the account manager are installed, and after it the account manager is
 * cleared. cartCount and quantity read the cart from the goods service with blocking calls and
 * give the expected values for the footer and the added sku.
 */
package com.meituan.retail.c.android.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.meituan.retail.c.android.trade.net.IGoodsService;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.launchtask.main.ui.ImageLoaderInitTask;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The older goods-detail page (manifest), opened with a store's sku: its modules, footer and cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest extends BackendScreenTest {

    @Before
    public void setAccountService() {
        // The page's drawee views: the start's image task sets up their pipeline.
        new ImageLoaderInitTask().init(app);
        // The account service that the launch sets (AppLauncher); the cart reads it.
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
    }

    @After
    public void clearAccountService() {
        // Resetting to null keeps this test's account manager in AppInitManager's singleton from
        // carrying over into tests that run later in the same process.
        AppInitManager.getInstance().setAccountManager(null);
    }

    /**
     * The offline value is null for the regular online page; the self-checkout test passes a code
     * instead.
     */
    private Intent intent(long skuId, String offline) {
        return new Intent(app, GoodsDetailActivity.class)
                .putExtra("extra_poi_id", 1001L).putExtra("extra_sku_id", skuId).putExtra("extra_offline", offline);
    }

    /**
     * setup() runs create, start, resume and visible, so the returned page is already on screen.
     */
    private GoodsDetailActivity open(long skuId, String offline) {
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent(skuId, offline)).setup().get();
    }

    /**
     * The adapter of this refreshable view reports 0 items until the load arrives, which is what
     * the awaits poll.
     */
    private static RecyclerView list(GoodsDetailActivity page) {
        return ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_goods_detail_list)).getRefreshableView();
    }

    @Test
    public void showsTheSkusModulesAndItsAddButtonPutsItIntoTheCart() throws Exception {
        GoodsDetailActivity page = open(50001, null);
        await(() -> list(page).getAdapter().getItemCount() > 0);
        // Banner, spec, recommend component, detail, recommend, service (no special topics).
        assertEquals(6, list(page).getAdapter().getItemCount());

        // Apple has no spec to choose: the online button puts it into the cart.
        int before = quantity("50001");
        TextView count = page.findViewById(R.id.tv_goods_count);
        // The expected footer text is worked out before the click from the cart's current total
        // plus one, so a total of 4 gives "5".
        String cart = String.valueOf(cartCount() + 1);
        page.findViewById(R.id.btn_add_to_shopping_cart).performClick();
        // Waits for both the cart's quantity for the sku and the footer text, since the footer
        // changes only after the cart answers.
        await(() -> quantity("50001") == before + 1 && cart.contentEquals(count.getText()));
        assertEquals(before + 1, quantity("50001"));
        // The cart tells the page its count after the add, and the footer shows it.
        assertEquals(cart, count.getText().toString());
    }

    @Test
    public void theSpecEntranceOpensTheSelectionSheetWhichBackClosesFirst() throws Exception {
        GoodsDetailActivity page = open(50001, null);
        await(() -> page.findViewById(R.id.tv_goods_detail_spec_entrance) != null);
        ((View) page.findViewById(R.id.tv_goods_detail_spec_entrance).getParent()).performClick();
        View confirm = page.findViewById(R.id.btn_goods_detail_selection_confirm);
        // isShown is true only when the view and every ancestor are visible, so this checks the
        // sheet is really on screen.
        assertTrue(confirm.isShown());

        // With the sheet open, back removes it (its confirm button leaves the view tree, so
        // findViewById gives null) while the activity stays open.
        page.onBackPressed();
        assertNull(page.findViewById(R.id.btn_goods_detail_selection_confirm));
        assertFalse(page.isFinishing());

        // Confirming the spec shows it under the footer's add-to-cart label.
        ((View) page.findViewById(R.id.tv_goods_detail_spec_entrance).getParent()).performClick();
        page.findViewById(R.id.btn_goods_detail_selection_confirm).performClick();
        TextView spec = page.findViewById(R.id.tv_goods_detail_add_to_cart_secondary);
        // After confirming, the footer's secondary label must read the same as the spec entrance
        // text.
        assertEquals(((TextView) page.findViewById(R.id.tv_goods_detail_spec_entrance)).getText().toString(),
                spec.getText().toString());
        assertTrue(spec.isShown());
    }

    @Test
    public void aNewIntentForAnotherSkuLoadsThatSku() throws Exception {
        // The controller is kept so that newIntent can hand a second intent to the same activity
        // instance.
        ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class,
                intent(50001, null)).setup();
        GoodsDetailActivity page = controller.get();
        await(() -> list(page).getAdapter().getItemCount() == 6);

        // Banana is sold out: its page has no recommend modules.
        controller.newIntent(intent(50002, null));
        // The count falling from 6 to 4 shows the second sku was loaded into the same page.
        await(() -> list(page).getAdapter().getItemCount() == 4);
        assertEquals(4, list(page).getAdapter().getItemCount());
        // getIntent now returns the new intent, so the sku extra reads 50002.
        assertEquals(50002L, page.getIntent().getLongExtra("extra_sku_id", 0));
    }

    private static int cartCount() {
        // toBlocking().first() waits for the service's first emission, so the helper returns only
        // after the count has been fetched.
        return Networks.getService(IGoodsService.class).getCartCount().toBlocking().first().data.allItemsCounts;
    }

    private static int quantity(String skuId) {
        JsonElement answer = Networks.getService(IGoodsService.class).getShoppingCartSkuQuantities()
                .toBlocking().first().data;
        // skuQuantities maps sku id strings to counts; a sku missing from the map counts as 0
        // instead of throwing.
        JsonElement count = answer.getAsJsonObject().getAsJsonObject("skuQuantities").get(skuId);
        return count == null ? 0 : count.getAsInt();
    }

    @Test
    public void aScannedSkuGoesIntoTheStoresSelfCheckoutCart() throws Exception {
        // A non-null offline code opens the page for the store's self-checkout cart.
        ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class,
                intent(50003, "690123")).setup();
        GoodsDetailActivity page = controller.get();
        TextView add = page.findViewById(R.id.btn_add_to_shopping_cart);
        // Waiting for the first add label shows the page has finished loading before the click.
        await(() -> page.getString(R.string.blg_add_to_cart).contentEquals(
                ((TextView) page.findViewById(R.id.btn_add_to_shopping_cart)).getText()));

        page.findViewById(R.id.btn_add_to_shopping_cart).performClick();
        // After a successful add the button switches to the add-again string; waiting for it keeps
        // the count from being read before the cart answers.
        String again = page.getString(R.string.blg_add_to_cart_too);
        await(() -> again.contentEquals(((TextView) page.findViewById(R.id.btn_add_to_shopping_cart)).getText()));
        TextView count = page.findViewById(R.id.tv_goods_count);
        // The footer count must parse as an integer above zero.
        assertTrue(Integer.parseInt(count.getText().toString()) > 0);

        // Leaving the page lets go of the self-checkout cart, its requests and the banner.
        controller.pause().stop().destroy();
        // Tearing down through pause, stop and destroy must complete without throwing and leave
        // the activity destroyed.
        assertTrue(page.isDestroyed());
    }
}
