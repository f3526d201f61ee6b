/*
 * Turns touch input into wheel scroll distances and reports them to a ScrollTarget. Drags are
 * passed straight through from ACTION_MOVE, while flings and programmatic scrolls run an Android
 * Scroller that a Handler polls one message at a time. Message 0 marks the moving phase; when it
 * ends, the target gets onJustify and message 1 runs the alignment phase, after which onFinished
 * is sent. The isScrolling flag pairs each onStarted with a single onFinished, and postMessage
 * clears both message kinds before queuing one.
 */
package com.meituan.android.paybase.widgets.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Handles touch and fling gestures and drives the scrolling of the wheel
 */
@SuppressLint("HandlerLeak")
public final class WheelScroller {

    // Scrolling duration
    private static final int SCROLLING_DURATION = 400;

    // Minimum delta for scrolling
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    // Current scrolling position
    public int                     lastScrollY;

    public Context                 context;

    // Scrolling listener
    public ScrollTarget            callback;

    /**
     * True from the first movement until the alignment phase ends; it stops onStarted and
     * onFinished from being sent twice.
     */
    public boolean                 isScrolling;

    public GestureDetector         gestureDetector;

    public FlingListener           gestureListener = new FlingListener(); // Listener for onTouch
                                                                          // events

    public ScrollHandler           scrollHandler   = new ScrollHandler(); // Handler for scrolling
                                                                          // messages

    public Scroller                scroller;

    /**
     * Y of the previous touch event; each ACTION_MOVE reports the difference from it.
     */
    public float                   lastTouchY;

    /**
     * Scrolling listener interface
     */
    public interface ScrollTarget {

        /**
         * init scrolling
         */
        void onStarted();

        /**
         * scrolling
         *
         * @param distance the scrolling distance
         */
        void onScroll(int distance);

        /**
         * will finish scrolling
         */
        void onJustify();

        /**
         * finished scrolling
         */
        void onFinished();
    }

    /**
     * Gesture listener
     */
    private class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                                final float distanceX, final float distanceY) {
            // Returning true marks drags as handled; the drag distance itself is taken from
            // ACTION_MOVE in onTouchEvent, not from here.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // The velocity is negated so the scroller's Y falls as the finger moves down. That
            // makes the handler's delta (last minus current) positive, the same sign ACTION_MOVE
            // gives for a downward drag. The bounds leave the fling effectively unbounded.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
            postMessage(0);
            return true;
        }
    }

    /**
     * Scrolling handler
     */
    private class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Delta is the previous position minus the current one; going from 0 to -30 reports
            // 30.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                callback.onScroll(delta);
            }

            /* 当滚动到指定位置，停止滚动 */
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                // Being within MIN_DELTA_FOR_SCROLLING (1) of the final Y counts as arrived, so
                // the phase ends on this message.
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                // Re-queues the same phase so the position is polled again on the next loop.
                scrollHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == 0) {
                callback.onJustify();
                // If onJustify itself called startScroll, the message 0 it queued is dropped here.
                // That alignment scroll then runs as phase 1 and ends in onFinished instead of
                // another onJustify.
                postMessage(1);
            } else {
                if (isScrolling) {
                    callback.onFinished();
                    isScrolling = false;
                }
            }
        }
    }

    /**
     * Constructor
     */
    public WheelScroller(Context context, ScrollTarget callback) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);
        this.callback = callback;
        this.context = context;
    }

    /**
     * Set the the specified scrolling interpolator
     *
     * @param interpolator the interpolator
     */
    public final void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        // The running scroll is stopped before the scroller is replaced, because the new one
        // starts idle.
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Handles Touch event
     *
     * @param event the motion event
     */
    public final void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // A touch down halts any fling or alignment and drops queued messages, so the
                // handler stops feeding distances while the finger is down.
                scroller.forceFinished(true);
                scrollHandler.removeMessages(0);
                scrollHandler.removeMessages(1);
                break;

            case MotionEvent.ACTION_MOVE:
                // perform scrolling
                int distance = (int) (event.getY() - lastTouchY);
                // The int cast drops fractions, and lastTouchY only advances when a whole pixel
                // was reported, so small moves add up instead of being lost.
                if (distance != 0) {
                    if (!isScrolling) {
                        isScrolling = true;
                        callback.onStarted();
                    }
                    callback.onScroll(distance);
                    lastTouchY = event.getY();
                }
                break;
        }

        // The detector returns true when onFling handled the release, and that path runs its own
        // phases; any other ACTION_UP goes straight to alignment.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            callback.onJustify();
            postMessage(1);
        }
    }

    /**
     * Removing both message kinds before queuing one keeps a single polling loop running at a
     * time.
     */
    public final void postMessage(int what) {
        scrollHandler.removeMessages(0);
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessage(what);
    }

    public final void startScroll(int distance) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // The scroller moves from 0 to distance, so the target receives the opposite sign:
        // startScroll(100) delivers a total of -100 through onScroll.
        scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
        postMessage(0);
        if (!isScrolling) {
            isScrolling = true;
            callback.onStarted();
        }
    }

    /**
     * Stops scrolling
     */
    public final void stopScroll() {
        // Only the scroller is stopped; the next queued message sees it finished and moves on to
        // onJustify or onFinished.
        scroller.forceFinished(true);
    }
}
