/*
 * Replaces the account-login network service with one that records its PasswordLoginParams and
 * answers with a fixed user. It then opens the login screen and navigates to recommend_login with
 * a RecommendBean in the arguments. The test checks that the page shows the bean's name and a
 * number ending in its last four digits, types a password and taps login. It expects one request
 * carrying that password and the bean's ticket, then the answered user signed in. setUp turns
 * recommend mode on, and tearDown turns it off, drops the bean, empties the service table and logs
 * out.
 */
package com.meituan.passport.login.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.meituan.android.common.fingerprint.TouchSurfaceDelegate;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.PasswordLoginParams;
import com.meituan.passport.service.BaseRequestService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.TaskProvider;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The recommended-account login page of the login graph (nothing turns recommend mode on in the
 * tree, so the test does, as a host would): opened in the login screen's navigation with the
 * recommended account.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendLoginFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MSCEnvHelper.setContext(app);
        PageRenderUtils.setAppContext(app);
        // Setting the flag directly turns recommend mode on; disableRecommendMode undoes it in
        // tearDown.
        RecommendLoginHelper.getInstance().recommendMode = true;
    }

    @After
    public void tearDown() {
        RecommendLoginHelper.getInstance().disableRecommendMode();
        RecommendLoginHelper.getInstance().setRecommendBean(null);
        ((Map<?, ?>) TouchSurfaceDelegate.getInstance().target).clear();
        UserCenter.getInstance(app).logout(0);
        LoginRecord.getInstance(app).setLoginType(null);
    }

    /**
     * An account last signed in with its password shows its name and number; its password is sent
     * with the account's login ticket, and the server's user is signed in.
     */
    @Test
    public void aRecommendedAccountSignsInWithItsPasswordAndTicket() {
        User answer = new User();
        answer.id = 43;
        answer.token = "tk-43";
        List<PasswordLoginParams> sent = new ArrayList<>();
        ((Map<NetWorkServiceType, TaskProvider>) TouchSurfaceDelegate.getInstance().target).put(NetWorkServiceType.TYPE_ACCOUNT_LOGIN,
                () -> new BaseRequestService<PasswordLoginParams, User>() {
                    @Override
                    public void execute() {
                        // The request is recorded before the answer, so the test can read back the
                        // password and ticket that were sent.
                        sent.add(request);
                        // Answering synchronously through the success listener completes the login
                        // without any network.
                        getSuccessListener().onSuccess(answer);
                    }
                });
        AccountInitializer.getInstance().login();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecommendBean account = new RecommendBean();
        account.phoneNum = "13800138000";
        account.userName = "Ann";
        account.ticket = "auth-1";
        account.createUserApiType = 100;
        Bundle args = new Bundle();
        // The bean is passed under key.bundle.bean, the argument the page builds its account view
        // from.
        args.putParcelable("key.bundle.bean", account);
        NavControllerUtils.findNavController(activity).navigate(R.id.recommend_login, args);
        shadowOf(Looper.getMainLooper()).idle();
        RecommendLoginFragment page = (RecommendLoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Ann", page.titleView.getText().toString());
        // Only the tail is asserted because the rest of the number is masked; 8000 is the last
        // four digits of the bean's number.
        assertTrue(page.maskPhoneView.getText().toString(), page.maskPhoneView.getText().toString().endsWith("8000"));

        page.passwordInput.passwordEditText.setText("secret");
        page.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        // Password and loginAuthTicket are wrapped values, so they are read with getValue().
        assertEquals("secret", sent.get(0).password.getValue());
        assertEquals("auth-1", sent.get(0).loginAuthTicket.getValue());
        // Id 43 comes from the recording service's answer, showing that the response reached
        // UserCenter.
        assertEquals(43, UserCenter.getInstance(app).getUser().id);
    }
}
