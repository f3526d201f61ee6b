package com.meituan.msc.modules.page.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

/** The navigation bar a page shows at its top: title, text colour, loading state and menu. */
public abstract class CustomNavigationBar extends RelativeLayout {

    /** The bar's height without the status bar, in dp. */
    public static final int FIXED_HEIGHT_DP = 44;

    public CustomNavigationBar(Context context) {
        super(context);
    }

    /** The bar's height without the status bar, in pixels. */
    public static int getFixedHeight() {
        return Math.round(FIXED_HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density);
    }

    public abstract void setNavigationBarTextColor(@ColorInt int color);

    public abstract void setNavigationBarTitle(CharSequence title);

    public abstract void showNavigationBarLoading();

    public abstract void hideNavigationBarLoading();

    public abstract boolean isMenuButtonShown();

    public abstract void showNavigationBarMoreMenu(boolean showMenuItem);

    public abstract void hideNavigationBarMoreMenu(boolean hideMenuItem);

    public abstract void disableNavigationBack();

    /** Where the bar's menu button is on screen. */
    public abstract Rect getMenuRect();
}
