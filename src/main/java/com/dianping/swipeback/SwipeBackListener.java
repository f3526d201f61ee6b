package com.dianping.swipeback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 滑动返回手势的监听者
 */

public final class SwipeBackListener implements GestureDetector.OnGestureListener {
    public Activity activity;

    /**
     * Raw screen coordinates of the gesture's first down event, rewritten on every onScroll and
     * read by onFling.
     */
    public float downX;
    public float downY;
    /**
     * Set by onScroll, possibly overridden by updateSwipeState, and read last by onFling.
     */
    public boolean swipeBackActive; // 是否是从左向右滑动
    public int minSwipeDistance; // 最小滑动距离
    public int maxVerticalOffset; // Y轴最大偏移
    public int edgeThreshold; // 边缘的阈值
    public int minFlingVelocity; // 最小的fling值
    public ViewGroup contentView; // content view
    public GestureDetector gestureDetector; // 手势

    public List<String> urlHosts; // 命中的页面不开启滑动返回, 使用scheme+host标示
    public List<String> scrollClassNames; // 某些页面存在可左右滚动的自定义View, 框架需要识别
    public SwipeBackConfig config;

    public interface SwipeBackEnabled {
        boolean isSwipeBackEnabled();
    }

    // 视为可横向滚动的class
    public ArrayList ignoredClassNames;

    /**
     * Distances are in pixels and the fling velocity in pixels per second. With a null activity
     * the constructor stops early, leaving activity, contentView and gestureDetector null, so
     * handleTouchEvent always returns false.
     */
    public SwipeBackListener(Activity activity) {
        minSwipeDistance = 100;
        maxVerticalOffset = 300;
        edgeThreshold = 80;
        minFlingVelocity = 800;
        swipeBackActive = false;
        urlHosts = new ArrayList<>();
        scrollClassNames = new ArrayList<>();
        ignoredClassNames = new ArrayList<>();

        if (activity == null) {
            return;
        }
        this.activity = activity;

        config = SwipeBackConfig.getInstance();

        if (config != null) {
            minSwipeDistance = 100;
            maxVerticalOffset = 300;
            edgeThreshold = 80;
            minFlingVelocity = 800;
            if (config.allowedUrls != null) {
                // Arrays.asList wraps the config array in a fixed-size list, so these lists cannot
                // be added to later.
                urlHosts = Arrays.asList(config.allowedUrls);
            }
            if (config.ignoredClassNames != null) {
                scrollClassNames = Arrays.asList(config.ignoredClassNames);
            }
        }

        // 判断该页面是否开启了滑动返回开关
        Intent intent = activity.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // The key is scheme plus "://" plus host, with no path; a matching entry returns
            // before the detector is created, which turns swipe back off for that page.
            String url = uri == null ? "" : (intent.getScheme() + "://" + uri.getHost());
            if (urlHosts != null && urlHosts.size() > 0 && urlHosts.contains(url)) {
                return;
            }
        }

