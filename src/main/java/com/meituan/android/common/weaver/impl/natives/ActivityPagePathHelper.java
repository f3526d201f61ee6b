/*
 * Supplies the page path for an Activity, which is always treated as a page root. An activity that
 * reports a render type either replaces the inherited path with it or extends the base path with
 * it; otherwise the parent class decides.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.ffp.EnabledChecker;
import com.meituan.android.common.weaver.interfaces.ffp.RenderTypeProvider;

public final class ActivityPagePathHelper extends PagePathHelper {

    public ActivityPagePathHelper(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public boolean isPageRoot() {
        return true;
    }

    @Override
    public String getPagePath() {
        if (activity instanceof RenderTypeProvider) {
            String suffix = ((RenderTypeProvider) activity).getRenderType();
            if (activity instanceof EnabledChecker) { // the provided value is the whole path
                return suffix;
            } else if (!TextUtils.isEmpty(suffix)) { // appended to the base path
                // For example, base path "a" and render type "b" give "a/b"; an empty render type
                // falls through to the parent path.
                return getBasePath() + "/" + suffix;
            }
        }
        return super.getPagePath();
    }
}
