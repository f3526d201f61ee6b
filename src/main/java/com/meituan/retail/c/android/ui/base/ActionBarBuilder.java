/*
 * Wraps a possibly null ActionBar and applies title and up-button settings straight to it, each
 * setter returning the builder for chaining. The customToolbar flag is read at each call, so
 * setCustomToolbar(true) must come first; settings made before it have already reached the bar.
 */
package com.meituan.retail.c.android.ui.base;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

/**
 * Lets a page set the title and the up (back) button of its action bar. A page that draws its own
 * toolbar marks that with setCustomToolbar(true); its action bar is then left alone.
 */
public class ActionBarBuilder {

    private final Context context;
    private final ActionBar actionBar;
    private boolean customToolbar;

    public ActionBarBuilder(Context context, ActionBar actionBar) {
        this.context = context;
        this.actionBar = actionBar;
    }

    public ActionBarBuilder setCustomToolbar(boolean custom) {
        customToolbar = custom;
        return this;
    }

    public ActionBarBuilder setTitle(CharSequence title) {
        // A null action bar or a custom toolbar makes the setter a no-op that still returns the
        // builder.
        if (actionBar != null && !customToolbar) {
            // Turns title display on so the text shows even where the bar was set to hide its
            // title.
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
        return this;
    }

    public ActionBarBuilder setTitle(@StringRes int titleId) {
        // Resolved with getText, so styled text in the string resource is kept.
        return setTitle(context.getText(titleId));
    }

    public ActionBarBuilder setTitleRes(@StringRes int titleId) {
        return setTitle(titleId);
    }

    public ActionBarBuilder setBackEnabled(boolean enabled) {
        if (actionBar != null && !customToolbar) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
        return this;
    }

    /**
     * This and the following setters all route through setBackEnabled, so a change to the
     * up-button behaviour belongs there.
     */
    public ActionBarBuilder showBack(boolean show) {
        return setBackEnabled(show);
    }

    public ActionBarBuilder setShowBackButton(boolean show) {
        return setBackEnabled(show);
    }

    public ActionBarBuilder showBackButton(boolean show) {
        return setBackEnabled(show);
    }

    public ActionBarBuilder setHomeAsUp(boolean homeAsUp) {
        return setBackEnabled(homeAsUp);
    }

    public ActionBarBuilder setDisplayHomeAsUp(boolean homeAsUp) {
        return setBackEnabled(homeAsUp);
    }
}
