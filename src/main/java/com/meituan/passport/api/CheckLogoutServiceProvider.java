package com.meituan.passport.api;

import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.LogoutResult;

/** Asks the account server whether the account may log out, registered as "passport.check.logout.service". */
public interface CheckLogoutServiceProvider {
    void canLogoutAsync(String sessionId, LogoutInfo logoutInfo, ICallbackBase<LogoutResult> callback);
}
