/*
 * Runs each login interceptor alone in an InterceptorChain and records what the chain's callback
 * hears. Login is driven through UserCenter's loginSuccess, loginCancel and logout. After each of
 * these calls the main looper is idled, so reactions posted to it land before the assertions.
 * setUp ties RetailAccountManager to the test application, and tearDown logs out so a signed-in
 * user never carries into the next test.
 */
package com.meituan.retail.c.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.RouterInterceptor;
import com.meituan.retail.c.android.account.RetailAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The RouterMap router's login interceptors that no table registers (the two need_login checks and
 * the plain login check), each run in the router's interceptor chain: a signed-out user is sent to
 * login and the route goes on once signed in, or fails (-500) when login is cancelled; the
 * need_login checks let a route without need_login=1 through at once.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginInterceptorsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, so the account manager is initialised
        // against it every time.
        RetailAccountManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // logout(0) returns the shared UserCenter to signed out; the loop in the first test also
        // does this at the end of each pass.
        UserCenter.getInstance(app).logout(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two of the three interceptors share the simple name CheckLoginInterceptor, so the one from
     * the interceptor package is written with its full name.
     */
    private static RouterInterceptor[] interceptors() {
        return new RouterInterceptor[]{new CheckLoginInterceptor(),
                new com.meituan.retail.c.android.router.interceptor.CheckLoginInterceptor(), new LoginInterceptor()};
    }

    /** Runs the interceptor in a chain for the uri; the outcomes it hears ("done" or the failure code). */
    private List<String> run(RouterInterceptor interceptor, String uri) {
        // An empty list on return means the chain is still waiting, neither completed nor failed;
        // the callback keeps this list, so outcomes that arrive later still land in it.
        List<String> outcomes = new ArrayList<>();
        RouterRequest request = RouterRequest.builder().context(app).uri(Uri.parse(uri)).build();
        new InterceptorChain(request, Collections.singletonList(interceptor), new InterceptorChain.Callback() {
            @Override
            public void onComplete(RouterRequest r) {
                outcomes.add("done");
            }

            @Override
            public void onFail(RouterRequest r, int code) {
                outcomes.add(String.valueOf(code));
            }
        }).proceed();
        // Lets anything the interceptor posted to the main looper run before outcomes is handed
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        return outcomes;
    }

    private void signIn() {
        // A User with an id and a token is handed to loginSuccess, and that is what lets a chain
        // held back for login resume.
        User user = new User();
        user.id = 42;
        user.token = "t42";
        UserCenter.getInstance(app).loginSuccess(user);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSignedOutUserLogsInFirstAndTheRouteGoesOnOnceSignedIn() {
        for (RouterInterceptor interceptor : interceptors()) {
            List<String> outcomes = run(interceptor, "shopapp://www.shop.example/order_list?need_login=1");
            // The interceptor's class name is the assertion message, so a failure names the
            // interceptor that broke.
            assertEquals(interceptor.getClass().getName(), "[]", outcomes.toString());
            // The request's context is the application, so the login screen is recorded on the
            // application's shadow.
            assertNotNull(shadowOf(app).getNextStartedActivity());

            signIn();
            // The list returned before login now holds done: the route held back for login resumed
            // once loginSuccess reached the interceptor.
            assertEquals(interceptor.getClass().getName(), "[done]", outcomes.toString());
            // Signed in, the next route goes on at once.
            assertEquals("[done]", run(interceptor, "shopapp://www.shop.example/order_list?need_login=1").toString());
            // Logged out again so that the next interceptor in the loop starts signed out.
            UserCenter.getInstance(app).logout(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cancellingLoginFailsTheRoute() {
        for (RouterInterceptor interceptor : interceptors()) {
            List<String> outcomes = run(interceptor, "shopapp://www.shop.example/order_list?need_login=1");
            // Cancelling while the chain waits ends it through onFail with code -500.
            UserCenter.getInstance(app).loginCancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(interceptor.getClass().getName(), "[-500]", outcomes.toString());
        }
    }

    @Test
    public void theNeedLoginChecksLetOtherRoutesThroughWithoutLogin() {
        for (RouterInterceptor interceptor : new RouterInterceptor[]{new CheckLoginInterceptor(),
                new com.meituan.retail.c.android.router.interceptor.CheckLoginInterceptor()}) {
            assertEquals("[done]", run(interceptor, "shopapp://www.shop.example/order_list").toString());
            assertEquals("[done]", run(interceptor, "shopapp://www.shop.example/order_list?need_login=0").toString());
            // Only the value 1 asks for login: 0, the word true and a missing parameter all
            // complete at once.
            assertEquals("[done]", run(interceptor, "shopapp://www.shop.example/order_list?need_login=true").toString());
        }
        // None of these runs started a screen, so no started activity is recorded.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
