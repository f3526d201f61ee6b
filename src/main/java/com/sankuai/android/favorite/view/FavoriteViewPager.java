/*
 * ViewPager whose swiping can be switched off and on at runtime through setSlidingEnabled.
 */
package com.sankuai.android.favorite.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meituan.android.paladin.PaladinEntry;

public class FavoriteViewPager extends ViewPager {
    static {
        PaladinEntry.record("b09e97e2ad6749e26537f3d3ca8a76f6");
    }
    private boolean slidingEnabled = true;

    public FavoriteViewPager(Context context) {
        super(context);
    }

    public FavoriteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When sliding is off, both touch methods return false without calling super, so the pager
        // neither intercepts nor consumes drags and touches go on to its children.
        return this.slidingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.slidingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setSlidingEnabled(boolean enabled) {
        this.slidingEnabled = enabled;
    }
}
