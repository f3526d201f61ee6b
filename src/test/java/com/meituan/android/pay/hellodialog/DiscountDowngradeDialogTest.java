/*
 * Parses a downgrade answer with Gson, shows the dialog, and checks its tip text and detail rows.
 * It then presses confirm on that dialog and cancel on a second dialog built from the same info.
 * The listener records each call in order, so the final list shows that each button reached its
 * own callback once.
 */
package com.meituan.android.pay.hellodialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.pay.model.bean.DiscountDowngrade;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dialog that tells the user a discount was dropped: its amount, its parts and its answers. */
@RunWith(RobolectricTestRunner.class)
public class DiscountDowngradeDialogTest {

    @Test
    public void showsTheNewAmountAndPassesTheAnswerOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The detail list holds one real entry and a null. The container ends up with one row, so
        // a null entry adds no row.
        DiscountDowngrade info = new Gson().fromJson("{\"orderMoney\":\"12.50\",\"message\":\"The coupon expired\","
                + "\"downgradeDetail\":[{\"title\":\"Balance\",\"msg\":\"2.50\"},null]}", DiscountDowngrade.class);
        final List<String> answers = new ArrayList<>();
        // A single listener serves both dialogs, so the order of its calls shows which button
        // fired.
        DiscountDowngradeDialog.DowngradeActionListener listener = new DiscountDowngradeDialog.DowngradeActionListener() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        DiscountDowngradeDialog dialog = new DiscountDowngradeDialog(activity, info, listener);
        dialog.show();
        assertEquals("The coupon expired", ((TextView) dialog.findViewById(R.id.mpay__discount_downgrade_tip)).getText().toString());
        LinearLayout details = dialog.findViewById(R.id.mpay__discount_downgrade_combine_detail_container);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(1, details.getChildCount());

        // Confirm closes the dialog, which is why cancel is tried on a fresh second dialog with
        // the same listener.
        dialog.findViewById(R.id.mpay__discount_downgrade_submit_button).performClick();
        assertFalse(dialog.isShowing());
        DiscountDowngradeDialog second = new DiscountDowngradeDialog(activity, info, listener);
        second.show();
        second.findViewById(R.id.mpay__dialog_cancel).performClick();
        assertEquals("[confirm, cancel]", answers.toString());
    }
}
