package com.meituan.passport.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.passport.BasePassportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The dialog of other sign-in ways: a picked way opens its OAuth page for the login page. */
@RunWith(RobolectricTestRunner.class)
public class OAuthDialogTest {

    /** A login page without a privacy dialog of its own. */
    public static class Page extends BasePassportFragment {
        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    @Test
    public void pickedWayOpensItsOAuthPage_weChatWaitsForConfirmation() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        OAuthDialog dialog = new OAuthDialog();
        page.getChildFragmentManager().beginTransaction().add(dialog, "oauth").commitNow();
        ShadowLog.setLoggable("passport_report", Log.DEBUG);

        // WeChat asks the page to confirm first; a page without a privacy dialog starts nothing.
        dialog.requireView().findViewWithTag("weixin").performClick();
        assertEquals(0, ShadowLog.getLogsForTag("passport_report").size());
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("oauth"));

        // QQ starts at once: the dialog closes, and the OAuth front (a stand-in without QQ's page)
        // has no page for it, so the login page shows that QQ login is unavailable.
        dialog.requireView().findViewWithTag("tencent").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getChildFragmentManager().findFragmentByTag("oauth"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("passport_report");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("showMessage ")
                && logs.get(0).msg.endsWith("false, QQ\u767b\u5f55]"));
    }
}
