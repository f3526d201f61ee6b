package com.meituan.retail.client.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own push settings, kept on the device: whether the user closed the news page's notification tip. */
public final class PushConfig {
    private static final String PREFS = "retail_push_config";
    private static final String KEY_NEWS_BELL_CLOSED = "news_bell_closed";

    private final SharedPreferences prefs;

    private PushConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static PushConfig getInstance(Context context) {
        return new PushConfig(context);
    }

    public boolean isNewsBellClosed() {
        return prefs.getBoolean(KEY_NEWS_BELL_CLOSED, false);
    }

    public void closeNewsBell() {
        prefs.edit().putBoolean(KEY_NEWS_BELL_CLOSED, true).apply();
    }
}
