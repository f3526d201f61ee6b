package com.dianping.live.status;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

/**
 * The live status widget a page floats over its content while a live show runs; dismiss takes it
 * off its page.
 */
public final class LiveStatusWidgetController {
    public static final LiveStatusWidgetController instance = new LiveStatusWidgetController();

    public volatile WeakReference<View> widget;

    private LiveStatusWidgetController() {
    }

    public void dismiss() {
        View view = widget == null ? null : widget.get();
        widget = null;
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}
