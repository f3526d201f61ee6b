/*
 * Runs the login screen under Robolectric the way the app opens it. AccountInitializer.login()
 * starts an activity, the test builds LoginActivity from that started intent, and it drains the
 * main looper so navigation settles before the current page is read. Tests click through the SMS,
 * password and code pages, answer the password-login request through a provider map held on
 * TouchSurfaceDelegate, and watch UserCenter's login events for cancels. The provider map,
 * UserCenter's sign-in and LoginRecord's type are reset after each test so one test's state does
 * not leak into the next.
 */
package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.fragment.AccountLoginFragment;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;
import com.meituan.passport.login.fragment.MobileIndexFragment;
import com.meituan.passport.pojo.User;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.service.TaskProvider;
import com.meituan.android.common.fingerprint.TouchSurfaceDelegate;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavControllerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * The login screen as the app opens it: the account service's login action, the navigation host
 * of its layout and the pages its graph names.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // Each test runs with a fresh Robolectric application, so the context is fetched and
        // handed to these static helpers again every time.
        app = RuntimeEnvironment.getApplication();
        MSCEnvHelper.setContext(app);
        PageRenderUtils.setAppContext(app);
    }

    @After
    public void tearDown() {
        ((Map<?, ?>) TouchSurfaceDelegate.getInstance().target).clear();
        // logout(0) and a null login type undo what the password-login test stores in these
        // instances shared through getInstance.
        UserCenter.getInstance(app).logout(0);
        LoginRecord.getInstance(app).setLoginType(null);
    }

    /**
     * The login action only starts an activity, so the next started intent is taken from the
     * shadow application and built here. Idling afterwards lets posted navigation run, so the
     * shown page is the settled one rather than the loading page.
     */
    private LoginActivity openLogin() {
        AccountInitializer.getInstance().login();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment page(LoginActivity activity) {
        // Looks the current page up by container id; callers cast it to the page they expect, so a
        // wrong page fails with a ClassCastException.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theAppsLoginActionOpensTheLoginScreenOnTheSmsLoginPage() {
        AccountInitializer.getInstance().login();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks that the intent matches a manifest entry
        // for LoginActivity, not just that some intent was started.
        assertEquals(LoginActivity.class.getName(), started.resolveActivity(app.getPackageManager()).getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No carrier number and no earlier login: the loading page gives way to the SMS login.
        assertTrue(page(activity) instanceof MobileIndexFragment);
        // The nav controller's destination is checked as well as the fragment class, since that id
        // is what the DynamicAccount navigate type maps to.
        assertEquals(LoginNavigateType.DynamicAccount.getNavigationId(),
                NavControllerUtils.findNavController(activity).getCurrentDestination().getId());
    }

    @Test
    public void theLinksBetweenTheSmsPasswordAndCodePagesCarryTheNumber() {
        AccountInitializer.getInstance().login();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity activity = controller.get();
        MobileIndexFragment sms = (MobileIndexFragment) page(activity);
        // The number is typed before switching pages so it can be seen carried into the password
        // page's input.
        sms.mobileInputView.phoneEditText.setText("13800138000");
        sms.getView().findViewById(R.id.passport_account_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AccountLoginFragment account = (AccountLoginFragment) page(activity);
        assertEquals("13800138000", account.accountInputView.getPhoneNumber());

        // Recreated (e.g. turned), the screen keeps the page it shows and its way on.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        account = (AccountLoginFragment) page(activity);
        assertEquals(LoginNavigateType.AccountPassword.getNavigationId(),
                NavControllerUtils.findNavController(activity).getCurrentDestination().getId());
        account.getView().findViewById(R.id.passport_account_dynamic_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sms = (MobileIndexFragment) page(activity);
        assertEquals("13800138000", sms.mobileInputView.getPhoneNumber());

        // With the agreement ticked, "get code" opens the code page for the number.
        sms.mobileCheckBox.setChecked(true);
        // The agreement was ticked just before; with it unticked, get code shows the privacy
        // dialog instead, as getCodeWithTheAgreementUntickedAsksForItFirst checks.
        sms.getView().findViewById(R.id.passport_get_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800138000", ((DynamicAccountLoginFragment) page(activity)).mobile.number);
    }

    @Test
    public void aPasswordLoginsAnswerReachesUserCenterAndClosesTheScreen() {
        // The sign-in server is not rebuilt: the request the page sends is answered here with its user.
        User answer = new User();
        answer.id = 42;
        answer.token = "tk-42";
        ((Map<NetWorkServiceType, TaskProvider>) TouchSurfaceDelegate.getInstance().target).put(NetWorkServiceType.TYPE_ACCOUNT_LOGIN,
                () -> new BaseRequestService<PasswordLoginParams, User>() {
                    @Override
                    public void execute() {
                        getSuccessListener().onSuccess(answer);
                    }
                });
        LoginActivity activity = openLogin();
        ((MobileIndexFragment) page(activity)).navigateToAccountPasswordLogin();
        shadowOf(Looper.getMainLooper()).idle();
        AccountLoginFragment account = (AccountLoginFragment) page(activity);
        account.accountInputView.phoneEditText.setText("13800138000");
        account.passwordInputView.passwordEditText.setText("secret");
        account.accountCheckBox.setChecked(true);
        account.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // All these checks read back the one answer: token tk-42, id 42, the ACCOUNT login type
        // recorded, and the screen finishing once signed in.
        assertTrue(UserCenter.getInstance(app).isLogin());
        assertEquals("tk-42", UserCenter.getInstance(app).getToken());
        assertEquals(42, AccountInitializer.getInstance().getUserId());
        assertEquals(LoginRecord.LoginType.ACCOUNT, LoginRecord.getInstance(app).getLoginType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheLoginScreenCancelsTheLogin() {
        java.util.List<UserCenter.LoginEventType> events = new java.util.ArrayList<>();
        // Subscribing before the screen opens catches every event it sends; the list must end as
        // exactly one cancel, so a stray login or a second cancel fails.
        UserCenter.getInstance(app).loginEventObservable().subscribe(e -> events.add(e.type));
        LoginActivity activity = openLogin();
        // The title bar's back button (DispatchClickListener's login arm) goes back as the key does.
        for (int i = 0; i < activity.titleBar.getChildCount(); i++) {
            if (activity.titleBar.getChildAt(i) instanceof android.widget.ImageButton) {
                activity.titleBar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
        assertEquals(java.util.List.of(UserCenter.LoginEventType.cancel), events);
    }

    @Test
    public void getCodeWithTheAgreementUntickedAsksForItFirst() {
        LoginActivity activity = openLogin();
        MobileIndexFragment sms = (MobileIndexFragment) page(activity);
        sms.mobileInputView.phoneEditText.setText("13800138000");
        sms.mobileCheckBox.setChecked(false);
        sms.getView().findViewById(R.id.passport_get_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page stays the SMS page and the privacy dialog sits in its child fragment manager,
        // showing that get code was held back.
        assertTrue(page(activity) instanceof MobileIndexFragment);
        assertTrue(sms.getChildFragmentManager().findFragmentByTag("privacyAgreementDialog_dynamic") != null);
    }

    @Test
    public void theDialogButtonListenersLoginArmsGoOnToTheDefaultPageOrGiveTheLoginUp() {
        java.util.List<UserCenter.LoginEventType> events = new java.util.ArrayList<>();
        UserCenter.getInstance(app).loginEventObservable().subscribe(e -> events.add(e.type));
        LoginActivity activity = openLogin();
        ((MobileIndexFragment) page(activity)).navigateToAccountPasswordLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // onClick gets a null view, so these login arms act on the activity alone; use-point goes
        // back to the default SMS page.
        new com.meituan.android.pay.dialogfragment.UsePointDeductClickListener(activity, 1).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof MobileIndexFragment);
        // Skip finishes the screen, and the only event sent is one cancel.
        new com.meituan.android.pay.dialogfragment.SkipPointDeductClickListener(activity, 1).onClick(null);
        assertTrue(activity.isFinishing());
        assertEquals(java.util.List.of(UserCenter.LoginEventType.cancel), events);
    }
}
