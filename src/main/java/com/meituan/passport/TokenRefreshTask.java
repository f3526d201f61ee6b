/*
 * Runnable that makes sure an account API and the plugin registry are ready, then starts a named
 * background thread running a TokenRefreshRequestTask with a new BaseLoginRequest.
 */
package com.meituan.passport;

import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.request.BaseLoginRequest;
import com.sankuai.android.jarvis.Jarvis;

public final class TokenRefreshTask implements Runnable {
    public final UserCenterImpl userCenter;

    public TokenRefreshTask(final UserCenterImpl userCenter) {
        this.userCenter = userCenter;
    }

    @Override
    public final void run() {
        UserCenterImpl userCenterImpl = userCenter;
        AccountApi api = userCenterImpl.accountApi;
        try {
            if (api == null) {
                // The API is created lazily and stored on the shared UserCenterImpl, so later runs
                // reuse it.
                userCenterImpl.accountApi = AccountApiFactory.getInstance().create();
            }
            PluginRegistry.getInstance().ensureInit();
        } catch (Exception e) {
            // If creation or plugin init throws, the refresh is skipped without reporting
            // anything.
            return;
        }
        com.alipay.sdk.m.u.b_2.y("UserCenterImpl.refreshToken", "", "");
        BaseLoginRequest request = new BaseLoginRequest();
        Jarvis.newThread("thread-refreshToken",
                new TokenRefreshRequestTask(userCenterImpl, request)).start();
    }
}
