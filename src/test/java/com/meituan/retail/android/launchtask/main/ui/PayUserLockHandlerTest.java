/*
 * Signs a user in, hands a 403 lock error to PayUserLockHandler with the pay page as context, then
 * checks that the user is signed out and the page is finishing.
 */
package com.meituan.retail.android.launchtask.main.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayUserLockHandlerTest {

    @Test
    public void aLockedUserIsSignedOutAndThePayPageCloses() {
        Activity payPage = Robolectric.buildActivity(Activity.class).setup().get();
        User user = new User();
        user.id = 7;
        user.token = "token-7";
        // isLogin is read from this same instance after the handler runs, so the handler's logout
        // must reach it.
        UserCenter userCenter = UserCenter.getInstance(payPage);
        userCenter.loginSuccess(user);
        assertTrue(userCenter.isLogin());

        new PayUserLockHandler().handleUserLockException(payPage, 403, "account locked");

        assertFalse(userCenter.isLogin());
        assertTrue(payPage.isFinishing());
    }
}
