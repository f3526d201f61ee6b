/*
 * Gives MTHalfPageHomeGuideView a recommend area whose payment key matches no payment in the list,
 * then sets a payment and checks that the view is hidden.
 */
package com.meituan.android.pay.halfpage.component.home;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.selectdialog.bean.MTHalfPageRecommendArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The half page's guide to a recommended payment.
 */
@RunWith(RobolectricTestRunner.class)
public class MTHalfPageHomeGuideViewTest {

    @Test
    public void aGuideWithNoRecommendedPaymentTakesAPaymentChange() {
        MTHalfPageHomeGuideView guide = new MTHalfPageHomeGuideView(RuntimeEnvironment.getApplication());
        MTPayment payment = new MTPayment();
        payment.setPayTypeUniqueKey("bankcard");
        MTHalfPageRecommendArea area = new MTHalfPageRecommendArea();
        // The area's key differs from the only payment's key, so the list holds no payment the
        // area points to.
        area.setPayTypeUniqueKey("credit");

        guide.showGuide(area, Collections.singletonList(payment));
        // setMTPayment is called after showGuide; with no recommended payment found, the view ends
        // GONE.
        guide.setMTPayment(payment);

        assertEquals(View.GONE, guide.getVisibility());
    }
}
