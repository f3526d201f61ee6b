/*
 * Drives the secondary-check error handler on a bare AppCompat activity and checks its response to
 * an ApiException with code 101159. The handler should add the identity-check dialog fragment
 * under the tag "identify" and show the user name from the exception's JSON payload. The
 * observable it returns should emit nothing while the check is open. The main looper is drained
 * after subscribing so that queued fragment work has run before the fragment manager is queried.
 */
package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.SecondaryCheckHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IdentifyVerifyFragmentTest {

    /** A login answered with 101159 (number possibly re-issued) shows the identity check with the account's name. */
    @Test
    public void reissuedNumberShowsTheIdentityCheck() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup() runs onCreate, because AppCompatActivity requires
        // an AppCompat theme when it builds its views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        List<Object> emitted = new ArrayList<>();
        // Both next and error go into the one list, so an empty list at the end shows the handler
        // neither resumed nor failed the stream.
        new SecondaryCheckHandler(activity, "13800000000", "86", "dynamic", null, "login")
                .handleError(new ApiException("check", 101159, "user", "{\"userName\":\"Zhang\",\"userTicket\":\"ut\"}"), activity)
                .subscribe(emitted::add, emitted::add);
        // Draining the main looper runs any queued fragment transaction and dialog show before the
        // fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("identify");
        assertTrue(fragment instanceof IdentifyVerifyFragment);
        IdentifyVerifyFragment check = (IdentifyVerifyFragment) fragment;
        assertTrue(check.getDialog().isShowing());
        assertEquals(View.VISIBLE, check.usernameView.getVisibility());
        assertTrue(String.valueOf(check.usernameView.getText()), check.usernameView.getText().toString().contains("Zhang"));
        assertTrue(emitted.isEmpty());
    }
}
