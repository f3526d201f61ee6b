/*
 * Opens the login screen the way the account initializer starts it, then adds the elder SMS and
 * elder password pages to its navigation controller as new destinations. These use the ids that
 * ElderLoginNavigateType gives them. The test types a number on the SMS page, moves to the
 * password page and back with their switch buttons, then ticks the checkbox and asks for a code.
 * At each step it checks that the page in fragment_container holds the same number. tearDown logs
 * out and clears the saved login type, so later tests start with no record.
 */
package com.meituan.passport.login.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.UserCenter;
import com.meituan.passport.login.ElderLoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavController;
import com.sankuai.meituan.navigation.NavControllerUtils;
import com.sankuai.meituan.navigation.common.NavDestination;
import com.sankuai.meituan.navigation.common.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The elder-mode login pages, which nothing in the tree shows: opened in the login screen's own
 * navigation, by the ElderLoginNavigateType ids they navigate with.
 */
@RunWith(RobolectricTestRunner.class)
public class ElderLoginPagesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MSCEnvHelper.setContext(app);
        PageRenderUtils.setAppContext(app);
    }

    @After
    public void tearDown() {
        UserCenter.getInstance(app).logout(0);
        LoginRecord.getInstance(app).setLoginType(null);
    }

    /**
     * The page on screen is whichever fragment the navigation placed in fragment_container.
     */
    private static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Navigation and fragment transactions are posted to the main looper, so each step is followed
     * by idle() before the page is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The elder SMS page hands the typed number to the elder password page and back; ticked, its
     * "get code" opens the elder code page for the number (the graph's elder_dynamic_verify).
     */
    @Test
    public void theElderPagesCarryTheNumberBetweenThem() {
        AccountInitializer.getInstance().login();
        // login() starts LoginActivity; that started intent is taken from the application's shadow
        // and used to build the activity, so it carries the same extras.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        NavController navigation = NavControllerUtils.findNavController(activity);
        // The new destinations reuse the current destination's navigator, so they open in the same
        // container.
        Navigator navigator = navigation.getCurrentDestination().getNavigator();
        navigation.addDestination(new NavDestination(navigator, ElderLoginNavigateType.DynamicAccount.getNavigationId(),
                "elder sms", ElderMobileIndexFragment.class.getName()));
        navigation.addDestination(new NavDestination(navigator, ElderLoginNavigateType.AccountPassword.getNavigationId(),
                "elder password", ElderAccountLoginFragment.class.getName()));
        navigation.navigate(ElderLoginNavigateType.DynamicAccount.getNavigationId());
        idle();

        ElderMobileIndexFragment sms = (ElderMobileIndexFragment) page(activity);
        sms.mobileInputView.phoneEditText.setText("13800138000");
        sms.getView().findViewById(R.id.passport_account_login).performClick();
        idle();
        ElderAccountLoginFragment password = (ElderAccountLoginFragment) page(activity);
        assertEquals("13800138000", password.accountInputView.getPhoneNumber());

        password.getView().findViewById(R.id.passport_account_dynamic_login).performClick();
        idle();
        sms = (ElderMobileIndexFragment) page(activity);
        assertEquals("13800138000", sms.mobileInputView.getPhoneNumber());
        // The checkbox is ticked first because the get-code click is expected to move on only with
        // it ticked.
        sms.mobileCheckBox.setChecked(true);
        sms.getView().findViewById(R.id.passport_get_code).performClick();
        idle();
        // The elder code page receives the number through its mobile field.
        assertEquals("13800138000", ((ElderDynamicAccountLoginFragment) page(activity)).mobile.number);
    }
}
