package com.meituan.retail.c.android.ui.base;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

/**
 * The action bar's title and back button as the older pages set them in onCreateMenu.
 */
public class MenuHolder extends ActionBarBuilder {

    public MenuHolder(Context context, ActionBar actionBar) {
        super(context, actionBar);
    }

    @Override
    public MenuHolder setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
        return this;
    }

    public MenuHolder setShowBack(boolean show) {
        setBackEnabled(show);
        return this;
    }

    public MenuHolder setBackVisible(boolean visible) {
        return setShowBack(visible);
    }
}
