/*
 * Starts RetrievePassportActivity through its static start helper, then builds a real activity
 * from the resulting intent. The test walks the retrieve navigation through the account,
 * security-code and new-password steps, each hosted in fragment_container. The account step's code
 * request is refused, so the test navigates to CheckSecurity itself with a bundle holding
 * phoneNumber and a request code. Each step is checked by the fragment shown, the toolbar title
 * and the Snackbar text that waitForMessage polls from the content view.
 */
package com.meituan.passport.mtui.retrieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.meituan.passport.utils.PassportApi;
import com.meituan.passport.view.PassportToolbar;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.ui.widget.SnackbarLayout;
import com.sankuai.meituan.navigation.NavControllerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The older native password retrieval: its steps over the retrieve graph. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePassportActivityTest {

    /**
     * The number it was started with fills the first step, whose code request the sign-in server
     * refuses; after the server's codes the code step leads to the new password, which goes out only
     * when entered the same twice; each step sets the toolbar's title.
     */
    @Test
    public void walksTheRetrieveSteps() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RetrievePassportActivity.start(host, "13800001234", "86");
        // Robolectric does not launch the activity, so the intent is taken from the host's shadow
        // and used to build it. This way the number and country code passed to start reach the
        // first step.
        Intent intent = shadowOf(host).getNextStartedActivity();
        RetrievePassportActivity activity = Robolectric.buildActivity(RetrievePassportActivity.class, intent).setup().get();
        PassportToolbar toolbar = activity.findViewById(R.id.toolbar);

        assertTrue(shown(activity) instanceof InputAccountFragment);
        assertEquals(activity.getString(R.string.passport_retrieve_login_password), toolbar.getTitle().toString());
        assertEquals("13800001234", ((EditText) activity.findViewById(R.id.passport_retrieve_mobile)).getText().toString());
        activity.findViewById(R.id.passport_retrieve_next).performClick();
        // The refusal names sendSmsCode, the request the first step sends when next is clicked.
        assertEquals(PassportApi.MESSAGE + " (sendSmsCode)", waitForMessage(activity, null));

        Bundle answer = new Bundle();
        answer.putString("phoneNumber", "13800001234");
        answer.putString(InputAccountFragment.REQUEST_CODE, "req-1");
        // The bundle's keys carry phoneNumber and the request code req-1 into the code step, which
        // later forwards req-1.
        NavControllerUtils.findNavController(activity).navigate(RetrieveNavigateType.CheckSecurity.getValue(), answer);
        // Navigation commits a fragment transaction, so the looper is idled to make the code field
        // exist before it is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.passport_retrieve_code)).setText("4321");
        activity.findViewById(R.id.passport_retrieve_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof InputNewPasswordFragment);
        // The code step passes the typed 4321 under SMS_CODE and forwards req-1 under REQUEST_CODE
        // to the password step. The two are joined here with a space into one string.
        assertEquals("4321 req-1", shown(activity).getArguments().getString(CheckSecurityFragment.SMS_CODE) + " "
                + shown(activity).getArguments().getString(InputAccountFragment.REQUEST_CODE));
        assertEquals(activity.getString(R.string.passport_retrieve_checksecurity_toreset), toolbar.getTitle().toString());

        ((EditText) activity.findViewById(R.id.passport_retrieve_password)).setText("password-1");
        ((EditText) activity.findViewById(R.id.passport_retrieve_password_confirm)).setText("password-2");
        activity.findViewById(R.id.passport_retrieve_submit).performClick();
        String differ = activity.getString(R.string.passport_modify_password_different_password);
        // The sendSmsCode refusal from the first step can still be in the content view, so it is
        // excluded to catch the newer different-password message.
        assertEquals(differ, waitForMessage(activity, PassportApi.MESSAGE + " (sendSmsCode)"));
        ((EditText) activity.findViewById(R.id.passport_retrieve_password_confirm)).setText("password-1");
        activity.findViewById(R.id.passport_retrieve_submit).performClick();
        // Only entries that match are sent, and the refusal then names modifyPassword.
        assertEquals(PassportApi.MESSAGE + " (modifyPassword)", waitForMessage(activity, differ));
    }

    /**
     * Returns whichever fragment is currently in fragment_container, which is where each retrieve
     * step is shown.
     */
    private static Fragment shown(RetrievePassportActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The newest message on the page other than the one given, waiting up to five seconds. */
    private static String waitForMessage(Activity activity, String other) throws InterruptedException {
        // Runs up to 50 passes of 100 ms looper time plus a 20 ms real sleep. Each pass scans from
        // the newest child down and returns the first Snackbar text not equal to other, or null
        // when time runs out.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ViewGroup content = activity.findViewById(android.R.id.content);
            for (int j = content.getChildCount() - 1; j >= 0; j--) {
                if (content.getChildAt(j) instanceof SnackbarLayout) {
                    String text = ((SnackbarLayout) content.getChildAt(j)).getMessageView().getText().toString();
                    if (!text.equals(other)) {
                        return text;
                    }
                }
            }
            Thread.sleep(20);
        }
        return null;
    }
}
