/*
 * Checks the passport's upkeep directly against UserCenterImpl, SsoTokenStore, LoginState and
 * TrafficPrivacyHelper. The token checks stamp a token's update time at login, then see whether
 * TokenAgeCheckTask posts work to the main looper. The set-up test clears UserCenter's static
 * instance by reflection so that getInstance runs its start-up again, and it restores the original
 * instance in finally.
 */
package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.passport.interceptor.TrafficPrivacyHelper;
import com.meituan.passport.pojo.User;
import com.meituan.passport.sso.SsoTokenStore;
import com.sankuai.meituan.trafficcontroller.TrafficController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The passport's upkeep rules: the token age check that UserCenterImpl starts, the login button's
 * two agreement flags, and the request limit the traffic config sets.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportUpkeepTest {

    @Test
    public void aLoginStampsTheTokenAndAFreshTokenIsNotRefreshed() {
        Application app = RuntimeEnvironment.getApplication();
        UserCenterImpl center = (UserCenterImpl) UserCenter.getInstance(app);
        User user = new User();
        user.token = "tk";
        // The time taken before loginSuccess is a lower bound, so the stored stamp must be at or
        // after it.
        long before = System.currentTimeMillis();
        center.loginSuccess(user, 1, -1);
        assertTrue(SsoTokenStore.getTokenUpdateTime(UserCenterImpl.context) >= before);

        // The looper is drained first so that only work posted by the task itself could leave it
        // non-idle afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        new TokenAgeCheckTask(center).run();
        assertTrue("a fresh token needs no refresh", shadowOf(Looper.getMainLooper()).isIdle());

        center.logout(0);
    }

    /**
     * The account state's set-up (its first getInstance) starts the upkeep: the monitor task sets
     * up the services with the app, and a signed-in token older than 30 days is refreshed.
     */
    @Test
    public void theAccountStatesSetUpStartsTheMonitorAndRefreshesAnOldToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.token = "tk-old";
        UserCenter original = UserCenter.getInstance(app);
        java.lang.reflect.Field instance = UserCenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new account state; the
        // original is kept so finally can put it back.
        instance.set(null, null);
        UserCenter center = null;
        try {
            // This app's stored sign-in, with a token last renewed 31 days ago.
            UserCenter.getInstance(app).loginSuccess(user);
            // 31 days in milliseconds is 31 * 24 * 3600 * 1000 = 2,678,400,000, which overflows
            // int, so the product starts from the long 31L.
            SsoTokenStore.saveTokenUpdateTime(app, System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
            // The field is cleared again so the next getInstance starts from the stored sign-in
            // and the old stamp, as at app start.
            instance.set(null, null);

            center = UserCenter.getInstance(app);
            // Polls for up to 5 s until the ServiceManager holds the app context and the main
            // looper has work queued; a single idle would not wait for the monitor task.
            long deadline = System.currentTimeMillis() + 5000;
            while ((com.meituan.passport.service.ServiceManager.getInstance().getContext() != app
                    || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertTrue("the monitor task set up the services", com.meituan.passport.service.ServiceManager.getInstance().getContext() == app);
            shadowOf(Looper.getMainLooper()).idle();
            // A set accountApi is the sign that the refresh path ran once the looper was drained.
            assertTrue("the refresh task ran", ((UserCenterImpl) center).accountApi != null);
        } finally {
            if (center != null) {
                center.logout(0);
            }
            // The process keeps its one account state (its followers stay subscribed to it).
            instance.set(null, original);
        }
    }

    @Test
    public void theLoginButtonTurnsOnOnlyWhenBothAgreementsAreTicked() {
        boolean[] enabled = new boolean[1];
        // The second lambda stores each enable value in a one-element array so the test can read
        // the latest one.
        LoginState state = new LoginState(() -> null, on -> enabled[0] = on);
        // One flag alone keeps the button off, both flags on turn it on, and clearing either turns
        // it off again.
        new AgreementFlagListener(state).onFlagChanged(true);
        assertFalse(enabled[0]);
        new PrivacyFlagListener(state).onFlagChanged(true);
        assertTrue(enabled[0]);
        new AgreementFlagListener(state).onFlagChanged(false);
        assertFalse(enabled[0]);
    }

    @Test
    public void theTrafficConfigLimitsItsRequestsToOncePerInterval() {
        // timeInterval 60 acts as seconds: a call 59,000 ms after the first is refused, and one at
        // exactly 60,000 ms is allowed.
        TrafficPrivacyHelper.trafficLimitJson = "{\"passport_requests_traffic_limit\":"
                + "{\"requests\":[\"/user/login\"],\"timeInterval\":60}}";
        TrafficController controller = TrafficPrivacyHelper.applyTrafficStrategy();
        long now = 1_000_000L;
        assertTrue(controller.allow("/user/login", now));
        assertFalse(controller.allow("/user/login", now + 59_000));
        assertTrue(controller.allow("/user/login", now + 60_000));
        assertTrue("an unlisted request is never held", controller.allow("/user/info", now + 1));
    }
}
