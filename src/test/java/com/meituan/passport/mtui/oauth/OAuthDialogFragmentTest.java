/*
 * Builds an OAuthDialogFragment from three items, shows it in a set-up FragmentActivity and checks
 * the rows it adds to the passport_more_other container. Clicking a row must hand that row's item
 * to the listener without closing the dialog. The cancel view must remove the fragment.
 */
package com.meituan.passport.mtui.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older list of other sign-in ways (nothing in the tree shows it). */
@RunWith(RobolectricTestRunner.class)
public class OAuthDialogFragmentTest {

    /** Its rows come from the arguments with dividers between them; a row tells the listener, cancel closes. */
    @Test
    public void aRowTellsTheListenerAndCancelCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OAuthDialogFragment dialog = OAuthDialogFragment.newInstance(Arrays.asList(
                OAuthDialogFragment.ItemData.create("weixin", "WeChat"),
                OAuthDialogFragment.ItemData.create("qq", "QQ"),
                OAuthDialogFragment.ItemData.create("password", "Password")));
        List<String> picked = new ArrayList<>();
        dialog.setItemClickListener((shown, item) -> picked.add(item.getType()));
        dialog.show(activity.getSupportFragmentManager(), "oauth");
        // show() commits its transaction later, so the main looper is idled to make getView()
        // return the dialog's view.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup rows = dialog.getView().findViewById(R.id.passport_more_other);
        // Three rows and the two dividers between them, after what the layout holds.
        int first = rows.getChildCount() - 5;
        // The last five children are laid out as row, divider, row, divider, row, so first is
        // WeChat and first + 2 is QQ. For example, if the layout already holds 2 views, the count
        // is 7 and first is 2.
        assertEquals("WeChat", ((TextView) rows.getChildAt(first)).getText().toString());
        assertEquals("QQ", ((TextView) rows.getChildAt(first + 2)).getText().toString());
        rows.getChildAt(first + 2).performClick();
        assertEquals(Arrays.asList("qq"), picked);
        // The tag still resolves after the row click, so a row click alone leaves the dialog
        // showing.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("oauth"));

        dialog.getView().findViewById(R.id.passport_more_other_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel's dismissal is committed later, so the looper is idled before checking that the
        // tag no longer resolves.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("oauth"));
    }
}
