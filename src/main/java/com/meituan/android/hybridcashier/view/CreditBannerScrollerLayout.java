/*
 * Frame layout that watches drags passing to its children and closes the credit banner when the
 * finger moves up past the paging touch slop. The distance is measured in raw screen coordinates
 * from the last ACTION_DOWN. Once it dismisses, the gesture is intercepted so children stop
 * receiving it.
 */
package com.meituan.android.hybridcashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class CreditBannerScrollerLayout extends FrameLayout {

    public Context context;
    public int touchSlop;
    public float downRawY;
    public OnScrollListener scrollListener;

    /**
     * Marker with no methods; onInterceptTouchEvent casts it to
     * CreditBannerDialog.ScrollDismisser, so any other implementation throws ClassCastException.
     */
    public interface OnScrollListener {
    }

    public CreditBannerScrollerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setClickable(true);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(this.context);
        touchSlop = viewConfiguration.getScaledPagingTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive only for upward movement: down at y=500 and a move to y=440 gives 60,
                // which dismisses with a slop of, say, 40 px; downward drags give negative values
                // and never trigger.
                float topDis = -(event.getRawY() - this.downRawY);
                if (topDis > this.touchSlop) {
                    // 滑动距离大于阈值，直接关闭横幅
                    if (scrollListener != null) {
                        ((CreditBannerDialog.ScrollDismisser) scrollListener).scrollDis();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }
}
