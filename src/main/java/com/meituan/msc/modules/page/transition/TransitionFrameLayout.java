/*
 * A FrameLayout that hosts page views and installs each page's own LayoutTransition just before
 * that page is added or removed, so every push and pop uses that page's style. Transitions can be
 * switched off and back on, and attach and detach events are forwarded to an optional listener.
 */
package com.meituan.msc.modules.page.transition;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.page.PageHolder;

public final class TransitionFrameLayout extends FrameLayout {

    public interface AttachListener {

    }

    public AttachListener attachListener;

    public boolean transitionsEnabled = true;

    public TransitionFrameLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Set before super.addView so the newly installed transition animates this child's
        // appearance.
        if (transitionsEnabled && child instanceof WebViewPageContext) {
            LayoutTransition transition = ((WebViewPageContext) child).getPushTransition();
            setLayoutTransition(transition);
        }
        super.addView(child, index, params);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The stored listener is invoked as a PageHolder.AttachCallback.
        if (attachListener != null) {
            ((PageHolder.AttachCallback) attachListener).onAttached();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachListener != null) {
            ((PageHolder.AttachCallback) attachListener).onDetached();
        }
    }

    @Override
    public void removeViewAt(int index) {
        // The child is read before removal so its pop transition is in place when it disappears.
        View child = getChildAt(index);
        if (transitionsEnabled && child instanceof WebViewPageContext) {
            LayoutTransition transition = ((WebViewPageContext) child).getPopTransition();
            setLayoutTransition(transition);
        }
        super.removeViewAt(index);
    }

    /**
     * Clears the current transition and stops later adds and removals from installing one.
     */
    public void disableTransitions() {
        transitionsEnabled = false;
        setLayoutTransition(null);
    }

    public void releaseTransitions() {
        disableTransitions();
    }

    /**
     * Only the flag is restored; the next page added or removed installs its own transition.
     */
    public void enableTransitions() {
        transitionsEnabled = true;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public TransitionFrameLayout setAttachListener(AttachListener listener) {
        attachListener = listener;
        return this;
    }
}
