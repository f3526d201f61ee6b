/*
 * Lifts a view above the soft keyboard only while started. start registers this object as a
 * global-layout listener on the container's view tree, and stop removes it. Each layout pass
 * compares the decor view's height with the bottom of the visible window frame to find how much
 * the keyboard covers. release stops listening and drops every view and activity reference, so
 * later layout calls return at once.
 */
package com.meituan.android.ptexperience.view.menu;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.android.ptexperience.view.FeedbackContainerView;

/**
 * Keeps the feedback panel's questions above the soft keyboard: while started, each layout pass
 * measures how much of the window the keyboard covers and lifts the moving view by that much.
 */
public final class FeedbackMenuView implements ViewTreeObserver.OnGlobalLayoutListener {
    public Activity activity;
    public FeedbackContainerView container;
    public View anchorView;
    public View movingView;
    /**
     * Every layout pass reuses this Rect, so onGlobalLayout allocates nothing.
     */
    public final Rect visibleFrame = new Rect();
    public boolean started;

    public FeedbackMenuView(Activity activity, FeedbackContainerView container, View anchorView, View movingView) {
        this.activity = activity;
        this.container = container;
        this.anchorView = anchorView;
        this.movingView = movingView;
    }

    /** The panel starts unlifted. */
    public void setup() {
        if (movingView != null) {
            movingView.setTranslationY(0f);
        }
    }

    public void start() {
        // The started flag keeps the listener from being added twice. With no container there is
        // no view tree to listen on.
        if (started || container == null) {
            return;
        }
        started = true;
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void stop() {
        if (!started || container == null) {
            return;
        }
        started = false;
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void release() {
        // stop has to run before container is cleared, because it needs the container to remove
        // the listener. After release, start and stop both return at once.
        stop();
        activity = null;
        container = null;
        anchorView = null;
        movingView = null;
    }

    @Override
    public void onGlobalLayout() {
        if (activity == null || movingView == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.getWindowVisibleDisplayFrame(visibleFrame);
        // Example: a decor 2000 px tall whose visible frame ends at 1200 gives covered 800, so the
        // view moves up 800 px. With the keyboard gone the frame reaches 2000, covered is 0 and
        // the view goes back to 0; a negative value also gives 0.
        int covered = decor.getHeight() - visibleFrame.bottom;
        movingView.setTranslationY(covered > 0 ? -covered : 0f);
    }
}
