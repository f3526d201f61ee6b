package com.meituan.retail.c.android.ui.main;

import android.content.Context;

/** A main page told that a tab's page was pulled to refresh: it answers with a buzz and the home. */
public interface MainPageCallback {
    void vibrateOnRefresh(Context context);
}
