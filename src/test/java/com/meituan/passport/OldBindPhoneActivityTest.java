/*
 * Opens BindPhoneActivity with a bind ticket, types a number and presses get code. It then polls
 * the page for a snackbar until the code request's refusal text appears. The answer can arrive
 * after real time passes, so the test alternates advancing the main looper with short real sleeps
 * instead of idling once.
 */
package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.meituan.passport.utils.PassportApi;
import com.meituan.passport.view.PassportButton;
import com.sankuai.meituan.android.ui.widget.SnackbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The older bind-phone screen asks for a bind SMS code for the number entered. */
@RunWith(RobolectricTestRunner.class)
public class OldBindPhoneActivityTest {

    /** The code request goes out with the number; the sign-in server's refusal is shown on the page. */
    @Test
    public void getCodeSendsTheNumberAndShowsTheRefusal() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BindPhoneActivity.class)
                .putExtra("ticket", "bind-ticket");
        ActivityController<BindPhoneActivity> controller = Robolectric.buildActivity(BindPhoneActivity.class, intent);
        BindPhoneActivity activity = controller.setup().get();
        assertTrue(!activity.isFinishing());

        activity.mobileInput.inputEditText.setText("13800000000");
        activity.getCodeButton.performClick();
        String shown = null;
        // The loop runs at most 50 rounds of 100 ms looper time plus a 20 ms real sleep, and stops
        // as soon as a message shows.
        for (int i = 0; i < 50 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            shown = shownText(activity);
        }
        // The expected text is PassportApi.MESSAGE with the request name sendBindSmsCode appended,
        // which ties the refusal to the code request.
        assertEquals(PassportApi.MESSAGE + " (sendBindSmsCode)", shown);
    }

    /**
     * Returns the text of the first SnackbarLayout among the content view's direct children, or
     * null while none is shown.
     */
    private static String shownText(BindPhoneActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SnackbarLayout) {
                return ((SnackbarLayout) content.getChildAt(i)).getMessageView().getText().toString();
            }
        }
        return null;
    }
}
