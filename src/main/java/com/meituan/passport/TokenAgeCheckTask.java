/*
 * Runnable that checks how long ago the stored token was last updated and reports the outcome to
 * statistics. When that is 30 days or more, it posts a TokenRefreshTask to the main thread.
 */
package com.meituan.passport;

import android.os.Handler;
import android.os.Looper;

import com.meituan.passport.sso.SsoTokenStore;
import com.meituan.passport.utils.PassportStatistics;

/**
 * token时效检查任务
 */
public final class TokenAgeCheckTask implements Runnable {
    public final UserCenterImpl userCenter;

    public TokenAgeCheckTask(final UserCenterImpl userCenter) {
        this.userCenter = userCenter;
    }

    @Override
    public final void run() {
        UserCenterImpl userCenterImpl = userCenter;
        long lastRefreshTime = SsoTokenStore.getTokenUpdateTime(UserCenterImpl.context);
        // The threshold 2592000000 ms is 30 × 24 × 3600 × 1000, i.e. 30 days. State 1 is reported
        // in the refresh branch and 2 otherwise.
        long currentTime = System.currentTimeMillis();
        //超过30天则刷新token
        if (currentTime - lastRefreshTime >= 2592000000L) {
            com.alipay.sdk.m.u.b_2.y("UserCenterImpl.userInit",
                    "token hasn't been updated for more than 30 days",
                    "needs updating");
            PassportStatistics.getInstance().reportTokenUpdateState(UserCenterImpl.context, 1);
            // Posting to the main looper runs the refresh on the UI thread, not on the thread
            // doing this check.
            new Handler(Looper.getMainLooper()).post(new TokenRefreshTask(userCenterImpl));
        } else {
            //没有超过时效，则不需要
            PassportStatistics.getInstance().reportTokenUpdateState(UserCenterImpl.context, 2);
            com.alipay.sdk.m.u.b_2.y("UserCenterImpl.userInit",
                    "token's updated for less than 30 days",
                    "needs no updating");
        }
    }
}
