package com.dianping.shield.dynamic.items.paintingcallback;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a painting callback draws a dynamic module's item in.
 */
public class PaintingView extends FrameLayout {

    public PaintingView(Context context) {
        super(context);
    }
}
