package com.meituan.passport;

import android.app.Activity;
import android.content.Context;

/** The passport entry the RN profile module uses: refreshing the signed-in user's info (UserInfoRefresher). */
public final class PassportClient {
    private final Context context;

    private PassportClient(Context context) {
        this.context = context;
    }

    public static PassportClient getInstance(Context context) {
        return new PassportClient(context.getApplicationContext());
    }

    public void refreshUserInfo(Activity activity) {
        UserInfoRefresher.getInstance(context).refreshUserInfo(activity);
    }
}
