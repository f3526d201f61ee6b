package com.sankuai.waimai.addrsdk.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.meituan.retail.v.android.R;

/**
 * The address pages' themed drawables by kind: 0 is the gender box, 2 the save button. They are
 * read through the given theme, so a theme's colours reach them.
 */
public final class ThemeDrawableUtils {
    private static final int GENDER_CHECK = 0x00000000;
    private static final int SAVE_BUTTON = 0x00000002;

    private ThemeDrawableUtils() {
    }

    public static Drawable getDrawable(Resources.Theme theme, int kind) {
        int id;
        switch (kind) {
            case GENDER_CHECK:
                id = R.drawable.waimai_addrsdk_gender_check;
                break;
            case SAVE_BUTTON:
                id = R.drawable.waimai_addrsdk_save_btn_bg;
                break;
            default:
                return null;
        }
        return theme.getResources().getDrawable(id, theme);
    }
}
