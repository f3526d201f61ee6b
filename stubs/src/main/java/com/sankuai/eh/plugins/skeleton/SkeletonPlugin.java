// Plain stand-in for the EH skeleton-screen plug-in of the web container (the engine is not rebuilt here): no page shows a skeleton screen, so no page has an EH environment.
package com.sankuai.eh.plugins.skeleton;

import android.content.Context;

public final class SkeletonPlugin {

    private SkeletonPlugin() {
    }

    /** The skeleton environment of the page in this context; none here. */
    public static Object getEnvironment(Context context) {
        return null;
    }

    /** Shows the page in place of its skeleton. */
    public static void show(Context context) {
    }
}
