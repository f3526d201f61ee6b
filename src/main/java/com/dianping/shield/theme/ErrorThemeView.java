/*
 * A plain centred text view showing the error string. Only gravity and text are set; all other
 * styling stays at its default.
 */
package com.dianping.shield.theme;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * The default theme's error state: the loading-failed message.
 */
public class ErrorThemeView extends TextView {
    public ErrorThemeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.shield_load_error);
    }
}
