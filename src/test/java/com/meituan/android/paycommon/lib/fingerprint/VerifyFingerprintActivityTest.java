package com.meituan.android.paycommon.lib.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meituan.android.paybase.password.verifypassword.VerifyPasswordFragment;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The fingerprint page, opened by its manifest entry: this host has no fingerprint service, so
 * it goes to the pay password at once; the password typed goes back to the page that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyFingerprintActivityTest {

    @Test
    public void fallsBackToThePasswordAndAnswersIt() {
        VerifyFingerprintActivity activity = Robolectric.buildActivity(VerifyFingerprintActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFingerprintMode());
        assertEquals(1, activity.verifyTimes);
        VerifyPasswordFragment fragment = (VerifyPasswordFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        for (char digit : "246810".toCharArray()) {
            fragment.keyboard.keyboardListener.onInput(String.valueOf(digit));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("246810", shadowOf(activity).getResultIntent().getStringExtra("pay_password"));
    }
}
