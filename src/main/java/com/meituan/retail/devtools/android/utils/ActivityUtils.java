package com.meituan.retail.devtools.android.utils;

import android.app.Activity;
import android.view.View;

/** The developer tools' name for the activity behind a view (the app's ActivityUtils). */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static Activity getActivity(View view) {
        return com.meituan.retail.c.android.utils.ActivityUtils.getActivity(view);
    }
}
