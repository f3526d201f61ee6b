/*
 * Drives the SMS login page the way the app reaches it: account login starts the login activity,
 * and the test builds that started intent into an activity and finds the SMS fragment in its
 * container. Clicking the privacy row twice must tick and then clear the agreement box. Clicking
 * the other-login button must move the navigation controller to the account-password destination.
 */
package com.meituan.android.cashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.android.common.fingerprint.TouchSurfaceDelegate;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.UserCenter;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.fragment.MobileIndexFragment;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavControllerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The shared click holder on the SMS login page as the app opens it: the agreement row (selector
 * 2) ticks and clears the box, and the "other way in" text button (its last arm) runs its action.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchClickListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The touch delegate's target map, the user center and the stored login type are singletons
     * that outlive one test. Left set, they would carry this test's login into the next test.
     */
    @After
    public void tearDown() {
        ((Map<?, ?>) TouchSurfaceDelegate.getInstance().target).clear();
        UserCenter.getInstance(app).logout(0);
        LoginRecord.getInstance(app).setLoginType(null);
    }

    @Test
    public void theAgreementRowTogglesTheBoxAndTheTextButtonRunsItsAction() {
        MSCEnvHelper.setContext(app);
        PageRenderUtils.setAppContext(app);
        AccountInitializer.getInstance().login();
        // getNextStartedActivity takes the intent that login() started from the shadow
        // application, so the built activity gets the same extras the app would send.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Idling runs the fragment work posted during setup, so the SMS fragment is in its
        // container before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MobileIndexFragment sms = (MobileIndexFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Starts from an unticked box, so the first click has a known result.
        sms.setCheckBoxChecked(sms.mobileCheckBox, false);

        sms.getView().findViewById(R.id.passport_privacy_layout).performClick();
        assertTrue(sms.mobileCheckBox.isChecked());
        sms.getView().findViewById(R.id.passport_privacy_layout).performClick();
        assertFalse(sms.mobileCheckBox.isChecked());

        sms.getView().findViewById(R.id.passport_login_other).performClick();
        // The navigation to the next page is posted, so the looper is idled before the current
        // destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginNavigateType.AccountPassword.getNavigationId(),
                NavControllerUtils.findNavController(activity).getCurrentDestination().getId());
    }
}
