/*
 * Wraps a screenshot listener with a fixed priority of 1000. Equality and hash cover both priority
 * and listener, so two entities wrapping equal listeners are equal.
 */
package com.meituan.android.screenshot.model;

import com.meituan.android.screenshot.listener.IScreenShotListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public final class ScreenShotEntity {

    //执行顺序
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenShotTypeAnnotation {

    }
    @ScreenShotTypeAnnotation
    public final int priority;
    public final IScreenShotListener listener;

    public ScreenShotEntity(IScreenShotListener listener) {
        this.listener = listener;
        // Every entity gets the same priority, so ordering by priority leaves them all tied.
        this.priority = 1000;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ScreenShotEntity that = (ScreenShotEntity) o;
        return priority == that.priority && Objects.equals(listener, that.listener);
    }

    @Override
    public int hashCode() {
        return Objects.hash(priority, listener);
    }
}
