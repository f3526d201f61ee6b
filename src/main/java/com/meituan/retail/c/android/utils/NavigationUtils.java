package com.meituan.retail.c.android.utils;

import android.app.Activity;
import android.content.Context;

import com.meituan.retail.client.android.utils.Logger;

/**
 * The home modules' note that a tap has just opened another page. Nothing in the app acts on the
 * jump beyond it, so it only records which page the user left.
 */
public final class NavigationUtils {
    private static final String TAG = "NavigationUtils";

    private NavigationUtils() {
    }

    public static void onJumped(Context context) {
        Activity activity = JumpUtil.getActivity(context);
        Logger.log(TAG, "jumped from " + (activity == null ? String.valueOf(context) : activity.getClass().getSimpleName()));
    }
}
