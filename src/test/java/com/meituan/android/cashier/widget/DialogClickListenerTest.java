/*
 * Robolectric test that shows a PayExitDialog over a plain activity, clicks the view whose text is
 * the mpay cancel string, and checks that the dialog closes while the activity keeps running.
 */
package com.meituan.android.cashier.widget;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.pay.dialogfragment.PayExitDialog;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The sign-and-pay exit dialog's stay button (the shared dialog click holder) keeps the pay open. */
@RunWith(RobolectricTestRunner.class)
public class DialogClickListenerTest {

    @Test
    public void theStayButtonClosesOnlyTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Exit dialog for the sign flow with a single reason.
        PayExitDialog dialog = new PayExitDialog(activity, "sign", List.of("a reason"));
        dialog.show();
        // The button is found by its text rather than by an id, searching the dialog's whole decor
        // view tree.
        find(dialog.getWindow().getDecorView(), activity.getString(R.string.mpay__btn_cancel)).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /**
     * Depth-first search that returns the first TextView, buttons included, whose text equals the
     * given string, or null when none matches; a null result makes the click above fail with a
     * NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
