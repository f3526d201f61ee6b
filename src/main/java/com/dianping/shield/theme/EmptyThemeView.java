package com.dianping.shield.theme;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * The default theme's empty state (and tip): a short message that there is nothing to show.
 */
public class EmptyThemeView extends TextView {
    public EmptyThemeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.shield_empty);
    }
}
