/*
 * Feeds OAuth results into LoginUtils.handleActivityResult for a fragment added to an
 * AppCompatActivity, then reads the text of the Snackbar in the activity's content view. A weixin
 * result carrying a code leads to a server request whose refusal names codeOauth, and no
 * passport_loading fragment is left afterwards. A cancelled tencent result carries its own error
 * message, which is shown as is. hostFragment builds the host each test needs, and shownText reads
 * the first Snackbar it finds.
 */
package com.meituan.passport.oauthlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.meituan.passport.oauthlogin.moduleinterface.OAuthModuleInterface;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.PassportApi;
import com.sankuai.meituan.android.ui.widget.SnackbarLayout;
import com.sankuai.meituan.oauth.OauthResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Third-party sign-in: the OAuth page's result reaches the OAuth module the ServiceLoader table names. */
@RunWith(RobolectricTestRunner.class)
public class OAuthLoginModuleTest {

    /**
     * The fragment is added with commitNow, so getActivity() already returns the host when the
     * result is handled.
     */
    private Fragment hostFragment() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // activity creates them.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        return fragment;
    }

    /** An authorized WeChat account is signed in with its code; the sign-in server's refusal is shown. */
    @Test
    public void authorizedAccountSignsInThroughTheServer() throws Exception {
        // Confirms that the provider LoginUtils resolves is an OAuthModuleInterface before a
        // result is routed to it.
        assertTrue(LoginUtils.getOAuthProvider() instanceof OAuthModuleInterface);
        Fragment fragment = hostFragment();
        OauthResult result = new OauthResult();
        result.setType("weixin");
        result.setCode("auth-code");
        // The OauthResult travels under the parser's EXTRA_RESULT key.
        Intent data = new Intent().putExtra(OauthResultParser.EXTRA_RESULT, result);

        LoginUtils.handleActivityResult(fragment, "weixin", 1, Activity.RESULT_OK, data);
        // Polls until any Snackbar appears, for at most 50 passes of 100 ms looper time plus a 20
        // ms real sleep.
        for (int i = 0; i < 50 && shownText(fragment.getActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // WeChat accounts sign in by their code; the server stand-in names the call it refused.
        assertEquals(PassportApi.MESSAGE + " (codeOauth)", shownText(fragment.getActivity()));
        // After the refusal is shown, the passport_loading tag resolves to nothing.
        assertNull(fragment.getActivity().getSupportFragmentManager().findFragmentByTag("passport_loading"));
    }

    /** A cancelled QQ authorization shows the page's message and signs nobody in. */
    @Test
    public void cancelledAuthorizationShowsItsMessage() {
        Fragment fragment = hostFragment();
        // A cancelled authorization carries an error code, the platform name and a message under
        // the parser's error keys instead of an OauthResult.
        Intent data = new Intent()
                .putExtra(OauthResultParser.EXTRA_ERROR_CODE, -999)
                .putExtra(OauthResultParser.EXTRA_PLATFORM, "tencent")
                .putExtra(OauthResultParser.EXTRA_ERROR_MESSAGE, "cancelled by user");

        LoginUtils.handleActivityResult(fragment, "tencent", 1, Activity.RESULT_CANCELED, data);
        shadowOf(Looper.getMainLooper()).idle();

        // The message is shown exactly as it was passed in EXTRA_ERROR_MESSAGE.
        assertEquals("cancelled by user", shownText(fragment.getActivity()));
    }

    /**
     * Scans children from first to last and returns the first Snackbar's text, or null when none
     * is in the content view yet.
     */
    private static String shownText(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SnackbarLayout) {
                return ((SnackbarLayout) content.getChildAt(i)).getMessageView().getText().toString();
            }
        }
        return null;
    }
}
