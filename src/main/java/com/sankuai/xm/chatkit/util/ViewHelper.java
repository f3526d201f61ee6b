package com.sankuai.xm.chatkit.util;

import android.view.ViewGroup;

/**
 * View helpers of the chat kit: emptying the containers that the kit fills again from data.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Removes every child of the group; a null group is left alone.
     */
    public static void clearViews(ViewGroup group) {
        if (group != null) {
            group.removeAllViews();
        }
    }

    /**
     * Same as {@link #clearViews(ViewGroup)}, under the name the send panel uses.
     */
    public static void removeAllChildren(ViewGroup group) {
        clearViews(group);
    }
}
