package com.meituan.retail.client.android.utils;

import android.support.annotation.DrawableRes;
import android.view.View;

/** Styling of the small tappable words (hot words, tags) that the lists and bars draw. */
public final class ClickTagUtils {
    private ClickTagUtils() {
    }

    public static void setBackground(View view, @DrawableRes int background) {
        view.setBackgroundResource(background);
    }
}
