package com.meituan.passport.sso;

import android.content.Context;
import android.content.SharedPreferences;

/** When the signed-in user's token was last issued or refreshed. */
public final class SsoTokenStore {

    private static final String PREFS = "passport_sso_token";
    private static final String KEY_UPDATE_TIME = "token_update_time";

    private SsoTokenStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** In milliseconds; 0 when no token was ever stored. */
    public static long getTokenUpdateTime(Context context) {
        return context == null ? 0 : prefs(context).getLong(KEY_UPDATE_TIME, 0);
    }

    public static void saveTokenUpdateTime(Context context, long time) {
        if (context != null) {
            prefs(context).edit().putLong(KEY_UPDATE_TIME, time).apply();
        }
    }
}
