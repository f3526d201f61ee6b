package com.meituan.passport.onekeylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.passport.onekeylogin.dialog.OperatorLoginDialogFragment;
import com.meituan.passport.onekeylogin.moduleinterface.OperatorModuleInterface;
import com.meituan.passport.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The one-key login modules the passport finds through the app's ServiceLoader table. */
@RunWith(RobolectricTestRunner.class)
public class OperatorLoginModulesTest {

    /** The login page's operator module is the registered one; with no carrier prefetch it offers no one-key login. */
    @Test
    public void operatorModuleIsFoundAndReportsNoPrefetch() {
        assertTrue(LoginUtils.getOperatorProvider() instanceof OperatorModuleInterface);
        assertFalse(LoginUtils.isSupportOperatorLogin());
        assertEquals("", LoginUtils.getPhoneNumber());
    }

    /**
     * The login page opens the one-key dialog through the registered dialog provider with its
     * parameters; back (cancel) slides it out and dismisses it.
     */
    @Test
    public void startOperatorLoginShowsTheDialogAndCancelClosesIt() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("cate_page", "c_page");
        params.put("type", "account");
        LoginUtils.startOperatorLogin(activity, params);
        shadowOf(Looper.getMainLooper()).idle();

        OperatorLoginDialogFragment dialog = (OperatorLoginDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("OperatorLoginDialogFragment");
        assertEquals("c_page", dialog.cid);
        assertEquals("account", dialog.loginType);
        assertTrue(dialog.getDialog().isShowing());

        dialog.getDialog().cancel();
        assertTrue(dialog.animating);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("OperatorLoginDialogFragment"));
    }
}
