/*
 * Runs in two passes on the host view's animation timeline. The first run only sets the owner's
 * layoutReady flag and reposts itself after the owner's checkDelay. The next run clears the
 * owner's pendingCheck flag and hands the container view and a new ScrollState to the diff-state
 * listener, if one is set. All state lives on the shared owner, so the deferred pass happens only
 * when layoutReady is false at the first run.
 */
package com.dianping.shield.component.utils;

import androidx.core.view.ViewCompat;

import com.dianping.shield.component.entity.ScrollState;

/**
 * 滑动时可能会更新View布局，需要使用LayoutCheckRunnable在Layout完成后进行下一步处理
 */
public final class LayoutCheckRunnable implements Runnable {

    /**
     * Holds the flags, views, delay and listener that this runnable reads and updates.
     */
    public final ComponentUtils owner;

    @Override
    public final void run() {
        // 第一次执行时延迟到下一帧，View更新结束后再通知上层页面
        ComponentUtils componentUtils = owner;
        if (componentUtils.layoutReady) {
            componentUtils.pendingCheck = false;
            ScrollState scrollState = new ScrollState();
            componentUtils.containerView.getHeight();
            owner.containerView.getWidth();
            owner.scrollContainer.getTotalVerticalScrollRange();
            owner.scrollContainer.getTotalHorizontalScrollRange();
            Number extraOffset = owner.extraOffset;
            if (extraOffset != null) {
                extraOffset.intValue();
            }

            // The diff state and its listener may each be null; then no notification is sent, but
            // pendingCheck has already been cleared.
            ComponentUtils.ComponentDiffState componentDiffState = owner.diffState;
            if (componentDiffState != null) {
                ComponentUtils.OnComponentDiffStateChangeListener onComponentDiffStateChangeListener = componentDiffState.getOnComponentDiffStateChangeListener();
                if (onComponentDiffStateChangeListener != null) {
                    onComponentDiffStateChangeListener.onComponentDiffStateChange(owner.containerView, scrollState);
                }
            }
        } else {
            componentUtils.layoutReady = true;
            // Reposting this same instance means the next run sees layoutReady as true and takes
            // the notify branch.
            ViewCompat.postOnAnimationDelayed(componentUtils.hostView, this, componentUtils.checkDelay);
        }
    }

    public LayoutCheckRunnable(ComponentUtils owner, float dx, float dy) {
        this.owner = owner;
    }
}
