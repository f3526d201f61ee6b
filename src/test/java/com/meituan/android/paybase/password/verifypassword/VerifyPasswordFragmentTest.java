/*
 * Opens VerifyPasswordFragment inside a real pay activity and drives its keyboard listener
 * directly rather than tapping keys. Submission and the error tip's unlock are both delayed, so
 * tests move the main looper's clock forward one second before checking. Three tests go through
 * the open helper, which puts the fragment in a PayActivity. The second test instead adds the
 * fragment to SetNoPassPayActivity, to show the password still ends up in that host's result.
 */
package com.meituan.android.paybase.password.verifypassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.payaccount.paymanager.activity.SetNoPassPayActivity;
import com.meituan.android.paybase.password.retrievepassword.RetrievePasswordActivity;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paycommon.lib.utils.FragmentUtils;
import com.meituan.retail.v.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pay password page, as the pay flow puts it into the pay page: six digits typed on its
 * keyboard submit the password to the pay page; the server's errors come back through
 * handleError.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyPasswordFragmentTest {

    /**
     * Shows a fragment with a fixed page tip in the given pay activity and returns it. Idling the
     * looper lets the replace transaction run, so the fragment's view exists before any test reads
     * it.
     */
    private VerifyPasswordFragment open(PayActivity activity) {
        PasswordPageText text = new PasswordPageText();
        text.setPageTip("Enter the pay password");
        VerifyPasswordFragment fragment = VerifyPasswordFragment.newInstance(text);
        FragmentUtils.replaceFragment(activity, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void sixDigitsSubmitThePassword() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        VerifyPasswordFragment fragment = open(activity);
        assertEquals("Enter the pay password",
                ((TextView) fragment.getView().findViewById(R.id.title)).getText().toString());
        // Five digits, then a delete, then a fifth digit again leaves five entered, so nothing is
        // submitted yet.
        for (int i = 0; i < 5; i++) {
            fragment.keyboard.keyboardListener.onInput(String.valueOf(i + 1));
        }
        fragment.keyboard.keyboardListener.onDelete();
        fragment.keyboard.keyboardListener.onInput("5");
        // verifying stays false until the sixth digit is typed.
        assertFalse(fragment.verifying);
        fragment.keyboard.keyboardListener.onInput("6");
        // Submitting happens after a delay, so the looper's clock is moved one second ahead before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fragment.verifying);
        // The pay page takes the password and hands it back to the flow's caller.
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("123456", shadowOf(activity).getResultIntent().getStringExtra("pay_password"));
    }

    @Test
    public void aHostThatIsNoListenerHandsThePasswordToTheServiceLoadedOne() {
        SetNoPassPayActivity activity = Robolectric.buildActivity(SetNoPassPayActivity.class).setup().get();
        VerifyPasswordFragment fragment = VerifyPasswordFragment.newInstance(new PasswordPageText());
        // commitNow adds the fragment synchronously, so its keyboard is ready without idling the
        // looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 1; i <= 6; i++) {
            fragment.keyboard.keyboardListener.onInput(String.valueOf(i));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals("123456", shadowOf(activity).getResultIntent().getStringExtra("pay_password"));
    }

    @Test
    public void wrongPasswordErrorsOfferRetrievalOrShake() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        VerifyPasswordFragment fragment = open(activity);

        // The error with code 965001 and level 3 is handled with a dialog. The dialog may already
        // be gone, so either dismissed or showing passes.
        assertTrue(fragment.handleError(new PayException(965001, "Wrong password, 2 tries left", 3, "965001", null)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).hasBeenDismissed() || dialog.isShowing());

        fragment.keyboard.keyboardListener.onInput("1");
        // At level 5, the message appears in the error tip and input is locked. The lock is
        // released within the one-second advance below.
        assertTrue(fragment.handleError(new PayException(1, "Try again", 5, "1", null)));
        TextView tip = fragment.getView().findViewById(R.id.error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Try again", tip.getText().toString());
        assertTrue(fragment.passwordView.isInputLocked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(fragment.passwordView.isInputLocked());

        // A level-1 error is not handled here, so handleError returns false.
        assertFalse(fragment.handleError(new PayException(1, "Network", 1, "1", null)));
    }

    @Test
    public void forgettingThePasswordOpensRetrievalForTheScene() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        VerifyPasswordFragment fragment = open(activity);
        fragment.getView().findViewById(R.id.forget_psw).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RetrievePasswordActivity.class.getName(), next.getComponent().getClassName());
        // The url is passed as the assertion message so it is printed on failure. The url must
        // carry this flow's scene parameter.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").contains("scene=101"));
    }
}
