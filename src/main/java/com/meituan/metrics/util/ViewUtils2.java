/*
 * Static helpers that report where views are and how they are scrolled, and that read or write a
 * business-module tag on views. Positions come from the screen, the parent or a touch event.
 * getScrollOffset picks one way of reading the offset for each kind of view. isScrollable checks
 * the same kinds, plus hasTranslatedChild and isWebView, to decide whether a view scrolls, and
 * isWebView consults PageTagUtils before inspecting the view. getBizModule and setBizModule keep
 * the tag under R.id.rf_biz_module, and getBizPageTag walks up the parent chain to find the
 * nearest one.
 */
package com.meituan.metrics.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.ScrollingView;
import androidx.viewpager.widget.ViewPager;

import com.dianping.networklog.Logan;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.retail.v.android.R;

public final class ViewUtils2 {
    public static Point getScreenLocation(View mTargetView) {
        int[] location = new int[2];
        // Filled with the x and y of the view's top-left corner in screen coordinates.
        mTargetView.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /**
     * 容器类view有滚动的情况，根据滚动的偏移量，修正位置。
     */
    public static Point getScrollOffset(View mTargetView) {
        Point offset;

        // The branch order decides the result: a ListView whose first child is translated takes
        // the translation branch. Only views that match none of the branches report their own
        // scrollX and scrollY.
        if (mTargetView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) mTargetView;
            offset = new Point(scrollView.getScrollX(), scrollView.getScrollY());
        } else if (mTargetView instanceof ScrollingView) {
            // If the scroll computation throws, the failure is logged and (0, 0) is used instead.
            try {
                ScrollingView recyclerView = (ScrollingView) mTargetView;
                offset = new Point(recyclerView.computeHorizontalScrollOffset(), recyclerView.computeVerticalScrollOffset());
            } catch (Throwable t) {
                Logan.w("ViewUtils , computeHorizontalScrollOffset " + t.getLocalizedMessage(), 3);
                offset = new Point(0, 0);
            }
        } else if (hasTranslatedChild(mTargetView)) {
            if (mTargetView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) mTargetView;
                View view = group.getChildAt(0);
                if (view != null) {
                    // Translations are truncated to int, so -12.7 becomes -12.
                    int translationX = (int) view.getTranslationX();
                    int translationY = (int) view.getTranslationY();
                    offset = new Point(translationX, translationY);
                } else {
                    offset = new Point(0, 0);
                }
            } else {
                offset = new Point(0, 0);
            }
        } else if (mTargetView instanceof ListView) {
            // These are not pixels: both coordinates hold the index of the first visible item, so
            // position 5 gives (5, 5).
            int position = ((ListView) mTargetView).getFirstVisiblePosition();
            offset = new Point(position, position);
        } else {
            offset = new Point(mTargetView.getScrollX(), mTargetView.getScrollY());
        }

        return offset;
    }

    public static PointF getRawPoint(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        return new PointF(x, y);
    }

    /**
     * Only the first child is checked; a non-ViewGroup or an empty group gives false.
     */
    public static boolean hasTranslatedChild(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View firstChild = group.getChildAt(0);
            if (firstChild != null) {
                return firstChild.getTranslationX() != 0f || firstChild.getTranslationY() != 0f;
            }
        }
        return false;
    }

    public static boolean isScrollable(Activity activity, View view) {
        // A plain View is never scrollable, even when its own scroll offset is non-zero.
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        // Type checks come first and isWebView last, so PageTagUtils is consulted only when
        // nothing else matched.
        return view instanceof ScrollingView ||
                view instanceof ListView ||
                view instanceof ScrollView ||
                view instanceof ViewPager ||
                view instanceof HorizontalScrollView ||
                hasTranslatedChild(view) ||
                (view != null && (view.getScrollY() != 0 || view.getScrollX() != 0)) ||
                isWebView(activity, view);
    }

    public static boolean isWebView(Activity activity, View view) {
        boolean isKnbActivity = PageTagUtils.isKnbActivity(activity);
        // Unless isWebTechStack or isKnbActivity is true for the activity, no view counts as a web
        // view.
        if (!PageTagUtils.isWebTechStack(activity) && !isKnbActivity) {
            return false;
        }
        if (view instanceof WebView) {
            return true;
        }

        Class c = view.getClass();

        // The class hierarchy is matched by name, so any subclass of MTWebView also counts.
        while (c != null) {
            String name = c.getName();
            if ("com.meituan.mtwebkit.MTWebView".equals(name)) {
                return true;
            }
            c = c.getSuperclass();
        }

        return false;
    }

    public static Object getBizModule(@NonNull View view) {
        // Errors while reading the tag are logged and give null; a failure of the logging itself
        // is swallowed as well.
        if (view != null) {
            try {
                return view.getTag(R.id.rf_biz_module);
            } catch (Throwable e) {
                try {
                    Logger2.info("ViewUtils", "getTag error: " + e.getMessage());
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    /**
     * The business module tag nearest to the view: its own, else its closest parent's, up to and
     * including root. Null when none of them has one.
     */
    public static String getBizPageTag(View view, View root) {
        View current = view;
        while (current != null) {
            Object tag = getBizModule(current);
            // Non-string and empty tags are skipped, and the walk moves on to the parent.
            if (tag instanceof String && !TextUtils.isEmpty((String) tag)) {
                return (String) tag;
            }
            // The walk ends at root, or at the top of the view tree where the parent is not a
            // View. If root is not an ancestor, the walk runs all the way to the top.
            if (current == root || !(current.getParent() instanceof View)) {
                break;
            }
            current = (View) current.getParent();
        }
        return null;
    }

    public static void setBizModule(@NonNull View view, Object bizModule) {
        try {
            // A failure is logged, not thrown, so the tag may be left unset.
            view.setTag(R.id.rf_biz_module, bizModule);
        } catch (Throwable e) {
            Logger2.info("ViewUtils", "setTag error: " + e.getMessage());
        }
    }

    public static Point getViewPosition(View view) {
        // Left and top are relative to the parent, unlike getScreenLocation.
        Point point = new Point();
        point.x = view.getLeft();
        point.y = view.getTop();
        return point;
    }
}
