/*
 * Builds an MTPayDialogHandler on a real PayActivity with a pop window bean of type 2 and a router
 * dialog callback that counts dismissals. showPopWindow puts a PayLaterDialogFragment into the
 * page's fragment manager. The looper is idled before the fragment is looked up by tag, and again
 * after the cancel click, so the fragment transaction and the dismissal both run. The dialog's
 * title and cancel texts come from the bean's title and lbtn fields.
 */
package com.meituan.android.cashier.newrouter.mtpaydialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.dialog.PayLaterGuideDialog;
import com.meituan.android.cashier.dialogfragment.PayLaterDialogFragment;
import com.meituan.android.cashier.model.bean.CashierPopWindowBean;
import com.meituan.android.cashier.newrouter.CashierRouter;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.config.TestPayProvider;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cashier's pop window of type 2, the pay-later sign guide: it shows the guide dialog with the
 * window's texts, and closing it tells the router's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLaterGuideTest {

    /**
     * Incremented by the dialog callback lambda on each close; JUnit builds a new test instance
     * per test, so it starts at 0.
     */
    private int dismissed;

    @Test
    public void showsTheGuideDialogAndTellsTheRouterWhenItCloses() {
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new TestPayProvider());
        PayActivity page = Robolectric.buildActivity(PayActivity.class).setup().get();
        NewCashierParams params = new NewCashierParams(MTCashierActivity.parseParams(Uri.parse(
                "meituanpayment://cashier/launch?trade_number=t1&pay_token=p1")));
        // The cast fixes CashierRouter.DialogCallback as the lambda's target type.
        MTPayDialogHandler handler = new MTPayDialogHandler(page, params, (CashierRouter.DialogCallback) () -> dismissed++);
        // The second argument is null, so no cashier accompanies the pop window.
        handler.setPopAndCashier(new Gson().fromJson("{\"type\":2,\"payLaterPopDetailInfoBean\":"
                + "{\"title\":\"Pay later\",\"lbtn\":\"Not now\",\"rbtn\":\"Sign\",\"score\":0}}", CashierPopWindowBean.class), null);

        assertTrue(handler.showPopWindow().isSuccess());
        // The fragment is committed through the main looper, so it cannot be found by tag before
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        PayLaterDialogFragment fragment = (PayLaterDialogFragment) page.getSupportFragmentManager().findFragmentByTag(PayLaterDialogFragment.TAG);
        PayLaterGuideDialog dialog = (PayLaterGuideDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pay later", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Not now", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());

        dialog.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // One cancel click gives exactly one callback.
        assertEquals(1, dismissed);
    }
}
