package com.dianping.shield.dynamic.protocols;

import android.content.Context;
import android.graphics.Rect;

/**
 * The page that hosts a dynamic module: its context and the container theme whose padding and
 * margins size the module's content.
 */
public interface DynamicHost {
    Context getHostContext();

    ThemePackage getContainerThemePackage();

    /** Spacing of the dynamic container, in pixels. */
    interface ThemePackage {
        Rect getContainerPadding();

        Rect getContentMargin();
    }
}
