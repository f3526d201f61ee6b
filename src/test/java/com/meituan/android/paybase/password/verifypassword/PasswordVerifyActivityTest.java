package com.meituan.android.paybase.password.verifypassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meituan.android.paybase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The pay password page, opened by its manifest entry: the password typed on its keyboard page
 * goes back to the asking page through the ServiceLoader's answer; a tap beside the keyboard page
 * gives up; with no page text its dialog's button (the event bus's click half) closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordVerifyActivityTest {

    @Test
    public void thePasswordGoesBackToTheAskingPage() {
        PasswordPageText text = new PasswordPageText();
        text.setPageTip("Enter the pay password");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordVerifyActivity.class).putExtra("response", text);
        PasswordVerifyActivity activity = Robolectric.buildActivity(PasswordVerifyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VerifyPasswordFragment fragment = (VerifyPasswordFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        for (int i = 1; i <= 6; i++) {
            fragment.keyboard.keyboardListener.onInput(String.valueOf(i));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("123456", shadowOf(activity).getResultIntent().getStringExtra("pay_password"));

        PasswordVerifyActivity left = Robolectric.buildActivity(PasswordVerifyActivity.class, intent).setup().get();
        left.findViewById(R.id.content).performClick();
        assertTrue(left.isFinishing());
    }

    @Test
    public void withoutPageTextItsDialogClosesIt() {
        PasswordVerifyActivity activity = Robolectric.buildActivity(PasswordVerifyActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
