/*
 * Reads action bar appearance from the current activity's theme into an ActionBarStyle, whose
 * constructor supplies defaults from the library's own resources. It also works out a display type
 * number. getActionBarStyle starts from those defaults and overlays the theme's up-indicator
 * drawable, actionBarSize height, and title text color and size. The title color and size come
 * from getActionBarTitleColor and getActionBarTitleSize, which follow the theme's actionBarStyle
 * to its titleTextStyle. Each TypedArray is recycled in a finally block. getDisplayType asks the
 * first registered display type provider, then falls back to PassportConfig flags.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.meituan.passport.PassportConfig;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.library.AppDisplayTypeProvider;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public final class ActionBarHelper {

    /**
     * Any Throwable in the theme lookups discards the partly filled style and returns a fresh
     * default one, so a failing lookup gives pure defaults rather than a mix.
     */
    public static ActionBarStyle getActionBarStyle(Activity activity) {
        try {
            final ActionBarStyle style = new ActionBarStyle(activity);
            {
                TypedArray ta = null;
                try {

                    final TypedValue value = new TypedValue();
                    // resolveAttribute with resolveRefs true puts the style that the theme's
                    // actionBarStyle points to into value.resourceId. obtainStyledAttributes then
                    // reads attributes from that style rather than from the theme itself.
                    activity.getTheme().resolveAttribute(R.attr.actionBarStyle, value, true);
                    final int[] actionBarBackgroundAttrs = new int[]{R.attr.background};
                    ta = activity.getTheme().obtainStyledAttributes(value.resourceId, actionBarBackgroundAttrs);
                    ta.getDrawable(0);
                } finally {
                    if (ta != null) {
                        ta.recycle();
                    }
                }
            }
            {
                TypedArray ta = null;
                try {
                    final int[] actionBarItemIndicatorAttrs = new int[]{R.attr.homeAsUpIndicator};
                    ta = activity.getTheme().obtainStyledAttributes(actionBarItemIndicatorAttrs);
                    final Drawable icon = ta.getDrawable(0);
                    // A theme without homeAsUpIndicator keeps the back drawable set by the
                    // ActionBarStyle constructor.
                    if (icon != null) {
                        style.icon = icon;
                    }
                } finally {
                    if (ta != null) {
                        ta.recycle();
                    }
                }
            }
            {
                TypedArray ta = null;
                try {
                    final int[] actionBarHeightAttrs = new int[]{R.attr.actionBarSize};
                    ta = activity.getTheme().obtainStyledAttributes(actionBarHeightAttrs);
                    // A missing actionBarSize keeps the default height.
                    final int actionBarHeight = ta.getDimensionPixelSize(0, style.height);
                    style.height = actionBarHeight;
                } finally {
                    if (ta != null) {
                        ta.recycle();
                    }
                }
            }
            {
                style.textColor = getActionBarTitleColor(activity);
                final int titleSize = getActionBarTitleSize(activity);
                // A size of 0 means the title style set no textSize (getActionBarTitleSize
                // defaults to 0), so the default size is kept. The color, by contrast, is always
                // taken, because its own fallback is white.
                if (titleSize > 0) {
                    style.textSize = titleSize;
                }
            }
            return style;
        } catch (Throwable e) {
            // do nothing.
        }
        return new ActionBarStyle(activity);
    }

    public static int getActionBarTitleColor(Activity activity) {
        TypedArray ta = null;
        TypedArray ta2 = null;
        try {
            final TypedValue value = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.actionBarStyle, value, true);
            final int[] actionBarTitleTextStyle = new int[]{R.attr.titleTextStyle};
            ta = activity.getTheme().obtainStyledAttributes(value.resourceId, actionBarTitleTextStyle);
            final int actionBarTitleStyleId =
                    ta.getResourceId(0, R.style.PassportTextAppearance_ActionBar_Title);
            final int[] actionBarTitleTextColor = new int[]{android.R.attr.textColor};
            ta2 = activity.getTheme().obtainStyledAttributes(actionBarTitleStyleId, actionBarTitleTextColor);
            // Falls back to white, the same as the default textColor in ActionBarStyle. Unlike
            // getActionBarStyle, exceptions here reach the caller.
            return ta2.getColor(0, activity.getResources().getColor(android.R.color.white));
        } finally {
            if (ta != null) {
                ta.recycle();
            }
            if (ta2 != null) {
                ta2.recycle();
            }
        }
    }

    public static int getActionBarTitleSize(Activity activity) {
        TypedArray ta = null;
        TypedArray ta2 = null;
        try {
            final TypedValue value = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.actionBarStyle, value, true);
            final int[] actionBarTitleTextStyle = new int[]{R.attr.titleTextStyle};
            ta = activity.getTheme().obtainStyledAttributes(value.resourceId, actionBarTitleTextStyle);
            final int actionBarTitleStyleId =
                    ta.getResourceId(0, R.style.PassportTextAppearance_ActionBar_Title);
            final int[] actionBarTitleTextSize = new int[]{android.R.attr.textSize};
            ta2 = activity.getTheme().obtainStyledAttributes(actionBarTitleStyleId, actionBarTitleTextSize);
            // Returns 0 when the title style sets no textSize; getActionBarStyle treats 0 as "not
            // set".
            return ta2.getDimensionPixelSize(0, 0);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
            if (ta2 != null) {
                ta2.recycle();
            }
        }
    }

    /**
     * Only the first provider registered under "app_display_type_provider" is consulted, and only
     * its value 1 is returned directly. Any other value, or no provider at all, falls through to
     * the PassportConfig flags, where type three wins over two and 0 is the default. Example: the
     * provider returns 2 and isDisplayTypeThree is true, so the result is 3.
     */
    public static int getDisplayType() {
        int displayType = 0;
        List<AppDisplayTypeProvider> appDisPlayTypeProviders = ServiceLoaderHelper
                .createAll(AppDisplayTypeProvider.class, "app_display_type_provider");
        if (!CollectionUtils.isEmptyCollection(appDisPlayTypeProviders) && appDisPlayTypeProviders.size() > 0) {
            AppDisplayTypeProvider passportAppDisplayTypeProvider = appDisPlayTypeProviders.get(0);
            if (passportAppDisplayTypeProvider != null) {
                displayType = passportAppDisplayTypeProvider.getDisplayType();
            }
            if (displayType == 1) {
                return displayType;
            }
        }
        if (PassportConfig.isDisplayTypeThree()) {
            displayType = 3;
        } else if (PassportConfig.isDisplayTypeTwo()) {
            displayType = 2;
        } else {
            displayType = 0;
        }
        return displayType;
    }

    /**
     * Mutable holder with public fields: height and textSize are in pixels, textColor is a packed
     * ARGB color, and icon is the up or back drawable.
     */
    public static final class ActionBarStyle {

        public Drawable icon;
        public int height;
        public int textSize;
        public int textColor;

        public ActionBarStyle(Context context) {
            final Resources res = context.getResources();
            res.getDrawable(R.color.passport_meituan_color);
            this.icon = res.getDrawable(R.drawable.passport_actionbar_back);
            this.height = res.getDimensionPixelSize(R.dimen.passport_action_bar_size);
            this.textSize = res.getDimensionPixelSize(R.dimen.passport_text_size_h18);
            this.textColor = res.getColor(android.R.color.white);
        }
    }
}
