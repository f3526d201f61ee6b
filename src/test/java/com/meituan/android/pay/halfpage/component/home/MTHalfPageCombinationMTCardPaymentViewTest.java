/*
 * Parses MTPayment objects from JSON, passes them to
 * MTHalfPageCombinationMTCardPaymentView.setMTPayment, and reads its text views, its minor payment
 * view and isCombined. The listener records what it hears into one list, so the order of the two
 * callbacks can be checked as well as their content. The same row is then given a second payment
 * to see the combination part go away.
 */
package com.meituan.android.pay.halfpage.component.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.bean.Payment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The half page's balance combination row: the balance payment with its balance, and, while its
 * list holds payments, the card it is combined with and the amount that card pays; a tap on the
 * balance toggles the combination, a tap on the card changes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MTHalfPageCombinationMTCardPaymentViewTest {

    @Test
    public void showsTheCombinationAndHearsItsParts() {
        // A balance payment with a balance of 20 and a combine amount of 30.5, whose list page has
        // one payment and a hung card named Bank B with extension (1234).
        MTPayment combined = new Gson().fromJson("{\"payType\":\"balancepay\",\"name\":\"Balance\",\"status\":0,"
                + "\"balance\":20,\"combineMoney\":30.5,\"mtPaymentListPage\":{\"mtPaymentList\":[{\"name\":\"Bank B\"}],"
                + "\"hungCard\":{\"name\":\"Bank B\",\"cardInfo\":{\"nameExt\":\"(1234)\"}}}}", MTPayment.class);
        assertTrue(MTHalfPageCombinationMTCardPaymentView.isCombinableType(combined));
        MTHalfPageCombinationMTCardPaymentView row = new MTHalfPageCombinationMTCardPaymentView(RuntimeEnvironment.getApplication());
        List<Object> heard = new ArrayList<>();
        row.setOnChangePaymentListener(new MTHalfPageCombinationMTCardPaymentView.OnChangePaymentListener() {
            @Override
            public void onPaymentChanged(Payment selectedPayment) {
                heard.add(selectedPayment.getName());
            }

            @Override
            public void onCombinationToggled() {
                heard.add("toggled");
            }
        });
        row.setMTPayment(combined);
        assertTrue(row.isCombined());
        assertEquals("Balance", row.majorNameView.getText().toString());
        // The balance 20 is shown as "¥20" with no decimals, while 30.5 shows as "¥30.5", so no
        // fixed two-place format is applied.
        assertEquals("¥20", row.balanceView.getText().toString());
        assertEquals(View.VISIBLE, row.minorPaymentView.getVisibility());
        // The card's name and its name extension are joined with nothing between them.
        assertEquals("Bank B(1234)", row.minorNameView.getText().toString());
        assertEquals("¥30.5", row.combineMoneyView.getText().toString());
        ((View) row.majorNameView.getParent()).performClick();
        row.minorPaymentView.performClick();
        assertEquals(List.of("toggled", "Bank B"), heard);

        // A valuecard payment with no list page is shown alone: the row says it is not combined
        // and hides the card part.
        MTPayment alone = new Gson().fromJson("{\"payType\":\"valuecard\",\"name\":\"Card\",\"status\":0,\"balance\":5}", MTPayment.class);
        row.setMTPayment(alone);
        assertFalse(row.isCombined());
        assertEquals(View.GONE, row.minorPaymentView.getVisibility());
        // A quickbank payment type is not combinable.
        assertFalse(MTHalfPageCombinationMTCardPaymentView.isCombinableType(
                new Gson().fromJson("{\"payType\":\"quickbank\"}", MTPayment.class)));
    }
}
