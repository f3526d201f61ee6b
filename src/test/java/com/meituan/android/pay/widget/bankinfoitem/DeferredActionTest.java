/*
 * Runs DeferredAction with kind 0 twice on one options row in a plain Activity. The first run only
 * focuses the row's field and opens nothing. The second run, on a field that is already focused,
 * shows the options dialog, whose second line reads Passport.
 */
package com.meituan.android.pay.widget.bankinfoitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.pay.model.bean.BankFactor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The deferred step of an options row (kind 0): focus first, and once focused, its options. */
@RunWith(RobolectricTestRunner.class)
public class DeferredActionTest {

    @Test
    public void aRowGetsFocusAndAFocusedRowOpensItsOptions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BankFactor factor = new Gson().fromJson("{\"factorKey\":\"id_type\",\"factorType\":\"options\","
                + "\"options\":[\"ID card\",\"Passport\"]}", BankFactor.class);
        BankInfoItemView row = new BankInfoItemView(activity, factor, null);
        activity.setContentView(row);
        // The field is made focusable in touch mode so that the first run can give it focus.
        row.editText.setFocusableInTouchMode(true);

        new DeferredAction(row, 0).run();
        assertTrue(row.editText.isFocused());
        // No dialog exists yet: the first run stops after focusing.
        assertNull(ShadowDialog.getLatestDialog());

        new DeferredAction(row, 0).run();
        // The dialog is checked only after the main looper has run the work queued by the second
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        // The content view wraps a single ViewGroup whose children are the option lines, in the
        // factor's order.
        ViewGroup lines = (ViewGroup) ((ViewGroup) options.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Passport", ((TextView) lines.getChildAt(1)).getText().toString());
    }
}