        // 获取content view
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            // View checks start from the android.R.id.content container, so views outside it are
            // never inspected.
            contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        }

        // 初始化手势控制类
        if (activity instanceof SwipeBackEnabled && ((SwipeBackEnabled) activity).isSwipeBackEnabled()) {
            // Without this detector every call to handleTouchEvent reports the event as unhandled.
            gestureDetector = new GestureDetector(activity, this);
        }
    }

    // 手势转移
    public boolean handleTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // Only onFling can return true among the callbacks here, so a true result means a back
            // press was triggered.
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    // 手势滑动
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {

        // Return if either MotionEvent is missing.
        if (e1 == null || e2 == null) {
            return false;
        }

        // Each time the user touches the screen
        // e1 is set their first down event.
        float x1 = e1.getRawX();
        float y1 = e1.getRawY();

        // Get the new event location
        float x2 = e2.getRawX();
        float y2 = e2.getRawY();

        // Stored on each scroll so that onFling, which receives no down point of its own to test,
        // can run the edge and view checks.
        downX = x1;
        downY = y1;

        // See if the difference between coordinates
        // on the x-axis beats the minimum.
        if ((x2 > x1) && (Math.abs(x2 - x1) > minSwipeDistance)
                && (Math.abs(y2 - y1) < maxVerticalOffset)) {
            swipeBackActive = true;
        } else {
            swipeBackActive = false;
        }

        // Returning false leaves the scroll unconsumed, so handleTouchEvent reports it as
        // unhandled.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }

        // 判断是否是在左边缘触发的
        if (activity == null) {
            return false;
        }
        // The view walk runs only when the gesture began farther right than edgeThreshold; a touch
        // starting within that left strip skips it, so scrollable children there cannot block the
        // back gesture.
        if (downX > edgeThreshold && contentView != null) {
            updateSwipeState(contentView, downX, downY);
        }
        // 手势最后发现是滑动且滑动距离符合要求
        if (velocityX > minFlingVelocity
                && Math.abs(velocityY) < Math.abs(velocityX)
                && swipeBackActive) {
            // Example: velocityX 1200 with velocityY 300 passes both velocity checks, so this
            // fires provided onScroll and the view walk left swipeBackActive on.
            activity.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    // 判断当前的x, y是否发生在可滑动的view内
    public void updateSwipeState(final ViewGroup viewGroup, float x, float y) {
        // The walk is depth-first over children whose bounds contain the point. Edges count as
        // inside for this filter, but the blocking checks below use strict comparisons, so a point
        // exactly on a border is never blocked by that view.
        if (viewGroup == null) {
            return;
        }
        int count = viewGroup.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = viewGroup.getChildAt(index);
            int[] listXY = new int[2];
            // getLocationOnScreen uses the same screen frame as the raw MotionEvent coordinates,
            // so the two compare directly.
            view.getLocationOnScreen(listXY);

            if (x < listXY[0]
                    || x > listXY[0] + view.getWidth()
                    || y < listXY[1]
                    || y > listXY[1] + view.getHeight()) {
                continue;
            }

            if (view instanceof RecyclerView) {
                boolean canScrollVer;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canScrollVer = view.canScrollHorizontally(1) || view.canScrollHorizontally(-1);
                } else {
                    canScrollVer = ViewCompat.canScrollHorizontally(view, 1) || ViewCompat.canScrollHorizontally(view, -1);
                }
                // A RecyclerView that can scroll horizontally in either direction blocks swipe
                // back; one that cannot does not, and its children are still checked below.
                if (canScrollVer) {
                    if (x > listXY[0] && x < listXY[0] + view.getWidth()
                            && y > listXY[1] && y < listXY[1] + view.getHeight()) {
                        swipeBackActive = false;
                        return;
                    }
                }
            } else if ((view instanceof ViewPager)
                    || (view instanceof HorizontalScrollView) || (view instanceof ProgressBar)) {
                //ViewPager在第0页时可以滑动返回
                if (view instanceof ViewPager && ((ViewPager) view).getCurrentItem() == 0) {
                    swipeBackActive = true;
                } else if (x > listXY[0] && x < listXY[0] + view.getWidth()
                        && y > listXY[1] && y < listXY[1] + view.getHeight()) {
                    swipeBackActive = false;
                    return;
                }
            } else {
                String className = view.getClass().getName();
                //手势在横滚动的控件中，不执行滑动返回
                boolean canScroll = view.canScrollHorizontally(1) || view.canScrollHorizontally(-1);
                // Any other view blocks swipe back when it can scroll horizontally, or when its
                // fully qualified class name from getClass().getName() is in ignoredClassNames or
                // in scrollClassNames from the config.
                if (canScroll
                        || (ignoredClassNames != null && ignoredClassNames.contains(className))
                        || ((scrollClassNames != null && scrollClassNames.size() > 0)
                        && scrollClassNames.contains(className))) {
                    if (x > listXY[0] && x < listXY[0] + view.getWidth()
                            && y > listXY[1] && y < listXY[1] + view.getHeight()) {
                        swipeBackActive = false;
                        return;
                    }
                }
            }
            // A return inside this nested call ends only that level, so this loop goes on to later
            // siblings, which may still change the flag.
            if (view instanceof ViewGroup) {
                updateSwipeState((ViewGroup) view, x, y);
            }
        }
    }
}
