/*
 * Feeds a window's motion events into the shared collector. Every event first marks the collection
 * start and is then recorded as a pointer sample. A press also records a touch, whose view comes
 * from a depth-first hit test on raw screen coordinates; the view is null when the window did not
 * consume the press.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.model.behavior.collection.BehaviorCollector;

import java.util.Collections;

/**
 * Records a window's touches for the behaviour token: each move as a pointer sample, each press on
 * the deepest view under it as a touch.
 */
public final class TouchEventTracker {

    private TouchEventTracker() {
    }

    public static void track(View decorView, MotionEvent event, boolean consumed) {
        BehaviorCollector collector = BehaviorCollector.getInstance();
        collector.markStart();
        collector.addPointers(Collections.singletonList(event));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            collector.addTouch(consumed ? findTarget(decorView, event.getRawX(), event.getRawY()) : null, event);
        }
    }

    private static View findTarget(View view, float x, float y) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Edges count as inside: a view at screen x 0 with width 100 accepts raw x from 0 through
        // 100.
        if (x < location[0] || y < location[1] || x > location[0] + view.getWidth() || y > location[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first, so the one drawn on top wins. A group with no
            // child hit returns itself.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View target = findTarget(group.getChildAt(i), x, y);
                if (target != null) {
                    return target;
                }
            }
        }
        return view;
    }
}
