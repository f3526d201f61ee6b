/*
 * A TabLayout that records an expose event for its expose block id once its tabs are shown and
 * stop moving, and passes GA lookups and attribute parsing to a ViewDotterDelegate. Adding a tab,
 * becoming visible or releasing a touch starts the timing: after a touch, the scroll position is
 * polled every 100 ms until it settles, and the report then fires 500 ms later. Any new trigger
 * before then restarts the wait, and detaching drops both pending tasks.
 */
package com.dianping.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.judas.ViewDotterDelegate;
import com.dianping.judas.interfaces.GAViewDotter;
import com.meituan.android.common.statistics.entity.EventInfo;

import java.util.Map;

/**
 * A subclass of TabLayout that supports GA expose events.
 */
public class NovaTabLayout extends TabLayout implements GAViewDotter {

    /**
     * Holds the GA state; each constructor creates it before calling initAttributes, which reads
     * from it.
     */
    private ViewDotterDelegate dotter;
    private Runnable exposeTask = new Runnable() {
        @Override
        public void run() {
            reportExpose();
        }
    };
    /**
     * Scroll offset seen at the previous poll, compared against the current offset to tell whether
     * the tabs are still moving.
     */
    private int lastScrollX = 0;
    private Runnable scrollCheckTask = new Runnable() {
        @Override
        public void run() {
            checkScroll();
        }
    };

    public NovaTabLayout(Context context) {
        super(context);
        dotter = new ViewDotterDelegate(this);
        initAttributes(context, null);
    }

    public NovaTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotter = new ViewDotterDelegate(this);
        initAttributes(context, attrs);
    }

    public NovaTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotter = new ViewDotterDelegate(this);
        initAttributes(context, attrs);
    }

    private void reportExpose() {
        ExposeRecorder.getInstance().recordExpose(dotter.getExposeBlockId());
    }

    // Keeps polling while the tabs are still scrolling; once they settle, schedules the expose report.
    private void checkScroll() {
        // Moving from 0 to 120 gives a difference of 120, so polling continues and any pending
        // report is dropped; a later poll at 122 gives 2, which counts as settled.
        if (Math.abs(getScrollX() - lastScrollX) > 5) {
            scheduleScrollCheck();
            cancelExpose();
        } else {
            scheduleExpose();
        }
        // Updated after the comparison so the next poll measures movement since this one.
        lastScrollX = getScrollX();
    }

    @Override
    public void addTab(@NonNull TabLayout.Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        cancelExpose();
        // Each added tab restarts the 500 ms wait, so a burst of additions yields one report after
        // the last.
        scheduleExpose();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Polling starts only on release, because a fling keeps scrolling after the finger
            // lifts.
            scheduleScrollCheck();
        }
        return super.onTouchEvent(ev);
    }

    public String getCid() {
        return dotter.getCid();
    }

    @Override
    public EventInfo getEventInfo(GAViewDotter.EventType eventType) {
        return dotter.getEventInfo(eventType);
    }

    @Override
    public EventInfo getEventInfo(GAViewDotter.EventType eventType, Map<String, Object> param, int targetIndex) {
        return dotter.getEventInfo(eventType, param, targetIndex);
    }

    @Override
    public String getExposeBlockId() {
        return dotter.getExposeBlockId();
    }

    public void setExposeBlockId(String exposeBlockId) {
        dotter.setExposeBlockId(exposeBlockId);
    }

    @Override
    public boolean isDotEnabled() {
        return dotter.isDotEnabled();
    }

    public void initAttributes(Context context, AttributeSet attributeSet) {
        dotter.parseAttributes(context, attributeSet);
    }

    private void scheduleScrollCheck() {
        cancelScrollCheck();
        // Removing first keeps at most one check pending.
        postDelayed(scrollCheckTask, 100);
    }

    private void cancelScrollCheck() {
        removeCallbacks(scrollCheckTask);
    }

    private void scheduleExpose() {
        cancelExpose();
        // Repeated calls push the report back, so it fires only after 500 ms without new triggers.
        postDelayed(exposeTask, 500);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only showing the view schedules a report; hiding it leaves a pending one in place.
        if (visibility == VISIBLE) {
            scheduleExpose();
        }
    }

    private void cancelExpose() {
        removeCallbacks(exposeTask);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both tasks are removed so neither runs against a detached view.
        cancelScrollCheck();
        cancelExpose();
    }
}
