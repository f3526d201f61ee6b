/*
 * Gives MSC the login state and token by looking up the passport user center with MSC's context on
 * every call, so the answers follow the current session.
 */
package com.meituan.retail.c.android.init.msc;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.extern.HostUserCenter;
import com.meituan.passport.UserCenter;

public final class MscUserCenter implements HostUserCenter {
    @Override
    public String getToken() {
        UserCenter userCenter = UserCenter.getInstance(MSCEnvHelper.getContext());
        return userCenter.getToken();
    }

    @Override
    public boolean isLogin() {
        UserCenter userCenter = UserCenter.getInstance(MSCEnvHelper.getContext());
        return userCenter.isLogin();
    }
}
