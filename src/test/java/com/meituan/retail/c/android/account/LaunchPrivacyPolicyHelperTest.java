/*
 * Drives the launch privacy dialog twice on one Robolectric activity and one helper. The first
 * round clicks disagree, after which the helper still reports the dialog as not shown. The second
 * round clicks agree, after which it reports it as shown. Both rounds pass fresh listener lambdas
 * that append to one shared list, so the final string checks both which listener fired and in what
 * order. The private lookup reaches the dialog's buttons by finding its fragment under the
 * helper's KEY tag.
 */
package com.meituan.retail.c.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The launch privacy dialog: disagreeing leaves it to be offered again, agreeing records that it
 * was shown; each choice reaches its own listener.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchPrivacyPolicyHelperTest {

    @Test
    public void onlyAgreeingRecordsTheDialogAsShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LaunchPrivacyPolicyHelper helper = new LaunchPrivacyPolicyHelper(activity);
        List<String> told = new ArrayList<>();
        assertFalse(helper.privacyDialogHasShown());

        helper.showPolicyDialog(activity.getSupportFragmentManager(), d -> told.add("disagree"), d -> told.add("agree"));
        // Idling the main looper lets the pending fragment transaction commit, so the dialog's
        // view exists before the button lookup.
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(activity).findViewById(R.id.passport_policy_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A disagree must leave the flag unset, so the second showPolicyDialog below still offers
        // a dialog the helper has not recorded.
        assertFalse(helper.privacyDialogHasShown());

        helper.showPolicyDialog(activity.getSupportFragmentManager(), d -> told.add("disagree"), d -> told.add("agree"));
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(activity).findViewById(R.id.passport_policy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.privacyDialogHasShown());
        // One entry is expected per round, so an extra call or a swapped listener changes this
        // string.
        assertEquals("[disagree, agree]", told.toString());
    }

    private static android.view.View dialogView(FragmentActivity activity) {
        // The cast assumes the fragment tagged KEY is this dialog type. If nothing was committed
        // under that tag, findFragmentByTag returns null and getView throws.
        LaunchPrivacyPolicyHelper.PrivacyPolicyDialogMaicai dialog = (LaunchPrivacyPolicyHelper.PrivacyPolicyDialogMaicai)
                activity.getSupportFragmentManager().findFragmentByTag(LaunchPrivacyPolicyHelper.KEY);
        return dialog.getView();
    }
}
