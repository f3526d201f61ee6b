package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;

/**
 * A short message shown at the bottom of the activity: a snackbar under the name the screenshot
 * screens use.
 */
public class ToastBar extends SnackbarBuilder {
    public ToastBar(Activity activity, CharSequence text, int duration) {
        super(activity, text, duration);
    }
}
