package com.sankuai.meituan.kernel.net.utils;

import android.app.Activity;
import android.widget.Button;

/**
 * A page's button pressed from elsewhere on the page (the click holder's arm for a page and its
 * button): while the page is alive and the button enabled, the button's own click runs.
 */
public final class ActivityButtonHelper {

    private ActivityButtonHelper() {
    }

    public static void handleClick(Activity activity, Button button) {
        if (activity == null || activity.isFinishing() || button == null || !button.isEnabled()) {
            return;
        }
        button.performClick();
    }
}
