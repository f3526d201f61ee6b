/*
 * Puts an order info line into a PayActivity's content and gives it a cashier parsed from JSON
 * with one order block. It then checks that a click shows a popup listing that block, and that the
 * popup's close icon dismisses it.
 */
package com.meituan.android.cashier.base.view.revision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cashier's order info line on a pay page: a tap opens the order's details over the page, and
 * the popup's close icon closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoPopupClickListenerTest {

    @Test
    public void aTapShowsTheOrderBlocksAndTheCloseIconClosesThem() {
        PayActivity page = Robolectric.buildActivity(PayActivity.class).setup().get();
        CashierOrderInfoView line = new CashierOrderInfoView(page);
        ((ViewGroup) page.findViewById(R.id.content)).addView(line);
        // The data field is set directly after the view is added. The JSON holds one block titled
        // Goods, so the popup's container should get exactly one child.
        line.cashierData = new Gson().fromJson("{\"orderInfo\":{\"block\":[{\"block_type\":\"type_1\",\"block_title\":\"Goods\","
                + "\"block_content\":[{\"item_name\":\"Apples\"}]}]}}", Cashier.class);

        line.performClick();
        // Robolectric's shadow application records the latest popup window shown, which is how the
        // test reaches a popup the view creates itself.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout blocks = popup.getContentView().findViewById(R.id.order_info_container);
        assertEquals(1, blocks.getChildCount());
        assertEquals("Goods", ((TextView) blocks.getChildAt(0).findViewById(R.id.block_title)).getText().toString());

        popup.getContentView().findViewById(R.id.dialog_close_icon).performClick();
        assertFalse(popup.isShowing());
    }
}
