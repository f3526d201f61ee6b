package com.meituan.passport;

import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.BaseLoginRequest;
import com.meituan.passport.sso.SsoTokenStore;
import com.meituan.passport.utils.PassportApi;

/**
 * Asks the sign-in server for a new token of the signed-in user; the user it answers with replaces
 * the stored one, and the token's time is kept, unless that token was signed out or replaced
 * meanwhile.
 */
public final class TokenRefreshRequestTask implements Runnable {

    public final UserCenterImpl userCenter;
    public final BaseLoginRequest request;

    public TokenRefreshRequestTask(UserCenterImpl userCenter, BaseLoginRequest request) {
        this.userCenter = userCenter;
        this.request = request;
    }

    @Override
    public void run() {
        String token = userCenter.getToken();
        if (token == null || token.isEmpty()) {
            return;
        }
        PassportApi.getUserApi().refreshToken(request.getParamMap(), token).subscribe(result -> {
            if (result instanceof User && token.equals(userCenter.getToken())) {
                userCenter.updateUserInfo((User) result);
                SsoTokenStore.saveTokenUpdateTime(UserCenterImpl.context, System.currentTimeMillis());
            }
        }, error -> com.alipay.sdk.m.u.b_2.y("UserCenterImpl.refreshToken", "refresh failed", String.valueOf(error)));
    }
}
