/*
 * Passes both users of an exchangeable login report unchanged to
 * LoginUtils2.reportExchangeableLogin, adding no logic of its own.
 */
package com.meituan.passport.moduleinterface;

import com.meituan.passport.api.ReportExChangeLoginProvider;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginUtils2;

public class ReportExChangeLoginImpl implements ReportExChangeLoginProvider {
    @Override
    public final void reportExChangeableUserLogin(User user, User user2) {
        LoginUtils2.reportExchangeableLogin(user, user2);
    }
}
