/*
 * Walks RebindPhoneActivity's steps for a signed-in user. The steps are the bound-number page, the
 * code page opened by showTicketFragment, the new-number input page, and the success page from
 * showMobileFragment. Each step is read from the fragment filling R.id.activity_container. Where a
 * step would wait on the sign-in server, the test calls the activity's step method directly. The
 * user is logged out after each test so the sign-in does not carry over.
 */
package com.meituan.passport.addifun.security.rebindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.param.Phone;
import com.meituan.passport.utils.PassportApi;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.ui.widget.SnackbarLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The signed-in user's phone rebinding: its steps in the screen's container. */
@RunWith(RobolectricTestRunner.class)
public class RebindPhoneActivityTest {

    @After
    public void logOut() {
        // positiveLogout clears the user the test signed in on the shared UserCenter instance.
        UserCenter.getInstance(ApplicationProvider.getApplicationContext()).positiveLogout();
    }

    /**
     * The first step shows the bound number and asks the sign-in server for its code, whose refusal
     * is shown; the code step hands the bound number, ticket and codes to the new number's step;
     * the last step closes the screen.
     */
    @Test
    public void walksTheRebindSteps() throws Exception {
        User user = new User();
        user.id = 7L;
        user.token = "tok-7";
        user.mobile = "13800001234";
        // The screen works on the signed-in user's mobile; this number is the one the first page
        // masks.
        UserCenter.getInstance(ApplicationProvider.getApplicationContext()).loginSuccess(user, 1);
        RebindPhoneActivity activity = Robolectric.buildActivity(RebindPhoneActivity.class).setup().get();

        assertTrue(shown(activity) instanceof PhoneNumberFragment);
        // The masked text keeps the first three and last four digits, so 13800001234 becomes
        // 138****1234.
        assertEquals(activity.getString(R.string.passport_rebind_current_mobile, "138****1234"),
                ((TextView) activity.findViewById(R.id.passport_rebind_current_mobile)).getText().toString());
        activity.findViewById(R.id.passport_rebind_change).performClick();
        // The code request is refused, so the refusal text is awaited rather than a page change.
        assertEquals(PassportApi.MESSAGE + " (sendBindSmsCode)", waitForMessage(activity));

        // Opens the code step directly with request code req-1, response code resp-1 and ticket
        // tok-7, since the refused request never opens it.
        activity.showTicketFragment("req-1", "resp-1", "tok-7");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.passport_rebind_code)).setText("4321");
        activity.findViewById(R.id.passport_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment input = shown(activity);
        assertTrue(input instanceof PhoneInputFragment);
        // The input page gets a Phone under phone_number built from the bound number, ticket
        // tok-7, typed code 4321 and resp-1, with req-1 passed separately as requestCode2. Joining
        // them into one string checks all five at once.
        Phone phone = (Phone) input.getArguments().getSerializable("phone_number");
        assertEquals("13800001234 tok-7 4321 resp-1 req-1", phone.number + " " + phone.ticket + " " + phone.code
                + " " + phone.responseCode + " " + input.getArguments().getString("requestCode2"));

        activity.showMobileFragment(new Mobile("13900005678", "86"));
        shadowOf(Looper.getMainLooper()).idle();
        // The success text is formatted from the country code 86 and the new number.
        assertEquals(activity.getString(R.string.passport_rebind_success, "86", "13900005678"),
                ((TextView) activity.findViewById(R.id.passport_rebind_new_mobile_text)).getText().toString());
        activity.findViewById(R.id.passport_rebind_done).performClick();
        assertTrue(activity.isFinishing());
        // Done closes the screen and reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static Fragment shown(RebindPhoneActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    /** The message shown on the page, waiting up to five seconds. */
    private static String waitForMessage(Activity activity) throws InterruptedException {
        // Each round advances the looper 100 ms and then sleeps 20 ms. Children are searched from
        // the last one so the newest snackbar wins.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ViewGroup content = activity.findViewById(android.R.id.content);
            for (int j = content.getChildCount() - 1; j >= 0; j--) {
                if (content.getChildAt(j) instanceof SnackbarLayout) {
                    return ((SnackbarLayout) content.getChildAt(j)).getMessageView().getText().toString();
                }
            }
            Thread.sleep(20);
        }
        return null;
    }
}
