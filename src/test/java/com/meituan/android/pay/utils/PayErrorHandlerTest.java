/*
 * Drives PayErrorHandler on fresh Robolectric PayActivity instances and reads each outcome from
 * the activity's finishing flag, its result code and the code and message extras of its result
 * intent.
 */
package com.meituan.android.pay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A failed pay step: a dialog for levels 2 and 3 whose button ends the pay with the error; a toast
 * and an immediate end for other levels.
 */
@RunWith(RobolectricTestRunner.class)
public class PayErrorHandlerTest {

    @Test
    public void dialogLevelsEndThePayOnlyWhenTheButtonIsTapped() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Level 2 is a dialog level, so the activity must still be running when the call returns;
        // it ends only after the dialog's button is tapped. The last argument is passed as 0.
        PayErrorHandler.handlePayException(activity, new PayException(118001, "Card frozen", 2, "118001", null), 0);
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // alert_btn1 is the button that ends the pay, and the finishing flag, RESULT_FAIL and code
        // 118001 are checked only after this click.
        dialog.findViewById(R.id.alert_btn1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(PayActivity.RESULT_FAIL, shadowOf(activity).getResultCode());
        assertEquals(118001, shadowOf(activity).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void otherLevelsEndThePayAtOnceAndMessagesKeepTheirCode() {
        PayActivity toast = Robolectric.buildActivity(PayActivity.class).setup().get();
        // Level 1 takes the toast path, so the activity is already finishing when the call
        // returns, with no tap needed.
        PayErrorHandler.handlePayException(toast, new PayException(7, "Busy", 1, "7", null), 0);
        assertTrue(toast.isFinishing());

        PayActivity message = Robolectric.buildActivity(PayActivity.class).setup().get();
        // A negative code such as -9753 is passed through unchanged into the result intent,
        // alongside the message text.
        PayErrorHandler.handleErrorMessage(message, "No network", -9753, PayErrorHandler.FROM_DIALOG_DISMISS);
        assertEquals(-9753, shadowOf(message).getResultIntent().getIntExtra("code", 0));
        assertEquals("No network", shadowOf(message).getResultIntent().getStringExtra("message"));
    }
}
