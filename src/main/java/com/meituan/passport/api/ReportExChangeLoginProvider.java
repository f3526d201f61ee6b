package com.meituan.passport.api;

import com.meituan.passport.pojo.User;

/** Reports a switch from one logged-in account to another, registered as "passport.exchange.report". */
public interface ReportExChangeLoginProvider {
    void reportExChangeableUserLogin(User user, User user2);
}
