/*
 * Runs the order preview flows against the test backend, with a logged-in user and store 1001
 * chosen before each test and undone after it. Most tests open the preview directly and wait for
 * the 33.58 total. They then lay out the item list so its rows exist, click rows that open pickers
 * or other pages, and feed those pages' results back through receiveResult. The submit test also
 * reads the backend over plain HTTP to check that the order was stored and the cart emptied. The
 * refusal test switches to store 1002, which the cart has no goods for.
 */
package com.meituan.retail.c.android.trade.order.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.order.coupon.SelectCouponActivity;
import com.meituan.retail.c.android.trade.order.detail.OrderDetailActivity;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartActivity;
import com.meituan.retail.c.android.ui.ShellActivity;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The cart's check-out opens the order preview, which loads the order from the backend (the
 * cart's chosen goods, the store's address, the delivery fee) and, on submit, places it: the
 * cashier screen opens with the order's trade number, the backend holds the new order to pay, and the
 * cashier's answer leads to the order's detail page. Picking up at the store drops the delivery
 * fee and needs the pick-up terms agreed before the order goes out; a delivery slot picked and
 * confirmed in the picker becomes the package's delivery time; the best coupon is chosen for the
 * order and declining coupons on the coupon page drops its saving; the address row opens the
 * user's addresses for the store with the order's one marked; a preview the backend refuses
 * closes the page and hands the error back to the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPreviewTest extends BackendScreenTest {

    @Before
    public void chooseStoreAndLogIn() {
        // Installs the app's account initializer so loginSuccess goes through the real account
        // path; teardown sets it back to null.
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
        PoiInfo store = new PoiInfo();
        // Store 1001 is the store whose cart the backend fixtures hold.
        store.poiId = 1001;
        PoiManager.getInstance().updatePoi(store, "FROM_TEST");
        User user = new User();
        user.id = 42;
        user.token = "t42";
        UserCenter.getInstance(app).loginSuccess(user);
        // Idling runs the login callbacks before any page starts loading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void logOutAndClearStore() {
        UserCenter.getInstance(app).logout(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out comes first, then the store is reset to the default entity so the next test
        // begins with no chosen store.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        AppInitManager.getInstance().setAccountManager(null);
    }

    @Test
    public void checkingOutLoadsThePreviewAndSubmittingPlacesTheOrder() throws Exception {
        // visible() attaches the window so that clicks on the bottom bar take effect.
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().visible().get();
        TextView checkOut = cart.findViewById(R.id.btn_bottom_preview);
        // A count of 5 on the label means the cart has loaded, so check-out has goods to send.
        await(() -> checkOut.getText().toString().equals("Check out (5)"));
        checkOut.performClick();
        // The cart starts the preview for a result; the test takes that intent from the shadow and
        // builds a real preview activity from it.
        ShadowActivity.IntentForResult opened = shadowOf(cart).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(OrderPreviewActivity.class.getName(), opened.intent.getComponent().getClassName());

        OrderPreviewActivity page = Robolectric.buildActivity(OrderPreviewActivity.class, opened.intent).setup().visible().get();
        TextView total = page.findViewById(R.id.tv_total_pay_submit);
        await(() -> total.getText().toString().contains("33.58"));
        // the goods (30.58) and the store's delivery fee (3.00)
        assertTrue(total.getText().toString(), total.getText().toString().contains("33.58"));
        TextView submit = page.findViewById(R.id.bt_pay_submit);
        assertTrue(submit.isEnabled());

        submit.performClick();
        ShadowActivity shadow = shadowOf(page);
        // A one-element array lets the polling lambda store the intent it found, since a lambda
        // cannot assign a local variable.
        ShadowActivity.IntentForResult[] cashier = new ShadowActivity.IntentForResult[1];
        await(() -> (cashier[0] = shadow.getNextStartedActivityForResult()) != null);
        assertNotNull(cashier[0]);
        // The cashier intent is addressed by uri, so resolveActivity is what shows which activity
        // would handle it.
        assertEquals(MTCashierActivity.class.getName(), app.getPackageManager().resolveActivity(cashier[0].intent, 0).activityInfo.name);
        String tradeNumber = cashier[0].intent.getData().getQueryParameter("trade_number");
        // substring(1) drops only the first character of the trade number; the rest is parsed as
        // the order id.
        long orderId = Long.parseLong(tradeNumber.substring(1));
        String order = get("api/c/mallorder/detail?orderId=" + orderId);
        // 3058 matches the goods' 30.58 in hundredths, so the stored price leaves out the 3.00
        // delivery fee.
        assertTrue(order, order.contains("\"totalPrice\":3058"));
        assertTrue(get("api/c/malluser/cart/v2/simple").contains("\"allItemsCounts\":0"));

        // Delivers RESULT_OK to the preview as the cashier's answer. The page then starts the
        // detail page for the same order id and finishes.
        shadow.receiveResult(cashier[0].intent, Activity.RESULT_OK, null);
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getLongExtra("orderId", 0));
        assertTrue(page.isFinishing());
    }

    private static OrderPreviewActivity openPreview() {
        // These are the extras the cart passes, so the preview loads as it would after a real
        // check-out.
        Intent intent = new Intent().putExtra("arg_preview_action_select_id", 0).putExtra("key_shopping_cart_from", 1);
        return Robolectric.buildActivity(OrderPreviewActivity.class, intent).setup().visible().get();
    }

    @Test
    public void pickingUpDropsTheDeliveryFeeAndWaitsForTheTermsAgreed() throws Exception {
        OrderPreviewActivity page = openPreview();
        TextView total = page.findViewById(R.id.tv_total_pay_submit);
        await(() -> total.getText().toString().contains("33.58"));

        // Switching to pick-up drops the 3.00 fee, so the total goes from 33.58 to 30.58.
        page.findViewById(R.id.ship_take_out).performClick();
        await(() -> total.getText().toString().contains("30.58"));
        assertTrue(total.getText().toString(), total.getText().toString().contains("30.58"));
        page.findViewById(R.id.bt_pay_submit).performClick();
        // Idling lets the toast post. Submitting without agreeing must leave no started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please agree to the pick-up terms", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());

        // After the terms are agreed, submit reaches the cashier, whose uri uses the payment
        // scheme.
        page.findViewById(R.id.user_agree).performClick();
        page.findViewById(R.id.bt_pay_submit).performClick();
        ShadowActivity.IntentForResult[] cashier = new ShadowActivity.IntentForResult[1];
        await(() -> (cashier[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        assertEquals("meituanpayment", cashier[0].intent.getData().getScheme());
    }

    @Test
    public void aConfirmedSlotBecomesThePackagesDeliveryTime() throws Exception {
        OrderPreviewActivity page = openPreview();
        TextView total = page.findViewById(R.id.tv_total_pay_submit);
        await(() -> total.getText().toString().contains("33.58"));
        View list = page.findViewById(R.id.item_list);
        list.measure(0, 0);
        // The tall layout gives views to rows far down the list as well, so findViewById can reach
        // them.
        list.layout(0, 0, 1000, 8000);
        TextView time = page.findViewById(R.id.tv_delivery_time);
        // This default text shows before any slot is picked; the change is checked against it.
        await(() -> "Within 30 minutes".equals(String.valueOf(time.getText())));
        time.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PickerDialog);
        PickerDialog picker = (PickerDialog) ShadowDialog.getLatestDialog();

        // findViewById returns the first slot container in the picker, and that slot is the one
        // picked.
        View slot = picker.findViewById(R.id.delivery_time_container);
        String slotText = ((TextView) slot.findViewById(R.id.picker_time_text)).getText().toString();
        slot.performClick();
        picker.findViewById(R.id.select_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(picker.isShowing());
        String shown = ((TextView) page.findViewById(R.id.tv_delivery_time)).getText().toString();
        // The row shows a prefix, then a space and the slot's text; endsWith checks the slot was
        // applied without fixing the prefix.
        assertTrue(shown, shown.endsWith(" " + slotText));
    }

    @Test
    public void theAddressRowOpensTheUsersAddressesWithTheOrdersOneMarked() throws Exception {
        OrderPreviewActivity page = openPreview();
        TextView total = page.findViewById(R.id.tv_total_pay_submit);
        await(() -> total.getText().toString().contains("33.58"));
        View list = page.findViewById(R.id.item_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 8000);
        TextView shown = page.findViewById(R.id.address_text);
        // the user's address for the store
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("12 Riverside Road, Flat 3"));
        page.findViewById(R.id.layout_address_container).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // The address list is hosted by ShellActivity, which the preview starts for a result.
        assertEquals(ShellActivity.class.getName(), picker.intent.getComponent().getClassName());

        ShellActivity addresses = Robolectric.buildActivity(ShellActivity.class, picker.intent).setup().get();
        ViewGroup rows = addresses.findViewById(R.id.ll_address_list);
        await(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() > 0);
        // the page marks the order's address, whose id the preview handed it
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_address_selected).getVisibility());
        // tapping the marked address closes the page; the order keeps it
        rows.getChildAt(0).performClick();
        assertTrue(addresses.isFinishing());
        // Passes the address page's own result code and intent back to the preview, as the
        // framework would.
        shadowOf(page).receiveResult(picker.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("12 Riverside Road, Flat 3"));
    }

    @Test
    public void decliningCouponsOnTheCouponPageDropsTheSaving() throws Exception {
        // a group buy of five apples (44.95) reaches the 39.00 coupon's threshold
        Intent intent = new Intent().putExtra("sku_products", android.net.Uri.encode("[{\"skuId\":50001,\"count\":5}]"));
        GroupBuyPreviewActivity page = Robolectric.buildActivity(GroupBuyPreviewActivity.class, intent).setup().visible().get();
        TextView total = page.findViewById(R.id.tv_total_pay_submit);
        await(() -> total.getText().toString().contains("42.95"));
        assertTrue(total.getText().toString(), total.getText().toString().contains("42.95"));
        View list = page.findViewById(R.id.item_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 8000);
        assertEquals("Saves 5", ((TextView) page.findViewById(R.id.coupon_label)).getText().toString());

        page.findViewById(R.id.ll_coupon_container).performClick();
        ShadowActivity.IntentForResult couponPage = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SelectCouponActivity.class.getName(), couponPage.intent.getComponent().getClassName());
        // The coupon page receives the coupon the preview chose for the order, 7101.
        assertEquals(7101, couponPage.intent.getLongExtra("key_select_coupon_id", 0));
        SelectCouponActivity coupons = Robolectric.buildActivity(SelectCouponActivity.class, couponPage.intent).setup().get();
        // Declining coupons finishes the coupon page with a result, which is handed back below.
        coupons.findViewById(R.id.bt_un_use).performClick();
        assertTrue(coupons.isFinishing());

        shadowOf(page).receiveResult(couponPage.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        await(() -> total.getText().toString().contains("47.95"));
        assertTrue(total.getText().toString(), total.getText().toString().contains("47.95"));
    }

    @Test
    public void aRefusedPreviewClosesThePageWithTheErrorForTheCart() throws Exception {
        // the other store: the cart has nothing of it to order
        PoiInfo store = new PoiInfo();
        // Store 1002 has nothing in the cart, so the backend refuses the preview.
        store.poiId = 1002;
        PoiManager.getInstance().updatePoi(store, "FROM_TEST");
        OrderPreviewActivity page = openPreview();
        await(page::isFinishing);

        assertTrue(page.isFinishing());
        // The result code is RESULT_OK even so; the cart recognises the refusal by the error_code
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().hasExtra("error_code"));
    }

    private String get(String path) throws Exception {
        // Reads a backend path directly. The \A delimiter makes Scanner return the whole stream as
        // one token, and try-with-resources closes the stream.
        try (InputStream in = new URL(backend.baseUrl() + path).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
