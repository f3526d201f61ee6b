/*
 * Builds a DirectPayResultHandler on a real PayActivity with a CashierView that records each
 * promotion it is given, then fails the request with a PayException of code 117003. The test
 * clicks the second button of the latest shown dialog and idles the main looper so the posted
 * reset runs. It then checks that exactly one null promotion was applied.
 */
package com.meituan.android.cashier.payresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.meituan.android.cashier.common.CashierView;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A direct-pay request refused with 117003: its dialog's button (the shrunk holder l0) posts the
 * promotion reset (holder k0, type 2) to the page's task queue, which clears the cashier's
 * promotion.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectPayResultHandlerTest {

    @Test
    public void theBusyDialogsButtonClearsThePromotion() {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        List<Promotion> applied = new ArrayList<>();
        // Only applyPromotion records anything; the toast and loading methods are no-ops, so they
        // add nothing to the check.
        CashierView cashier = new CashierView() {
            public void applyPromotion(Promotion promotion) {
                applied.add(promotion);
            }

            public void showToast(String content) {
            }

            public void hideLoading() {
            }
        };
        // The first two constructor arguments are null; this test reaches only the exception path.
        DirectPayResultHandler handler = new DirectPayResultHandler(null, null, activity, cashier, "p1");

        handler.onRequestException(new PayException(117003, "Try again later", 0, "E117003", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // alert_btn2 is the button whose click posts the promotion reset.
        dialog.findViewById(R.id.alert_btn2).performClick();
        // Without this idle, the posted reset would not have run yet and applied would be empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, applied.size());
        // The reset passes a null promotion to clear the cashier's current one.
        assertNull(applied.get(0));
    }
}
