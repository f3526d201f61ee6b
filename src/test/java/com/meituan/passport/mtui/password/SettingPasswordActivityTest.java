/*
 * Signs a user in through UserCenter, opens SettingPasswordActivity and drives its two password
 * fields and submit button. Each result is read back from the Snackbar the page adds to its
 * content view. Mismatched entries give the different-password string, and matching entries give
 * the refusal that names modifyPassword. The @After hook logs out so the signed-in user is not
 * left in the shared UserCenter for later tests.
 */
package com.meituan.passport.mtui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.PassportApi;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.ui.widget.SnackbarLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The signed-in user's set-password page. */
@RunWith(RobolectricTestRunner.class)
public class SettingPasswordActivityTest {

    @After
    public void logOut() {
        UserCenter.getInstance(ApplicationProvider.getApplicationContext()).positiveLogout();
    }

    /**
     * Two different entries are refused on the page; the same password twice goes to the sign-in
     * server, whose refusal is shown.
     */
    @Test
    public void sendsTheSamePasswordTwiceAndShowsTheRefusal() throws Exception {
        User user = new User();
        user.id = 9L;
        user.token = "tok-9";
        // The user is signed in before the activity is built, and the assertion below checks that
        // the page stayed open after setup.
        UserCenter.getInstance(ApplicationProvider.getApplicationContext()).loginSuccess(user, 1);
        SettingPasswordActivity activity = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.old_password)).setText("password-1");
        ((EditText) activity.findViewById(R.id.new_password)).setText("password-2");
        activity.findViewById(R.id.submit).performClick();
        assertEquals(activity.getString(R.string.passport_modify_password_different_password), waitForShown(activity, null));

        ((EditText) activity.findViewById(R.id.new_password)).setText("password-1");
        activity.findViewById(R.id.submit).performClick();
        // The earlier different-password Snackbar may still be in the content view, so it is
        // passed as other and only the newer refusal is returned.
        assertEquals(PassportApi.MESSAGE + " (modifyPassword)",
                waitForShown(activity, activity.getString(R.string.passport_modify_password_different_password)));
    }

    /** The newest message on the page other than the one given, waiting up to five seconds. */
    private static String waitForShown(SettingPasswordActivity activity, String other) throws InterruptedException {
        // Each of the 50 passes idles 100 ms of looper time and then sleeps 20 ms of real time.
        // That gives about five seconds of idled time, and the real sleep gives work on other
        // threads time to finish.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Children are scanned from last to first, so the most recently added Snackbar whose
            // text differs from other wins. When other is null, any Snackbar's text is returned.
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
        // Null means no matching message appeared in all 50 passes, which makes the caller's
        // assertEquals fail.
        return null;
    }
}
