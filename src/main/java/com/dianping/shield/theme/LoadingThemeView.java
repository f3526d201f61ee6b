package com.dianping.shield.theme;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The default theme's loading state: a spinner.
 */
public class LoadingThemeView extends ProgressBar {
    public LoadingThemeView(Context context) {
        super(context);
    }
}
