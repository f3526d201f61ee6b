/*
 * Shows a dialog and clicks DialogClickListener kind 0, expecting the dialog to close and a
 * PayStatistics line with the page cid, that bid and the scene. It also adds a PaymentFragment
 * whose rows come from its payments list, and expects a row click to move the selection to that
 * row.
 */
package com.meituan.android.cashier.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.desk.payment.fragment.PaymentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * The cashier dialogs' shared click holder: kind 0 closes the guide to pay with an existing
 * payment and reports the close; the desk's payment rows use it to select their payment.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogClickListenerTest {

    @Test
    public void closesTheExistingPaymentGuideAndReportsTheClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewProgressView guide = new WebViewProgressView(activity, () -> { });
        guide.extraParams = Collections.singletonMap("scene", "home");
        guide.show();
        ShadowLog.clear();
        // The listener is handed a null view, and the close still happens.
        new DialogClickListener(guide, 0).onClick(null);
        assertFalse(guide.isShowing());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayStatistics")) {
            // The |= keeps the flag set once any line matches, so other PayStatistics lines logged
            // during the click do not fail the test.
            reported |= item.msg.contains("cid=c_PJmoK bid=b_pay_ofkpwvjx_mc") && item.msg.contains("scene=home");
        }
        assertTrue(reported);
    }

    @Test
    public void aTappedDeskPaymentRowIsSelected() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PaymentFragment page = new PaymentFragment();
        Gson gson = new Gson();
        MTPayment balance = gson.fromJson("{\"name\":\"balance\",\"payType\":\"balancepay\"}", MTPayment.class);
        MTPayment card = gson.fromJson("{\"name\":\"card\",\"payType\":\"bankpay\"}", MTPayment.class);
        // The payments and the selection are filled in before the fragment is added, so commitNow
        // builds the rows from them.
        page.payments.add(balance);
        page.payments.add(card);
        page.selectedPayment = balance;
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // holders is indexed like payments: index 1 is the card row.
        View cardRow = page.holders.get(1).paymentView;
        cardRow.performClick();
        assertEquals(card, page.selectedPayment);
        assertTrue(cardRow.isSelected());
        // The previously selected balance row loses its selected state, leaving only the tapped
        // row selected.
        assertFalse(page.holders.get(0).paymentView.isSelected());
    }
}
