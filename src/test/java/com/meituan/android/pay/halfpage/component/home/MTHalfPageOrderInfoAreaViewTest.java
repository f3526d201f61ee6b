/*
 * Builds the order area in a Robolectric app, binds one order of 30 to payments with different
 * checked discounts, and reads the price TextViews after each bind. The first bind is read at
 * once. Later binds are read only after a second of main-looper time, because a change of payment
 * rolls the amount over time. The count-down part starts the shared CountDownManager singleton and
 * checks the label it writes. It then stops the area's listening and watches whether later ticks
 * still write to that label.
 */
package com.meituan.android.pay.halfpage.component.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.pay.R;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.desk.component.bean.precomponent.PreTransInfo;
import com.meituan.android.paycommon.lib.utils.CountDownManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The half-page cashier's order area: the amount after the payment's checked discounts (at least
 * 0.01), the struck-through order amount while there is a discount, a roll to the new amount when
 * the payment changes, and the page's count-down until the area stops listening.
 */
@RunWith(RobolectricTestRunner.class)
public class MTHalfPageOrderInfoAreaViewTest {

    /**
     * Gson builds an MTPayment with one label that holds one child label of type discount,
     * switched on by check 1. The discount text is spliced in as a raw JSON number, so "5" becomes
     * a discount of 5.
     */
    private static MTPayment payment(String discount) {
        return new Gson().fromJson("{\"labels\":[{\"childrenLabel\":[{\"itemType\":\"discount\",\"discount\":" + discount
                + ",\"labelSwitch\":{\"check\":1}}]}]}", MTPayment.class);
    }

    @Test
    public void showsTheAmountAfterDiscountsAndRollsToTheNextOne() {
        Context context = RuntimeEnvironment.getApplication();
        MTHalfPageOrderInfoAreaView area = new MTHalfPageOrderInfoAreaView(context);
        PreTransInfo order = new Gson().fromJson("{\"orderMoney\":30}", PreTransInfo.class);
        TextView finalPrice = area.findViewById(R.id.mpay__id_halfpage_order_info_area_final_price);
        TextView originPrice = area.findViewById(R.id.mpay__id_halfpage_order_info_area_origin_price);

        // 30 minus 5 gives 25. While a discount applies, the original 30 stays visible with its
        // currency sign.
        area.bindInfo(order, payment("5"));
        assertEquals("25", finalPrice.getText().toString());
        assertEquals(View.VISIBLE, originPrice.getVisibility());
        assertEquals("¥30", originPrice.getText().toString());

        // 30 minus 40 gives -10, which is below the floor, so after the roll the area shows 0.01.
        area.bindInfo(order, payment("40"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0.01", finalPrice.getText().toString());

        // An empty MTPayment has no labels and so no discount. The amount rolls back to the
        // order's 30, and the struck-through price hides.
        area.bindInfo(order, new MTPayment());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("30", finalPrice.getText().toString());
        assertEquals(View.INVISIBLE, originPrice.getVisibility());

        TextView time = area.findViewById(R.id.mpay__id_halfpage_order_info_area_time);
        CountDownManager.getInstance().start(context, 90_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(context.getString(R.string.mpay__count_down) + " ", time.getText().toString());
        area.stopCountDown();
        // The label is blanked after stopping, so the next check proves that no later tick writes
        // to it again.
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", time.getText().toString());
    }
}
