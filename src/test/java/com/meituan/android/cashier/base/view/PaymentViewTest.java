/*
 * Checks how the two payment row views turn a payment's status into an enabled state and a
 * discount tag text. Each payment is built from JSON, so each status combination is set directly.
 */
package com.meituan.android.cashier.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.meituan.android.pay.common.payment.bean.MTPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cashier's payment rows render each status through their switch maps: the
 * Meituan-pay row by the pair of its payment's and its card's status, the combinable row by its
 * combine status.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentViewTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private static MTPayment payment(int status, String statusInfo, Integer cardStatus) {
        // A null card status leaves out mtPaymentListPage entirely, so the payment has no hung
        // card. Any number adds a hung card named card whose statusInfo is card info.
        String card = cardStatus == null ? "" : ",\"mtPaymentListPage\":{\"hungCard\":{\"name\":\"card\",\"status\":"
                + cardStatus + ",\"statusInfo\":\"card info\"}}";
        return new Gson().fromJson("{\"name\":\"balance\",\"status\":" + status + ",\"statusInfo\":\"" + statusInfo
                + "\"" + card + "}", MTPayment.class);
    }

    private MTPaymentView mtRow(MTPayment payment) {
        MTPaymentView row = new MTPaymentView(context);
        row.bind(payment);
        return row;
    }

    private static String tag(com.meituan.android.pay.desk.payment.view.DefaultPaymentView row) {
        // A hidden tag reads as null, so assertEquals(null, ...) checks that the tag is not shown
        // rather than that it is empty.
        return row.discountTagView.getVisibility() == View.VISIBLE ? row.discountTagView.getText().toString() : null;
    }

    @Test
    public void meituanPayRowShowsEachStatusPair() {
        MTPaymentView error = mtRow(payment(1, "not usable", null));
        assertFalse(error.isEnabled());
        assertEquals("not usable", tag(error));
        MTPaymentView overAmount = mtRow(payment(4, "over the amount", 0));
        assertFalse(overAmount.isEnabled());
        assertEquals("over the amount", tag(overAmount));

        MTPaymentView normal = mtRow(payment(0, "", 0));
        assertTrue(normal.isEnabled());
        assertEquals("balance", normal.nameView.getText().toString());
        assertEquals(null, tag(normal));
        // Card status 2 alone, on a normal payment, puts the card's text in the tag.
        assertEquals("card info", tag(mtRow(payment(0, "", 2))));
        assertEquals("notice", tag(mtRow(payment(2, "notice", null))));
        MTPaymentView both = mtRow(payment(2, "notice", 2));
        assertTrue(both.isEnabled());
        // Payment status 2 and card status 2 together keep the row enabled and show both texts
        // joined by one space.
        assertEquals("notice card info", tag(both));
    }

    @Test
    public void combinableRowShowsItsCombineStatus() {
        PaymentView combined = new PaymentView(context);
        combined.bind(payment(0, "", 0));
        assertTrue(combined.isEnabled());
        // On the combinable row, a normal payment with a hung card shows the card's name as its
        // tag, not the card's statusInfo.
        assertEquals("card", tag(combined));

        PaymentView alone = new PaymentView(context);
        alone.bind(payment(2, "notice", null));
        assertTrue(alone.isEnabled());
        // Status 2 without a card leaves the combinable row enabled with no tag shown.
        assertEquals(null, tag(alone));

        PaymentView abnormal = new PaymentView(context);
        abnormal.bind(payment(3, "not usable", 0));
        // Status 3 disables the combinable row and shows the payment's own text.
        assertFalse(abnormal.isEnabled());
        assertEquals("not usable", tag(abnormal));
    }
}
