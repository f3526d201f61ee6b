/*
 * Exercises UserCenter's account state and the account providers reached through CommonUtils and
 * ServiceLoaderHelper. The first test logs a user in, logs them out through negativeLogout, and
 * checks both the stored state and the login events in order. The second checks the logout query,
 * the switch-list report and the status provider.
 */
package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.api.IPassportProvider;
import com.meituan.passport.pojo.ExchangeableUser;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.utils.PassportApi;
import com.meituan.passport.pojo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import androidx.core.math.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /** A login stores the user and tells the followers; a component's logout clears it again. */
    @Test
    public void loginThenLogoutChangesTheAccountStateAndTellsFollowers() {
        UserCenter center = UserCenter.getInstance(RuntimeEnvironment.getApplication());
        List<UserCenter.LoginEvent> events = new ArrayList<>();
        // The subscription is made before loginSuccess, so events index 0 is the login and index 1
        // is the logout.
        center.loginEventObservable().subscribe(events::add);

        User user = new User();
        user.id = 42L;
        user.token = "t-42";
        // The 3 is the login type, which getLoginType returns below.
        center.loginSuccess(user, 3);

        assertTrue(center.isLogin());
        assertEquals("t-42", center.getToken());
        assertEquals(42L, center.getUserId());
        assertEquals(3, center.getLoginType());
        assertEquals(UserCenter.LoginEventType.login, events.get(0).type);
        assertEquals(42L, events.get(0).user.id);

        // The array lets the anonymous callback record that onSuccess ran; it is read right after
        // the call, so the callback is expected before negativeLogout returns.
        boolean[] told = new boolean[1];
        center.negativeLogout(new LogoutInfo("test", new LogoutInfo.DefaultData("done"), null),
                new com.meituan.passport.api.ILogoutCallback() {
                    @Override
                    public void onSuccess() {
                        told[0] = true;
                    }

                    @Override
                    public void onFailed() {
                    }
                });

        assertTrue(told[0]);
        assertFalse(center.isLogin());
        assertNull(center.getUser());
        assertEquals(UserCenter.LoginEventType.logout, events.get(1).type);
        // The logout event still carries the user with id 42, even though getUser now returns
        // null.
        assertEquals(42L, events.get(1).user.id);
    }

    /**
     * The account providers of the ServiceLoader table: the logout check asks the sign-in server
     * (whose stand-in refuses, so the refusal comes back, not the "no provider" null), the
     * account-switch report takes the newly signed-in user off the switch list, and the status
     * provider says the build is no debug build.
     */
    @Test
    public void theServiceTablesAccountProvidersCheckLogoutReportTheSwitchAndTellTheStatus() {
        // Only failures are recorded; onSuccess throws, so a passed check would fail the test.
        Throwable[] failed = new Throwable[1];
        CommonUtils.checkLogoutAsync("session-1", new LogoutInfo("test", new LogoutInfo.DefaultData("done"), null),
                new ICallbackBase() {
                    @Override
                    public void onSuccess(Object result) {
                        throw new AssertionError("the check has no server to pass it");
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        failed[0] = t;
                    }
                });
        // The result may be posted to the main looper, so the looper is drained before failed is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The failure must carry PassportApi.MESSAGE; a null here would mean no provider answered
        // at all.
        assertTrue(String.valueOf(failed[0]), failed[0] != null
                && String.valueOf(failed[0].getMessage()).contains(PassportApi.MESSAGE));

        ExchangeableUserManager switchList = ExchangeableUserManager.getInstance();
        ExchangeableUser before = new ExchangeableUser();
        before.userId = 77L;
        before.ticket = "ticket-77";
        // The saved entry has userId 77, the same id as the user reported next, so the report is
        // expected to drop it.
        switchList.saveExchangeableUser(before);
        User back = new User();
        back.id = 77L;
        back.token = "t-77";
        CommonUtils.reportExChangeableLogin(null, back);
        // Every remaining entry is checked, so a leftover 77 anywhere fails the test.
        for (ExchangeableUser user : switchList.getExchangeableUsers()) {
            assertTrue(user.userId != 77L);
        }

        // createAll returns the providers listed under the passport.status.debug key, and only the
        // first one is checked.
        List<IPassportProvider> status = com.sankuai.meituan.serviceloader.ServiceLoaderHelper.createAll(
                IPassportProvider.class, "passport.status.debug");
        assertFalse(status.get(0).isDebug());
    }
}
