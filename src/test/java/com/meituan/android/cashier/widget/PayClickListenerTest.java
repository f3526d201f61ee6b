/*
 * Robolectric test that builds a CashierWidget on the application context, replaces its listener
 * field with one that records which callback fired, and clicks the pay button.
 */
package com.meituan.android.cashier.widget;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.pay.common.payment.data.PaymentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The cashier widget's pay button goes through the shared pay click holder to its listener. */
@RunWith(RobolectricTestRunner.class)
public class PayClickListenerTest {

    @Test
    public void thePayButtonTellsTheListener() {
        CashierWidget widget = new CashierWidget(ApplicationProvider.getApplicationContext());
        List<String> heard = new ArrayList<>();
        // Records one word per callback, so the check below also shows that the payment callback
        // did not fire.
        widget.listener = new CashierWidget.Listener() {
            @Override
            public void onPaymentClicked(PaymentData payment) {
                heard.add("payment");
            }

            @Override
            public void onPayClicked() {
                heard.add("pay");
            }
        };
        // A single click must give exactly one pay and no payment.
        widget.payButton.performClick();
        assertEquals(List.of("pay"), heard);
    }
}
