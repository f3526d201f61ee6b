/*
 * Exercises passport web-bridge handlers by invoking them through JsHandlerFactory with a JsHost
 * whose loadJs records each script sent back to the page. Each test builds a JsBean from a method
 * name, JSON arguments and a callback id, and checks that the factory resolved the expected
 * handler class. It then inspects the recorded scripts for error codes or a success status.
 * Sign-in state is set through UserCenter.loginSuccess and RecommendUserManager, and the After
 * method logs out and clears RecommendUserManager.instance so that no test inherits another's
 * user.
 */
package com.meituan.passport.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.UserCenter;
import com.meituan.passport.onekeylogin.jsbridge.ShowOperatorLoginDialog;
import com.meituan.passport.pojo.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Web pages reach the passport bridge handlers the app registers in its ServiceLoader table. */
@RunWith(RobolectricTestRunner.class)
public class PassportJsHandlersTest {

    /**
     * JUnit creates a new instance for each test, so this activity and the fields below are not
     * shared between tests.
     */
    private final Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
    /**
     * Scripts are kept in the order the handlers delivered them, and the tests read the answers by
     * index.
     */
    private final List<String> scripts = new ArrayList<>();
    private final JsHost host = new JsHost() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public String getUrl() {
            return "https://page.example/";
        }

        @Override
        public void loadJs(String script) {
            scripts.add(script);
        }
    };

    @After
    public void logOut() {
        UserCenter.getInstance(activity).positiveLogout();
        // Clearing the static instance drops the recommended users saved by the ticket test.
        RecommendUserManager.instance = null;
    }

    /**
     * The ticket test looks for "ticket-7" in the answer and the update test looks for "tok-7" as
     * the token afterwards.
     */
    private static User user() {
        User user = new User();
        user.id = 7L;
        user.token = "tok-7";
        user.mobile = "13800000000";
        user.loginAuthTicket = "ticket-7";
        return user;
    }

    /** Logged out: -1; logged in without a saved ticket: -2; with one: its user id and ticket. */
    @Test
    public void getLoginAuthTicketAnswersTheSignedInUsersTicket() {
        assertTrue(JsHandlerFactory.invoke(host, new JsBean("meituan.getLoginAuthTicket", "{}", "1"))
                instanceof GetAuthTicketJSHandler);
        assertTrue(scripts.get(0), scripts.get(0).contains("\"errorCode\":-1"));

        User user = user();
        // Signed in but with no recommended user recorded, the handler answers with errorCode -2.
        UserCenter.getInstance(activity).loginSuccess(user, 1);
        JsHandlerFactory.invoke(host, new JsBean("meituan.getLoginAuthTicket", "{}", "2"));
        assertTrue(scripts.get(1), scripts.get(1).contains("\"errorCode\":-2"));

        // Registering the user as a recommended account under the "dynamic" api type is the step
        // that lets the third call succeed with the user's ticket.
        RecommendUserManager.getInstance().addRecommendUser(user, RecommendUserManager.getInstance().apiTypeOf("dynamic"));
        JsHandlerFactory.invoke(host, new JsBean("meituan.getLoginAuthTicket", "{}", "3"));
        // Three calls give three scripts: the handler answered exactly once per invocation.
        assertEquals(3, scripts.size());
        assertTrue(scripts.get(2), scripts.get(2).contains("\"status\":\"success\""));
        assertTrue(scripts.get(2), scripts.get(2).contains("ticket-7"));
    }

    /** The refresh goes out for the signed-in user and the page is answered; the user stays signed in. */
    @Test
    public void updateUserInfoRefreshesAndAnswersThePage() {
        UserCenter.getInstance(activity).loginSuccess(user(), 1);
        assertTrue(JsHandlerFactory.invoke(host, new JsBean("meituan.updateUserInfo", "{}", "1"))
                instanceof UpdateUserInfo);
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("\"status\":\"success\""));
        // The refresh must leave the session as it was: still logged in, with the token that
        // user() set.
        assertTrue(UserCenter.getInstance(activity).isLogin());
        assertEquals("tok-7", UserCenter.getInstance(activity).getToken());
    }

    /** Other sign-in ways: an unknown type answers -2; "loginOther" sends the page back to the account login. */
    @Test
    public void otherLoginTypeRefusesAnUnknownTypeAndSendsThePageBack() {
        // An unrecognized loginType such as "x" is refused with errorCode -2.
        assertTrue(JsHandlerFactory.invoke(host, new JsBean("meituan.otherLoginType", "{\"loginType\":\"x\"}", "1"))
                instanceof com.meituan.passport.otherlogintype.OtherTypeLoginJsHandler);
        assertTrue(scripts.get(0), scripts.get(0).contains("\"errorCode\":-2"));

        JsHandlerFactory.invoke(host, new JsBean("meituan.otherLoginType", "{\"loginType\":\"loginOther\"}", "2"));
        // For "loginOther" the handler finishes the activity with RESULT_OK and a next_for_what
        // extra that names the page to return to.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        assertEquals("should_pop_back_dynamic_account_fragment",
                org.robolectric.Shadows.shadowOf(activity).getResultIntent().getStringExtra("next_for_what"));
        assertTrue(activity.isFinishing());
    }

    /** The one-key login dialog is refused to a signed-in user (-2), then to a page without its cid (-3). */
    @Test
    public void showOperatorLoginDialogRefusesASignedInUserThenAMissingCid() {
        // While signed in the refusal is -2; after logout the same empty arguments give -3, so the
        // signed-in check is reached before the cid check.
        UserCenter.getInstance(activity).loginSuccess(user(), 1);
        assertTrue(JsHandlerFactory.invoke(host, new JsBean("meituan.showChinaOperatorLoginDialog", "{}", "1"))
                instanceof ShowOperatorLoginDialog);
        assertTrue(scripts.get(0), scripts.get(0).contains("\"errorCode\":-2"));

        UserCenter.getInstance(activity).positiveLogout();
        JsHandlerFactory.invoke(host, new JsBean("meituan.showChinaOperatorLoginDialog", "{}", "2"));
        assertTrue(scripts.get(1), scripts.get(1).contains("\"errorCode\":-3"));
    }
}
