package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /** A login stores the user and tells the followers; a component's logout clears it again. */
    @Test
    public void loginThenLogoutChangesTheAccountStateAndTellsFollowers() {
        UserCenter center = UserCenter.getInstance(RuntimeEnvironment.getApplication());
        List<UserCenter.LoginEvent> events = new ArrayList<>();
        center.loginEventObservable().subscribe(events::add);

        User user = new User();
        user.id = 42L;
        user.token = "t-42";
        center.loginSuccess(user, 3);

        assertTrue(center.isLogin());
        assertEquals("t-42", center.getToken());
        assertEquals(42L, center.getUserId());
        assertEquals(3, center.getLoginType());
        assertEquals(UserCenter.LoginEventType.login, events.get(0).type);
        assertEquals(42L, events.get(0).user.id);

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
        assertEquals(42L, events.get(1).user.id);
    }
}
