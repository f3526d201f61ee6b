package com.meituan.passport.plugins;

import android.graphics.Bitmap;

/** What a page hears from a plugin that loads its operator's icon. */
public final class PluginStateListener {

    private PluginStateListener() {
    }

    public interface PluginStateCallback {
        /** The icon could not be loaded: the page shows the operator's own icon. */
        void showOperatorIcon();

        void showOperatorBitmap(Bitmap bitmap);
    }
}
