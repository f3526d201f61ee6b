package com.meituan.retail.c.android.account;

import com.meituan.passport.UserCenter;
import com.meituan.retail.c.android.bean.RetailAccount;

/**
 * One change of the login state as the retail account manager hands it on: the passport event's
 * type, and the account it concerns (null when the event carries no user).
 */
public class RetailLoginEvent {
    public final UserCenter.LoginEventType type;
    public final RetailAccount account;

    public RetailLoginEvent(UserCenter.LoginEvent loginEvent) {
        type = loginEvent.type;
        account = loginEvent.user == null ? null : RetailAccount.fromUser(loginEvent.user);
    }
}
