package com.sankuai.meituan.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Passes a default style attribute of 0, so only the XML attributes and the theme style this view.
 */
public class NavViewGroup extends FrameLayout {

    public NavViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
