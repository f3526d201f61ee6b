package com.dianping.agentsdk.framework;

import android.graphics.drawable.Drawable;

/**
 * Gives the drawables of the header and footer cells.
 */
public interface RuntimeState {
    Drawable getHeaderFooterBackground();

    Drawable getHeaderDrawable();

    Drawable getFooterDrawable();
}
