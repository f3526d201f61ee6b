package com.dianping.shield.dynamic.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view that wraps a dynamic module's view; a mask background layout gives it the size of its
 * background.
 */
public class DMWrapperView extends FrameLayout {

    public DMWrapperView(Context context) {
        super(context);
    }
}
