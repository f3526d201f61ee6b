package com.sankuai.ehcore;

import android.app.Activity;

import com.sankuai.eh.plugins.skeleton.SkeletonPlugin;
import com.sankuai.meituan.android.knb.p;

/*
 * Stand-in of the EH web container's skeleton-screen hooks under an older version's shrunk names
 * (the engine is not rebuilt here): no page has a skeleton screen, so a page start shows none, and
 * a page finish shows the page through the skeleton plug-in stand-in.
 */
public final class b {

    private b() {
    }

    /** A page of the delegate started loading in the activity: no skeleton screen to show. */
    public static void a(Activity activity, p delegate) {
    }

    /** The page finished loading: the page replaces its skeleton. */
    public static void a(Activity activity) {
        SkeletonPlugin.show(activity);
    }
}
