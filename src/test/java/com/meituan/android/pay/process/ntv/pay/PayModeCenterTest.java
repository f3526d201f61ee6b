/*
 * Drives PayModeCenter.handleBankSelected on a real PayActivity, using cash desks parsed from
 * JSON. It idles the main looper so posted fragment work runs, then reads which fragment holds the
 * content container. Tests that handle a second desk build a fresh activity first, so the second
 * desk is not handled on top of the first one's page. The fingerprint tests click the confirm
 * page's buttons and idle again before reading the next fragment. The over-limit test reads the
 * latest dialog and the activity's result.
 */
package com.meituan.android.pay.process.ntv.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.desk.component.view.BankcardSelectCallback;
import com.meituan.android.pay.desk.payment.view.DefaultPaymentView;
import com.meituan.android.pay.fragment.FingerprintVerifyFragment;
import com.meituan.android.pay.fragment.VerifyTypeFragment;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.utils.HybridHalfPageCashierHelper;
import com.meituan.android.paybase.password.verifypassword.VerifyPasswordFragment;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.meituan.retail.v.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay step that takes the chosen payment on the pay page: a desk that pays at once runs the
 * pay mode of its verify type (password: the keyboard page with the desk's title; face on a phone
 * that can't check one: the password too); a fingerprint desk first shows the confirm page, whose
 * pay button opens the fingerprint check and whose password link pays with the password, and
 * which takes a bank card tapped in the payment list as its payment; a desk
 * whose payments are all over the limit says so and ends the pay page as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class PayModeCenterTest {

    /**
     * Built anew before each test and replaced inside some tests; select and content always act on
     * the current one.
     */
    private PayActivity activity;

    /**
     * The SDK is configured with the app's provider before each test, ahead of building the pay
     * activity.
     */
    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        MTPayConfig.config(app, new PayProviderImpl(app));
        activity = Robolectric.buildActivity(PayActivity.class).setup().get();
    }

    @Test
    public void directDesksRunThePayModeOfTheirVerifyType() {
        // verifyType 1 with canDirectPay 1 opens the password page, which shows the desk's
        // pageTitle in its title view.
        select("{\"verifyType\":1,\"canDirectPay\":1,\"pageTitle\":\"Pay 12.00\"}");
        VerifyPasswordFragment password = (VerifyPasswordFragment) content();
        assertEquals("Pay 12.00", ((TextView) password.getView().findViewById(R.id.title)).getText().toString());

        activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        // The test expects the password page for verifyType 4 as well.
        select("{\"verifyType\":4,\"canDirectPay\":1,\"pageTitle\":\"Pay 8.00\"}");
        assertTrue(content() instanceof VerifyPasswordFragment);
    }

    @Test
    public void fingerprintDeskConfirmsOnItsPageByFingerprintOrPassword() {
        // This desk has no canDirectPay, so it first shows the confirm page, with its
        // payButtonText on the pay button.
        String desk = "{\"verifyType\":2,\"pageTitle\":\"Pay 30.00\",\"payButtonText\":\"Pay now\"}";
        select(desk);
        VerifyTypeFragment confirm = (VerifyTypeFragment) content();
        TextView pay = confirm.getView().findViewById(R.id.mpay__verify_type_pay_button);
        assertEquals("Pay now", pay.getText().toString());
        pay.performClick();
        // The click's fragment change is posted, so the looper is idled before the content is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof FingerprintVerifyFragment);

        activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        select(desk);
        ((VerifyTypeFragment) content()).getView().findViewById(R.id.mpay__verify_type_password_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The password link also stores "1" under verify_type in PaymentPreferences.
        assertEquals("1", PaymentPreferences.getString(activity, "verify_type"));
        assertTrue(content() instanceof VerifyPasswordFragment);
    }

    @Test
    public void aPhoneWithAFingerprintIsNotToldTheCheckFailed() {
        // The fingerprint shadow reports hardware and one enrolled fingerprint, so this phone can
        // offer a fingerprint check.
        ShadowFingerprintManager fingerprints = Shadow.extract(
                ApplicationProvider.getApplicationContext().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        List<Integer> statuses = new ArrayList<>();
        // Records each status the cashier callback receives for this activity. The list must stay
        // empty while the fingerprint page opens.
        HybridHalfPageCashierHelper.setCashierCallback(activity, (status, success, data) -> statuses.add(status));
        select("{\"verifyType\":2,\"pageTitle\":\"Pay 30.00\"}");
        ((VerifyTypeFragment) content()).getView().findViewById(R.id.mpay__verify_type_pay_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof FingerprintVerifyFragment);
        assertTrue(statuses.toString(), statuses.isEmpty());
    }

    @Test
    public void aBankCardPickedFromTheListBecomesTheConfirmPagesPayment() {
        select("{\"verifyType\":2,\"pageTitle\":\"Pay 30.00\"}");
        VerifyTypeFragment confirm = (VerifyTypeFragment) content();
        MTPayment card = new MTPayment();
        card.setName("Bank B (5678)");
        // A standalone payment row, whose click callback points at the confirm page, its payment
        // data and the card, stands in for tapping that card in the payment list.
        DefaultPaymentView row = new DefaultPaymentView(activity);
        row.clickCallback = new BankcardSelectCallback(confirm, confirm.getPaymentData(), card);
        row.performClick();
        assertSame(card, confirm.getSelectedPayment());
        // The confirm page's second root child is read as the shown payment name, so the card's
        // name must appear there.
        assertEquals("Bank B (5678)", ((TextView) ((ViewGroup) confirm.getView()).getChildAt(1)).getText().toString());
    }

    @Test
    public void allPaymentsOverTheLimitEndThePayPageAsFailed() {
        // The desk's only payment is a bank card with status 4. The test expects the
        // all-banks-over-amount dialog for it.
        select("{\"verifyType\":1,\"canDirectPay\":1,\"mtPaymentListPage\":{\"mtPaymentList\":"
                + "[{\"payType\":\"bankcard\",\"name\":\"Bank A (1234)\",\"status\":4}]}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.mpay_all_banks_over_amount),
                ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        // The dialog's second button must end the pay page: it finishes with RESULT_FAIL and -9753
        // in the result's code extra.
        dialog.findViewById(R.id.alert_btn2).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(PayActivity.RESULT_FAIL, shadowOf(activity).getResultCode());
        assertEquals(-9753, shadowOf(activity).getResultIntent().getIntExtra("code", 0));
    }

    /**
     * Wraps the desk JSON as the cashDesk of a BankInfo and hands it to a new PayModeCenter. It
     * then idles the main looper so the fragment that was shown is in place when the test reads
     * it.
     */
    private void select(String cashDesk) {
        new PayModeCenter(activity).handleBankSelected(new Gson().fromJson("{\"cashDesk\":" + cashDesk + "}", BankInfo.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the fragment in the pay page's content container, or null if there is none.
     */
    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
