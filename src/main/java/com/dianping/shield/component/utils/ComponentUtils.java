package com.dianping.shield.component.utils;

import android.view.View;

import com.dianping.shield.component.entity.ScrollState;

/**
 * Watches a component's container until its layout is ready, then reports the container's
 * scroll state to the component's diff-state listener.
 */
public class ComponentUtils {
    public boolean layoutReady;
    public boolean pendingCheck;
    public View containerView;
    public View hostView;
    public ScrollContainer scrollContainer;
    public Number extraOffset;
    public ComponentDiffState diffState;
    public long checkDelay;

    /**
     * How far the component's content can scroll.
     */
    public interface ScrollContainer {
        int getTotalVerticalScrollRange();

        int getTotalHorizontalScrollRange();
    }

    public interface OnComponentDiffStateChangeListener {
        void onComponentDiffStateChange(View containerView, ScrollState state);
    }

    /**
     * Who hears the component's scroll state once its layout is ready.
     */
    public static class ComponentDiffState {
        private OnComponentDiffStateChangeListener listener;

        public OnComponentDiffStateChangeListener getOnComponentDiffStateChangeListener() {
            return listener;
        }

        public void setOnComponentDiffStateChangeListener(OnComponentDiffStateChangeListener listener) {
            this.listener = listener;
        }
    }
}
