/*
 * Routes the exchangeShop URI with promotion 8001 and store 1001, then builds the started
 * ChangePurchaseGoodsActivity. It waits for the message line to become visible before reading the
 * list. The test checks the rows and the exchanged-count message, chooses one good, then tries a
 * second one beyond the limit of one and expects a toast with the count unchanged. Finally it
 * confirms and waits for the page to finish.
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
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1547110515925340116406;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The exchange goods panel (route /promotion/exchangeShop): a promotion's goods to choose and put into the cart. */
@RunWith(RobolectricTestRunner.class)
public class ChangePurchaseGoodsActivityTest extends BackendScreenTest {

    /**
     * Reads a row's title from the text of its second child; this fits only goods rows, not the
     * divider.
     */
    private static String title(View row) {
        return ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
    }

    @Test
    public void routeListsThePromotionsGoodsAndPutsTheChosenOneIntoTheCart() throws Exception {
        new RouterMap1547110515925340116406().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(RouterRequest.builder().context(host)
                .uri(Uri.parse("shopapp://www.shop.example/promotion/exchangeShop?promotion_id=8001&poi_id=1001")).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ChangePurchaseGoodsActivity.class.getName(), started.getComponent().getClassName());

        ChangePurchaseGoodsActivity page = Robolectric.buildActivity(ChangePurchaseGoodsActivity.class, started).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_list);
        TextView message = page.findViewById(R.id.tv_msg);
        // The list and message are read only after the message line becomes visible.
        await(() -> message.getVisibility() == View.VISIBLE);
        // Rows exist as child views only after a layout pass, so the list is measured and laid out
        // before getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // One level: its two goods with a divider between them, none chosen; one may be exchanged.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Apple 500g", title(list.getChildAt(0)));
        // The goods sit at positions 0 and 2 because the divider takes position 1.
        assertEquals("Tomato 500g", title(list.getChildAt(2)));
        assertEquals("已换购0/1件", message.getText().toString());

        list.getChildAt(0).performClick();
        // Choosing the first good raises the count from 0/1 to 1/1.
        assertEquals("已换购1/1件", message.getText().toString());
        list.getChildAt(2).performClick();
        // With 1 of 1 already chosen, the second click is refused with a toast and the message
        // stays at 1/1.
        assertEquals("已达到可购买数量上限", ShadowToast.getTextOfLatestToast());
        assertEquals("已换购1/1件", message.getText().toString());

        page.findViewById(R.id.btn_ok).performClick();
        // Confirming may finish the page only later, so the test waits on isFinishing before
        // asserting it.
        await(page::isFinishing);
        assertTrue(page.isFinishing());
    }
}
