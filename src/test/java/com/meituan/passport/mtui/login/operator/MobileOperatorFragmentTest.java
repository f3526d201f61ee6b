package com.meituan.passport.mtui.login.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.login.LoginRecord;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older carrier sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class MobileOperatorFragmentTest {

    /**
     * It shows the number last signed in with; signing in waits for the terms to be ticked, then
     * starts with the loading dialog.
     */
    @Test
    public void showsTheLastNumberAndStartsTheCarrierSignIn() {
        LoginRecord.getInstance(ApplicationProvider.getApplicationContext()).saveMobile("86", "13800001234");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MobileOperatorFragment fragment = new MobileOperatorFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("13800001234", ((TextView) fragment.getView().findViewById(R.id.phone_number)).getText().toString());
        fragment.getView().findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.getChildFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));

        ((CompoundButton) fragment.getView().findViewById(R.id.passport_mobile_operator_checkbox)).setChecked(true);
        fragment.getView().findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
    }
}
