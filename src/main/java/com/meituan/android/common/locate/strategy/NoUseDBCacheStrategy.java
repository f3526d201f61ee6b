/*
 * Decides whether a business skips the DB cache, consulting CommonConfig only for "biz_bike" and
 * answering false for every other name. The singleton uses double-checked locking on a volatile
 * field.
 */
package com.meituan.android.common.locate.strategy;

import android.content.Context;

import com.meituan.android.common.locate.reporter.CommonConfig;

public class NoUseDBCacheStrategy {

    public static NoUseDBCacheStrategy getInstance() {
        if (mNoUseDBCacheStrategy == null) {
            synchronized (NoUseDBCacheStrategy.class) {
                if (mNoUseDBCacheStrategy == null) {
                    mNoUseDBCacheStrategy = new NoUseDBCacheStrategy();
                }
            }
        }
        return mNoUseDBCacheStrategy;
    }

    private static volatile NoUseDBCacheStrategy mNoUseDBCacheStrategy = null;

    private NoUseDBCacheStrategy() {
    }

    public boolean isNoUseDbCache(Context context, String bizName) {
        // The constant is the receiver of equals, so a null bizName returns false instead of
        // throwing.
        if (!"biz_bike".equals(bizName)) {
            return false;
        } else {
            boolean isNodb = CommonConfig.getInstance(context).isNoUseDbCache();
            return isNodb;
        }
    }
}
