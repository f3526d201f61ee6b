/*
 * Describes a page identified by an arbitrary target object as well as its activity. The target is
 * held weakly, with its identity hash kept so that matching still works after collection.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor.page;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public final class ObjectPage extends Page {

    @NonNull
    public final WeakReference<Object> targetRef;
    public final int targetHash;

    public ObjectPage(@NonNull Activity activity, @NonNull String pageId, @TechStack int techStack, @NonNull Object target) {
        super(activity, pageId, techStack);
        this.targetRef = new WeakReference<>(target);
        this.targetHash = System.identityHashCode(target);
    }

    @Nullable
    public Object getTarget() {
        return targetRef.get();
    }

    /**
     * Hashes must match; if this target has been collected the hash alone decides, otherwise both
     * targets must be the same instance.
     */
    @Override
    public boolean isSamePage(@NonNull Page otherPage) {
        if (otherPage instanceof ObjectPage && super.isSamePage(otherPage)) {
            if (targetHash == ((ObjectPage) otherPage).targetHash) {
                return getTarget() == null || getTarget() == ((ObjectPage) otherPage).getTarget();
            }
        }
        return false;
    }
}
