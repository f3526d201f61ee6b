/*
 * Drives the settings page with the real account manager and Robolectric shadows for toasts,
 * dialogs and started activities. setUp registers the app config and context with AppInitManager
 * and initialises RetailAccountManager. tearDown logs out through UserCenter, so a login from one
 * test does not leak into the next. After each login, click or upload the tests call idle, so work
 * posted to the main looper runs before the assertions read toasts, dialogs or the account state.
 */
package com.meituan.retail.c.android.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.android.common.log.LogUploader;
import com.meituan.retail.android.mine.R;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings page (manifest entry SettingActivity): a reported log is confirmed while the page
 * shows, logging out goes through its dialog, and closing the account calls customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        RetailAccountManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        UserCenter.getInstance(app).logout(0);
        AppInitManager.getInstance().setAppInfo(null);
    }

    /**
     * Runs the tasks queued on the main looper, so results posted there are visible to the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReportedLogIsConfirmedAndLogoutGoesThroughTheDialog() {
        // A user with an id and a token is logged in before the page is built, so the page shows
        // the log-out row.
        User user = new User();
        user.id = 42;
        user.token = "t42";
        UserCenter.getInstance(app).loginSuccess(user);
        idle();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The upload is forced while the page is showing, and the confirming toast is read back
        // after the looper idles.
        LogUploader.forceUpload(1);
        idle();
        assertEquals("log report success", ShadowToast.getTextOfLatestToast());

        View logout = page.findViewById(R.id.ll_log_out);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        idle();
        // The log-out click opens an AlertDialog; pressing its positive button logs the user out
        // and finishes the page.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(RetailAccountManager.getInstance().isLogin());
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingTheAccountCallsCustomerServiceOnceThePhonePermissionIsGiven() {
        // The call permission is granted up front, so the call can start without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // No user is logged in in this test, so the log-out row is gone.
        assertEquals(View.GONE, page.findViewById(R.id.ll_log_out).getVisibility());

        // Closing the account opens a dialog; its confirm leads to a second dialog whose phone row
        // starts the call.
        page.findViewById(R.id.ll_log_off).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_phone_confirm).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_phone).performClick();
        idle();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550123", call.getDataString());
        // The dialog no longer shows once the call has started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
