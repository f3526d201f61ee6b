/*
 * A ViewPager that, when enabled, refuses to take a gesture starting in a horizontal band just
 * below the title bar, so content there keeps its own touches. The activity enables it on page 0.
 */
package com.dianping.live.live.mrn.square;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dianping.util.DimensionUtils;

public class MLiveViewPager extends ViewPager {

    // 设置是否拦截点击事件
    private boolean disallowInterceptEnabled = false;

    public MLiveViewPager(@NonNull Context context) {
        super(context);
    }

    public MLiveViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN. The band runs from the title bar height in px to 103 dp
        // below it, exclusive at both ends; for a 204 px bar at density 3 that is 204 < y < 513.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN && disallowInterceptEnabled) {
            float touchY = ev.getY();
            int titleBarHeight = DimensionUtils.dip2px(getContext(), MLiveSquareActivity.getTitleBarHeight(getContext()));
            if (titleBarHeight < touchY && touchY < (titleBarHeight + DimensionUtils.dip2px(getContext(), 103))) {
                // Marks this pager and its parents as not intercepting, so the rest of the gesture
                // stays with the child view.
                requestDisallowInterceptTouchEvent(true);
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setEnableDisallowInterceptTouchEvent(boolean disallowInterceptEnabled) {
        this.disallowInterceptEnabled = disallowInterceptEnabled;
    }
}
