package com.meituan.retail.client.android.utils;

import android.app.Activity;
import android.view.View;

/** What a page undoes as it goes: its soft keyboard is closed so the input method lets go of its views. */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void onDestroy(Activity activity) {
        View focus = activity.getCurrentFocus();
        KeyboardUtils.hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }
}
