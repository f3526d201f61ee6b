/*
 * Page with no identity beyond its activity. It matches only another PlainPage from the same
 * activity.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor.page;

import android.app.Activity;

import androidx.annotation.NonNull;

public final class PlainPage extends Page {

    public PlainPage(@NonNull Activity activity, @NonNull String pageId, @TechStack int techStack) {
        super(activity, pageId, techStack);
    }

    @Override
    public boolean isSamePage(@NonNull Page otherPage) {
        return otherPage instanceof PlainPage && super.isSamePage(otherPage);
    }
}
