/*
 * Forwards a long press on a score item to the card's parent view, when that parent is a
 * ViewGroup.
 */
package com.meituan.android.ptexperience.view.score;

import android.view.View;
import android.view.ViewGroup;

public final class ScoreItemLongClickListener implements View.OnLongClickListener {
    public final ScoreGroupView container;

    public ScoreItemLongClickListener(
            ScoreGroupView container) {
        this.container = container;
    }

    @Override
    public boolean onLongClick(View v) {
        // 将长按事件交给父容器处理
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).performLongClick();
        }
        // Returning false leaves the event unconsumed even after the parent has handled it.
        return false;
    }
}
