package com.sankuai.xm.imui.common.util;

import android.view.ViewGroup;

/**
 * View helpers of the IM UI: emptying the containers that it fills again from data.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Removes every child of the group; a null group is left alone.
     */
    public static void clearChildren(ViewGroup group) {
        if (group != null) {
            group.removeAllViews();
        }
    }
}
