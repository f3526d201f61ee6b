/*
 * Robolectric test for ViewOnInitLayoutObserver on a CashierFragment hosted in a PayBaseActivity.
 * The fragment is given two payments, the observer is attached to its content view with a
 * FragmentOwnerCallback, and global layouts are dispatched by hand. The guide is read back as
 * Robolectric's latest popup window, so the final assertion only holds if the second layout shows
 * no further popup.
 */
package com.meituan.android.cashier.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.cashier.fragment.FragmentOwnerCallback;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewOnInitLayoutObserverTest {

    /**
     * Minimal concrete subclass so that Robolectric can build a PayBaseActivity to host the
     * fragment.
     */
    public static class HostActivity extends PayBaseActivity {
    }

    /**
     * The cashier page's first layout shows the discount guide once, naming the selected payment;
     * its secondary action closes it and the page keeps its payments and selection.
     */
    @Test
    public void firstLayoutShowsTheGuideOnceAndItsSecondaryActionKeepsThePayments() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        CashierFragment fragment = CashierFragment.newInstance(null, "trade-1", "token-1");
        // commitNow attaches the fragment at once, so its contentView exists before the observer
        // is attached.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MTPayment wechat = payment("wechatpay");
        MTPayment alipay = payment("alipaywap");
        // wechat is first in the list, and the test expects it to be the selected payment that the
        // guide names.
        fragment.updatePaymentList(Arrays.asList(wechat, alipay), false);

        ViewOnInitLayoutObserver.observeInitLayout(fragment.contentView, new FragmentOwnerCallback(fragment));
        // The layout is dispatched by hand, and then the looper is idled so that any work the
        // observer posts can run.
        fragment.contentView.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(guide);
        assertTrue(guide.isShowing());
        assertEquals("wechatpay", ((TextView) guide.getContentView().findViewById(R.id.cashier__guide_payment)).getText().toString());

        // The secondary action only dismisses the guide; the list and the selected instance stay
        // the same.
        guide.getContentView().findViewById(R.id.cashier__guide_secondary).performClick();
        assertFalse(guide.isShowing());
        assertEquals(Arrays.asList(wechat, alipay), fragment.payments);
        assertSame(wechat, fragment.selectedPayment);

        // A second layout shows no new popup, so the latest popup is still the same guide.
        fragment.contentView.getViewTreeObserver().dispatchOnGlobalLayout();
        assertSame(guide, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Only the pay type is set, and that is the text the guide shows for the selected payment.
     */
    private static MTPayment payment(String payType) {
        MTPayment payment = new MTPayment();
        payment.setPayType(payType);
        return payment;
    }
}
