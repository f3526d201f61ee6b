/*
 * Static helpers that restyle an activity: a theme with a fallback, no transition animation, a
 * transparent window background and a hidden action bar.
 */
package com.meituan.android.pay.base.compat;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Window;

import androidx.annotation.UiThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.android.paybase.common.utils.ResourceUtils;
import com.meituan.retail.v.android.R;

public final class ActivityUiHelper {

    @UiThread
    public static void setCommonTheme(Activity activity) {
        if (activity == null) return;
        int theme = ResourceUtils.getThemeId();
        // A negative id falls back to pay_base_theme; zero or positive ids are used as given.
        if (theme < 0) {
            theme = R.style.pay_base_theme;
        }
        activity.setTheme(theme);
        Resources.Theme theme1 = activity.getTheme();
        try {
            // With force false, the text-colour style only fills attributes the theme has not
            // already set; a failure here is logged and the theme set above stays in place.
            theme1.applyStyle(R.style.paybase__textColor, false);
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.o0("PayBaseUIHelper_setCommonTheme", e);
        }
    }

    @UiThread
    public static void removeTransition(Activity activity) {
        if (activity == null) return;
        activity.overridePendingTransition(0, 0);
    }

    public static void setTransparentBackground(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.setBackgroundDrawableResource(R.color.pay_base_transparent);
    }

    public static void hideActionBar(Activity activity) {
        // AppCompat activities keep their bar in the support ActionBar, other activities use the
        // platform one, and either is hidden only if present.
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }
}
