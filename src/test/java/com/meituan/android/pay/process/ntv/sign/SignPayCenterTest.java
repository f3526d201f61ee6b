/*
 * Feeds pay answers parsed from JSON into SignPayCenter.process on a PayActivity, idles the main
 * looper, and checks the fragment or dialog each answer brings up. The card-update test runs the
 * same answer twice on separate activities. It presses the alert's confirm on one and its other
 * button on the other. The second test sends four answers one after another to the same activity.
 * It reads the content container, or looks up the dialog fragment by tag for the points answer.
 */
package com.meituan.android.pay.process.ntv.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.dialogfragment.BankInfoDialogFragment;
import com.meituan.android.pay.dialogfragment.MSCWebViewComponent;
import com.meituan.android.pay.fragment.PayDialogHelper;
import com.meituan.android.pay.fragment.PaymentFragment;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.setpassword.SetPasswordFragment;
import com.meituan.android.paybase.password.verifypassword.VerifyPasswordFragment;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;
import com.meituan.retail.v.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign step of the pay page opens the step a pay answer asks for: the factors to sign (after
 * the card update alert, whose confirm goes on and whose other button gives the pay up), the pay
 * password to set or to check, the banks to bind a card from, or the answer's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SignPayCenterTest {

    /**
     * Replaced inside the card-update test, so that the give-up path starts on a fresh pay page.
     */
    private PayActivity activity;

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        MTPayConfig.config(app, new PayProviderImpl(app));
        activity = Robolectric.buildActivity(PayActivity.class).setup().get();
    }

    @Test
    public void cardUpdateAlertGoesOnToTheFactorsOrGivesThePayUp() {
        // The answer has one empty factor plus a card update alert. The alert's rightButton text
        // must appear on alert_btn1.
        String answer = "{\"factors\":[{}],\"cardUpdateAlert\":{\"pageTip\":\"Card changed\","
                + "\"leftButton\":\"Cancel\",\"rightButton\":\"Update\"}}";
        process(answer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.alert_btn1)).getText().toString());
        dialog.findViewById(R.id.alert_btn1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        PayDialogHelper factors = (PayDialogHelper) content();
        // The factors page gets the whole BankInfo as its serialized "bankInfo" argument, with the
        // single factor kept.
        assertEquals(1, ((BankInfo) factors.getArguments().getSerializable("bankInfo")).getFactors().size());

        activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        process(answer);
        // The other button must finish the pay page as cancelled, with -11016 in the result's code
        // extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn2).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(-11016, shadowOf(activity).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void eachAnswerOpensItsStep() {
        BankInfo setPassword = process("{\"passwordProcessInfo\":{\"guideTitle\":\"Set a pay password\"}}");
        SetPasswordFragment set = (SetPasswordFragment) content();
        assertEquals("Set a pay password", ((TextView) set.getView()).getText().toString());
        // process marks the password info as shown on the very BankInfo it was given, which is why
        // the helper returns it.
        assertTrue(setPassword.getPasswordProcessInfo().isShowAlready());

        process("{\"checkPayPasswordInfo\":{\"pageTitle\":\"Enter your pay password\"}}");
        VerifyPasswordFragment check = (VerifyPasswordFragment) content();
        assertEquals("Enter your pay password", check.pageText.getPageTitle());
        // The check page takes the answer's pageTitle and scene 5.
        assertEquals(5, check.scene);

        process("{\"banks\":[{}]}");
        // assertSame on the class rules out a subclass of PaymentFragment.
        assertSame(PaymentFragment.class, content().getClass());
        assertEquals(1, ((PaymentFragment) content()).bankInfo.getBanks().size());

        process("{\"pageMessage\":\"Use your points?\",\"pointDeductAlert\":{\"ruleContentUrl\":\"https://pay.test/rule\"}}");
        // The points answer opens a dialog fragment, found by its TAG rather than in the content
        // container.
        BankInfoDialogFragment alert = (BankInfoDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BankInfoDialogFragment.TAG);
        assertEquals("https://pay.test/rule", alert.bankInfo.getPointDeductAlert().getRuleContentUrl());
        ((MSCWebViewComponent.PointDeductDialog) alert.getDialog()).useButton.performClick();
        // Pressing use dismisses the dialog fragment. Idling lets the removal finish before the
        // tag lookup returns null.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(BankInfoDialogFragment.TAG) == null);
    }

    /**
     * Parses the answer, hands it to a new SignPayCenter and idles so posted fragment work is
     * done. It returns the same BankInfo so tests can see what process changed on it.
     */
    private BankInfo process(String answer) {
        BankInfo bankInfo = new Gson().fromJson(answer, BankInfo.class);
        new SignPayCenter(activity).process(bankInfo);
        shadowOf(Looper.getMainLooper()).idle();
        return bankInfo;
    }

    /**
     * Returns the fragment in the pay page's content container, or null if there is none.
     */
    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
